// Stand-in for SQLCipher's net.sqlcipher.Cursor: the cursor type SQLCipher queries return; it is
// an android.database.Cursor and adds nothing the app uses.
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
