/*
 * Keeps OEM theme entries, a vendor and a name each, in a SQLite table through the shared
 * SQLiteDbHelper. save and delete write directly and queryAll reads vendor and name back by
 * position; deleteAll is the one method here that calls createTableIfNotExists.
 */
package com.evtania.app.database.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evtania.app.vm.OEMTheme;

import java.util.ArrayList;
import java.util.List;

/**
 * The table of the customised (OEM) viewer theme: vendor and theme name.
 */
public class OEMThemeDbHelper extends AbstractDbHelper<OEMTheme, Long> {
    static final String TABLE = "oem_theme";
    static final String CREATE_STATEMENT = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "vendor TEXT, "
            + "name TEXT)";

    private final SQLiteDbHelper db;

    OEMThemeDbHelper(SQLiteDbHelper db) {
        this.db = db;
    }

    @Override
    public String getTable() {
        return TABLE;
    }

    @Override
    public String getCreateStatement() {
        return CREATE_STATEMENT;
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        return db.getReadableDatabase();
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        return db.getWritableDatabase();
    }

    @Override
    public long save(OEMTheme theme) {
        if (theme == null) {
            return -1L;
        }
        ContentValues values = new ContentValues();
        values.put("vendor", theme.getVendor());
        values.put("name", theme.getName());
        // Returns the new row id, or -1 when insert fails, matching the null case above.
        return getWritableDatabase().insert(TABLE, null, values);
    }

    @Override
    public int delete(Long id) {
        if (id == null) {
            return 0;
        }
        // The Long is bound as text, and the column's integer affinity lets it match the stored
        // id; returns the rows removed.
        return getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Does nothing (returns 0) when the table does not exist yet.
     */
    @Override
    public int deleteAll() {
        createTableIfNotExists();
        return getWritableDatabase().delete(TABLE, null, null);
    }

    /**
     * Rows in insertion order.
     */
    @Override
    public List<OEMTheme> queryAll() {
        List<OEMTheme> result = new ArrayList<>();
        // The id column is not selected, so the returned OEMTheme objects carry no row id;
        // positions 0 and 1 below follow this array.
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"vendor", "name"},
                null, null, null, null, "id ASC");
        try {
            while (cursor.moveToNext()) {
                result.add(new OEMTheme(cursor.getString(0), cursor.getString(1)));
            }
        } finally {
            cursor.close();
        }
        // An empty table gives an empty list, not null.
        return result;
    }
}
