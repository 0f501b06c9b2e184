// Stand-in for SQLCipher's SQLiteQueryBuilder: hands on to android.database.sqlite's
// SQLiteQueryBuilder and runs the query on the plain database behind the given SQLiteDatabase.
package net.sqlcipher.database;

import net.sqlcipher.Cursor;

public class SQLiteQueryBuilder {

    private final android.database.sqlite.SQLiteQueryBuilder builder =
            new android.database.sqlite.SQLiteQueryBuilder();

    public SQLiteQueryBuilder() {
    }

    public void setDistinct(boolean distinct) {
        builder.setDistinct(distinct);
    }

    public void setTables(String tables) {
        builder.setTables(tables);
    }

    public Cursor query(SQLiteDatabase db, String[] projection, String selection,
                        String[] selectionArgs, String groupBy, String having, String sortOrder) {
        return WrappedCursor.wrap(builder.query(db.unwrap(), projection, selection, selectionArgs,
                groupBy, having, sortOrder));
    }
}
