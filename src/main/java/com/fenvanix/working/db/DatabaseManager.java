package com.fenvanix.working.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Reference-counts one shared connection. The connection opens on the first openDatabase call
 * and closes only when the count drops back to zero. Each openDatabase must be matched by
 * exactly one closeDatabase, or the count stays off for the rest of the process.
 * Public copy of the nested class in CommonDB, for RelationDB and callers outside this package.
 */
public class DatabaseManager {
    private AtomicInteger mOpenCounter = new AtomicInteger(0); // for
    // multithread
    // app
    private static DatabaseManager instance;
    private static SQLiteOpenHelper mDatabaseHelper;
    private static SQLiteDatabase mDatabase;

    public static synchronized void initializeInstance(
            SQLiteOpenHelper helper) {
        // The first helper passed in is kept for the whole process, and later calls are
        // ignored.
        if (instance == null) {
            instance = new DatabaseManager();
            mDatabaseHelper = helper;
        }
    }

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(
                    DatabaseManager.class.getSimpleName()
                            + " is not initialized, call initializeInstance(..) method first.");
        }
        return instance;
    }

    public synchronized SQLiteDatabase openDatabase() {
        if (mOpenCounter.incrementAndGet() == 1) {
            mDatabase = mDatabaseHelper.getWritableDatabase();
        }
        return mDatabase;
    }

    public synchronized void closeDatabase() {
        if (mOpenCounter.decrementAndGet() == 0) {
            mDatabase.close();
        }
    }
}
