/*
 * Shared SQLite table housekeeping for typed helpers: counting rows, creating the helper's table
 * when it is missing, and a default for upgrade statements. The implementing subclass supplies the
 * table name, the create statement and the database handles. createTableIfNotExists first looks
 * the table up in sqlite_master on the readable database and only then runs the create statement
 * on the writable one.
 */
package com.evtania.app.database.helper;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public abstract class AbstractDbHelper<T, ID> implements DbHelper<T, ID> {

    public long count() {
        // The table name is concatenated into the SQL, so getTable must return a valid identifier;
        // count(*) yields one value, which simpleQueryForLong reads.
        SQLiteStatement statement = getReadableDatabase().compileStatement("select count(*) from " + getTable());
        try {
            return statement.simpleQueryForLong();
        } finally {
            // Closing in finally releases the compiled statement even when the query throws.
            statement.close();
        }
    }

    public void createTableIfNotExists() {
        try {
            // Any Throwable from the lookup or the create is caught and dropped, so the method
            // returns normally whether or not the table now exists.
            if (tableNotExists(getTable())) {
                createTableInternal(getCreateStatement());
            }
        } catch (Throwable ignored) {
        }
    }

    public String[] getUpdateStatements(SQLiteDatabase db, int newVersion) {
        // An empty array means no upgrade statements for any version unless a subclass overrides
        // this.
        return new String[0];
    }

    private boolean columnExists(SQLiteDatabase db, String tableName, String colName) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
            int columnIndex = cursor.getColumnIndexOrThrow("name");

            while (cursor.moveToNext()) {
                String column = cursor.getString(columnIndex);
                if (column.equals(colName)) {
                    return true;
                }
            }

            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void createTableInternal(String createStatement) {
        try {
            SQLiteDatabase database = getWritableDatabase();
            database.execSQL(createStatement);
        } catch (Throwable ignored) {
        }
    }

    private boolean tableNotExists(String tableName) {
        SQLiteDatabase database = getReadableDatabase();

        // The table name is bound as a parameter; any matching row means the table exists, while a
        // null cursor falls through to "not exists".
        Cursor cursor = database.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[]{tableName});
        try {
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    return false;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return true;
    }
}
