/*
 * Stores signature entries in a SQLite table reached through the shared SQLiteDbHelper, keeping
 * each entry's serialized bytes next to its identifier and page index. Every read and write method
 * here calls createTableIfNotExists first, so the table is there on first use. queryAll rebuilds
 * entries only from the bytes, while the identifier column is what delete matches on.
 */
package com.evtania.app.database.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evtania.app.docsign.params.NativeSignatureEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Cache of the digital signatures read from the open document: identifier, page and the entry's
 * bytes.
 */
public class DigitalSignatureDbHelper extends AbstractDbHelper<NativeSignatureEntry, String> {
    static final String TABLE = "digital_signature";
    static final String CREATE_STATEMENT = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "identifier TEXT, "
            + "page INTEGER, "
            + "data BLOB)";

    private final SQLiteDbHelper db;

    DigitalSignatureDbHelper(SQLiteDbHelper db) {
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
    public long save(NativeSignatureEntry entry) {
        if (entry == null) {
            return -1L;
        }
        createTableIfNotExists();
        ContentValues values = new ContentValues();
        values.put("identifier", entry.getIdentifier());
        values.put("page", entry.getPageIndex());
        // The blob holds the whole entry as toByteArray writes it, and queryAll hands it back to
        // fromByteArray, so those two must stay in step.
        values.put("data", entry.toByteArray());
        // No unique constraint exists on identifier, so saving the same entry twice stores two
        // rows; insert returns -1 on failure, the same value as the null case.
        return getWritableDatabase().insert(TABLE, null, values);
    }

    @Override
    public int delete(String identifier) {
        if (identifier == null) {
            return 0;
        }
        createTableIfNotExists();
        // Removes every row with this identifier and returns how many, 0 when none match.
        return getWritableDatabase().delete(TABLE, "identifier = ?", new String[]{identifier});
    }

    @Override
    public int deleteAll() {
        createTableIfNotExists();
        return getWritableDatabase().delete(TABLE, null, null);
    }

    @Override
    public long count() {
        createTableIfNotExists();
        return super.count();
    }

    @Override
    public List<NativeSignatureEntry> queryAll() {
        createTableIfNotExists();
        List<NativeSignatureEntry> result = new ArrayList<>();
        // Ordered by the autoincrement id, so entries come back in the order they were saved.
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"data"}, null, null, null, null, "id ASC");
        try {
            while (cursor.moveToNext()) {
                NativeSignatureEntry entry = new NativeSignatureEntry();
                entry.fromByteArray(cursor.getBlob(0));
                result.add(entry);
            }
        } finally {
            cursor.close();
        }
        return result;
    }
}
