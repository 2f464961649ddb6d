/*
 * Opens the SDK's SQLite file and hands out one helper per table, each built lazily around this
 * same open helper so all of them use one database. onCreate creates only the OEM theme and
 * document session tables; the V8 stamp helper creates its table itself on first use. When the
 * version changes, onUpgrade runs the update statements those two helpers produce for the new
 * version.
 */
package com.evtania.app.database.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's own SQLite database (mosdk.db) and the helpers of its tables. Close it when done.
 */
public class SQLiteDbHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "mosdk.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade the next time an older database file is
     * opened.
     */
    public static final int DATABASE_VERSION = 1;

    private OEMThemeDbHelper mOEMThemeDbHelper;
    private DocumentSessionDbHelper mDocumentSessionDbHelper;
    private V8StampDbHelper mV8StampDbHelper;
    private DigitalSignatureDbHelper mDigitalSignatureDbHelper;

    public SQLiteDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(OEMThemeDbHelper.CREATE_STATEMENT);
        db.execSQL(DocumentSessionDbHelper.CREATE_STATEMENT);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The OEM theme statements run before the document session ones. The helper is fetched
        // through its getter, so it exists even if no caller has asked for it yet.
        for (String sql : getOEMThemeDbHelper().getUpdateStatements(db, newVersion)) {
            db.execSQL(sql);
        }
        for (String sql : getDocumentSessionDbHelper().getUpdateStatements(db, newVersion)) {
            db.execSQL(sql);
        }
    }

    /**
     * synchronized so that concurrent first calls create one helper rather than two; the same
     * instance is then returned for this SQLiteDbHelper's lifetime.
     */
    public synchronized OEMThemeDbHelper getOEMThemeDbHelper() {
        if (mOEMThemeDbHelper == null) {
            mOEMThemeDbHelper = new OEMThemeDbHelper(this);
        }
        return mOEMThemeDbHelper;
    }

    public synchronized DocumentSessionDbHelper getDocumentSessionDbHelper() {
        if (mDocumentSessionDbHelper == null) {
            mDocumentSessionDbHelper = new DocumentSessionDbHelper(this);
        }
        return mDocumentSessionDbHelper;
    }

    public synchronized V8StampDbHelper getV8StampDbHelper() {
        if (mV8StampDbHelper == null) {
            mV8StampDbHelper = new V8StampDbHelper(this);
        }
        return mV8StampDbHelper;
    }

    public synchronized DigitalSignatureDbHelper getDigitalSignatureDbHelper() {
        if (mDigitalSignatureDbHelper == null) {
            mDigitalSignatureDbHelper = new DigitalSignatureDbHelper(this);
        }
        return mDigitalSignatureDbHelper;
    }
}
