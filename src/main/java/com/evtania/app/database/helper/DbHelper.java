package com.evtania.app.database.helper;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * One table of the SDK database: rows of type T with ids of type ID.
 */
public interface DbHelper<T, ID> {
    String getTable();

    String getCreateStatement();

    SQLiteDatabase getReadableDatabase();

    SQLiteDatabase getWritableDatabase();

    long count();

    void createTableIfNotExists();

    String[] getUpdateStatements(SQLiteDatabase db, int newVersion);

    /**
     * Inserts the row; returns its row id, or -1 on failure.
     */
    long save(T entity);

    int delete(ID id);

    int deleteAll();

    List<T> queryAll();
}
