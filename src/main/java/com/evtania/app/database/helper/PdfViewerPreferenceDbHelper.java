/*
 * Stores viewer settings in the pdf_viewer_preference table of the shared SQLiteDbHelper database,
 * one row per save. save never updates a row but appends one, so the table keeps a history, and
 * queryLast finds the newest by loading every row in id order and taking the final one. Each write
 * and read first calls createTableIfNotExists, so the table need not exist beforehand. Boolean
 * settings are written as 1 or 0 and read back as true for any non-zero value.
 */
package com.evtania.app.database.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evtania.app.support.appcompat.PdfViewerPreference;

import java.util.ArrayList;
import java.util.List;

/**
 * The viewer settings the user chose; the last saved row is the one in force.
 */
public class PdfViewerPreferenceDbHelper extends AbstractDbHelper<PdfViewerPreference, Long> {
    static final String TABLE = "pdf_viewer_preference";
    static final String CREATE_STATEMENT = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "scroll_direction TEXT, fit_type TEXT, scale_type INTEGER, immersive_on_click INTEGER, "
            + "immersive_action INTEGER, highlight_signature INTEGER, verify_cert INTEGER, "
            + "grayscale_failed INTEGER, gps_allowed INTEGER, debug_output INTEGER)";
    /**
     * queryAll reads the cursor by position and passes the values to the PdfViewerPreference
     * constructor in this order: index 0 is id and index 10 is debug_output. Reordering either
     * side hands settings to the wrong parameters without any error.
     */
    private static final String[] COLUMNS = {"id", "scroll_direction", "fit_type", "scale_type", "immersive_on_click",
            "immersive_action", "highlight_signature", "verify_cert", "grayscale_failed", "gps_allowed", "debug_output"};

    private final SQLiteDbHelper db;

    public PdfViewerPreferenceDbHelper(SQLiteDbHelper db) {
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
    public long save(PdfViewerPreference p) {
        // A null preference writes nothing and returns -1, which is also the value
        // SQLiteDatabase.insert returns when an insert fails.
        if (p == null) {
            return -1L;
        }
        createTableIfNotExists();
        ContentValues values = new ContentValues();
        values.put("scroll_direction", p.getPageScrollDirection());
        values.put("fit_type", p.getPageFitType());
        values.put("scale_type", p.getPageScaleType());
        values.put("immersive_on_click", p.isImmersiveViewOnclick() ? 1 : 0);
        values.put("immersive_action", p.getImmersiveActionType());
        values.put("highlight_signature", p.isHighlightSignature() ? 1 : 0);
        values.put("verify_cert", p.isVerifyDigitalSignatureCert() ? 1 : 0);
        values.put("grayscale_failed", p.isGrayscaleSignatureWhenValidationFailed() ? 1 : 0);
        values.put("gps_allowed", p.isGpsRequestAllowed() ? 1 : 0);
        values.put("debug_output", p.isDeveloperDebugOutput() ? 1 : 0);
        // Always inserts a new row. The id column is left out so SQLite assigns the next
        // AUTOINCREMENT id, and that id is returned.
        return getWritableDatabase().insert(TABLE, null, values);
    }

    @Override
    public int delete(Long id) {
        // A null id deletes nothing and reports 0 rows.
        if (id == null) {
            return 0;
        }
        createTableIfNotExists();
        return getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
    }

    @Override
    public int deleteAll() {
        createTableIfNotExists();
        return getWritableDatabase().delete(TABLE, null, null);
    }

    @Override
    public List<PdfViewerPreference> queryAll() {
        createTableIfNotExists();
        List<PdfViewerPreference> result = new ArrayList<>();
        // With AUTOINCREMENT, ids of deleted rows are not reused, so ascending id order is save
        // order and the most recently saved row comes last.
        Cursor c = getReadableDatabase().query(TABLE, COLUMNS, null, null, null, null, "id ASC");
        try {
            while (c.moveToNext()) {
                result.add(new PdfViewerPreference(c.getLong(0), c.getString(1), c.getString(2), c.getInt(3),
                        c.getInt(4) != 0, c.getInt(5), c.getInt(6) != 0, c.getInt(7) != 0, c.getInt(8) != 0,
                        c.getInt(9) != 0, c.getInt(10) != 0));
            }
        } finally {
            // Closed in finally so the cursor is released even if building a preference throws.
            c.close();
        }
        return result;
    }

    /**
     * The last saved settings, or null when none were saved.
     */
    public PdfViewerPreference queryLast() {
        // With rows 1, 2 and 3 saved, the list has three entries and index 2 (id 3) is returned;
        // an empty table gives null. Every row is read to get this one.
        List<PdfViewerPreference> all = queryAll();
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }
}
