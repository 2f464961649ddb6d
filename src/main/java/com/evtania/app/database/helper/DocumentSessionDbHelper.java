/*
 * Persists document sessions in a SQLite table through the shared SQLiteDbHelper: save writes the
 * session's file and upload fields plus three timestamp strings, and queryAll rebuilds
 * DocumentSession objects from the non-date columns in id order. The three dates are written but
 * never read back here. Deletion is either by integer row id or of the whole table.
 */
package com.evtania.app.database.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evtania.app.support.appcompat.DocumentSession;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The table of documents opened in WPS: what was opened, from where, and where it is uploaded.
 */
public class DocumentSessionDbHelper extends AbstractDbHelper<DocumentSession, Integer> {
    static final String TABLE = "document_session";
    static final String CREATE_STATEMENT = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "file_id TEXT, "
            + "file_name TEXT, "
            + "file_type TEXT, "
            + "data_type TEXT, "
            + "file_path TEXT, "
            + "file_params TEXT, "
            + "server_path TEXT, "
            + "upload_url TEXT, "
            + "create_date TEXT, "
            + "last_modified_date TEXT, "
            + "last_access_date TEXT)";

    /**
     * Read by position in queryAll: index 0 is the id and 1 to 8 feed the DocumentSession
     * constructor in this order, so reordering this array or that call changes which field gets
     * which value.
     */
    private static final String[] COLUMNS = {"id", "file_id", "file_name", "file_type", "data_type", "file_path",
            "file_params", "server_path", "upload_url"};

    private final SQLiteDbHelper db;

    DocumentSessionDbHelper(SQLiteDbHelper db) {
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

    /**
     * Inserts the session; the dates the session does not carry are set to now.
     */
    @Override
    public long save(DocumentSession session) {
        if (session == null) {
            return -1L;
        }
        createTableIfNotExists();
        // Computed once so every defaulted date in one row is equal; Locale.ROOT keeps the digits
        // ASCII whatever the device locale, the clock is the default time zone, and zero padding
        // gives times such as 09:05:03, so the strings sort in time order.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
        ContentValues values = new ContentValues();
        values.put("file_id", session.getFileId());
        values.put("file_name", session.getFileName());
        values.put("file_type", session.getFileType());
        values.put("data_type", session.getDataType());
        values.put("file_path", session.getFilePath());
        values.put("file_params", session.getFileParams());
        values.put("server_path", session.getServerPath());
        values.put("upload_url", session.getUploadUrl());
        // Each date falls back on its own: a session carrying only a create date keeps it and gets
        // now for the other two.
        values.put("create_date", session.getCreateDate() != null ? session.getCreateDate() : now);
        values.put("last_modified_date", session.getLastModifiedDate() != null ? session.getLastModifiedDate() : now);
        values.put("last_access_date", session.getLastAccessDate() != null ? session.getLastAccessDate() : now);
        return getWritableDatabase().insert(TABLE, null, values);
    }

    @Override
    public int delete(Integer id) {
        if (id == null) {
            return 0;
        }
        // The id is bound as text and SQLite's integer column affinity lets "5" match id 5; the
        // result is the number of rows removed, 0 for a null id or no match.
        return getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
    }

    @Override
    public int deleteAll() {
        createTableIfNotExists();
        return getWritableDatabase().delete(TABLE, null, null);
    }

    @Override
    public List<DocumentSession> queryAll() {
        createTableIfNotExists();
        List<DocumentSession> result = new ArrayList<>();
        // Oldest rows first.
        Cursor cursor = getReadableDatabase().query(TABLE, COLUMNS, null, null, null, null, "id ASC");
        try {
            while (cursor.moveToNext()) {
                result.add(new DocumentSession(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6),
                        cursor.getString(7), cursor.getString(8)));
            }
        } finally {
            cursor.close();
        }
        return result;
    }
}
