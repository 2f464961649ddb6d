/*
 * Keeps each stamp as a row holding its image id and the bytes from V8Stamp.toByteArray, and
 * rebuilds stamps from those bytes in insertion order. Every operation first creates the table if
 * it is missing, because SQLiteDbHelper.onCreate does not create it. Instances come from
 * SQLiteDbHelper.getV8StampDbHelper, since the constructor is package-private.
 */
package com.evtania.app.database.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evtania.app.pdf.params.V8Stamp;

import java.util.ArrayList;
import java.util.List;

/**
 * Cache of the stamps read from the open document: image id, page and the stamp's bytes.
 */
public class V8StampDbHelper extends AbstractDbHelper<V8Stamp, String> {
    static final String TABLE = "v8_stamp";
    /**
     * image_id has no unique constraint, so saving the same stamp twice stores two rows.
     */
    static final String CREATE_STATEMENT = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "image_id TEXT, "
            + "data BLOB)";

    private final SQLiteDbHelper db;

    V8StampDbHelper(SQLiteDbHelper db) {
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
    public long save(V8Stamp stamp) {
        if (stamp == null) {
            return -1L;
        }
        createTableIfNotExists();
        ContentValues values = new ContentValues();
        values.put("image_id", stamp.getImageId());
        values.put("data", stamp.toByteArray());
        return getWritableDatabase().insert(TABLE, null, values);
    }

    @Override
    public int delete(String imageId) {
        if (imageId == null) {
            return 0;
        }
        createTableIfNotExists();
        // Removes every row with this image id, duplicates included, and returns how many rows
        // were removed.
        return getWritableDatabase().delete(TABLE, "image_id = ?", new String[]{imageId});
    }

    @Override
    public int deleteAll() {
        createTableIfNotExists();
        return getWritableDatabase().delete(TABLE, null, null);
    }

    @Override
    public long count() {
        createTableIfNotExists();
        // The table is ensured first so that the inherited count runs against an existing table,
        // even on a fresh database.
        return super.count();
    }

    @Override
    public List<V8Stamp> queryAll() {
        createTableIfNotExists();
        List<V8Stamp> result = new ArrayList<>();
        // Only the data column is read. Each stamp is rebuilt from its stored bytes alone, in id
        // (insertion) order.
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"data"}, null, null, null, null, "id ASC");
        try {
            while (cursor.moveToNext()) {
                result.add(new V8Stamp(cursor.getBlob(0)));
            }
        } finally {
            cursor.close();
        }
        return result;
    }
}
