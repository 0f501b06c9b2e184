// Part of the SQLCipher stand-in (not a SQLCipher class): presents a plain Android SQLite cursor
// as a net.sqlcipher.Cursor.
package net.sqlcipher.database;

import android.database.CursorWrapper;

final class WrappedCursor extends CursorWrapper implements net.sqlcipher.Cursor {

    WrappedCursor(android.database.Cursor cursor) {
        super(cursor);
    }

    /** Wraps a cursor; null stays null. */
    static net.sqlcipher.Cursor wrap(android.database.Cursor cursor) {
        return cursor == null ? null : new WrappedCursor(cursor);
    }
}
