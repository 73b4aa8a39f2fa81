package com.iflytek.plugin.download.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.iflytek.plugin.download.entity.FileInfo;

/**
 * The downloads' rows, one per url, so a paused download knows its file, length and finished
 * offset. One instance for the process, built by init from the application context. Downloads run
 * on the manager's pool threads, so every access is synchronized.
 */
public class DbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "hydra_download.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "download_info";

    private static final String COL_URL = "url";
    private static final String COL_DIR = "download_dir";
    private static final String COL_FILE_NAME = "file_name";
    private static final String COL_LENGTH = "length";
    private static final String COL_FINISHED = "finished";
    private static final String COL_STATUS = "status";

    private static DbHelper sInstance;

    private DbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Only the first call builds the helper; later calls keep it.
     */
    public static synchronized void init(Context context) {
        if (sInstance == null) {
            sInstance = new DbHelper(context.getApplicationContext());
        }
    }

    /**
     * null until init has run.
     */
    public static synchronized DbHelper getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (" + COL_URL + " TEXT PRIMARY KEY, " + COL_DIR + " TEXT, "
                + COL_FILE_NAME + " TEXT, " + COL_LENGTH + " INTEGER, " + COL_FINISHED + " INTEGER, "
                + COL_STATUS + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized boolean isExist(FileInfo info) {
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{COL_URL}, COL_URL + " = ?",
                new String[]{info.getUrl()}, null, null, null);
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    public synchronized void insertData(FileInfo info) {
        ContentValues values = toValues(info);
        values.put(COL_URL, info.getUrl());
        values.put(COL_DIR, info.getDownloadDir());
        getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * The stored row of a url, or null when there is none.
     */
    public synchronized FileInfo queryData(String url) {
        Cursor cursor = getReadableDatabase().query(TABLE, null, COL_URL + " = ?", new String[]{url},
                null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            FileInfo info = new FileInfo(url, cursor.getString(cursor.getColumnIndexOrThrow(COL_DIR)));
            info.setFileName(cursor.getString(cursor.getColumnIndexOrThrow(COL_FILE_NAME)));
            info.setLength(cursor.getLong(cursor.getColumnIndexOrThrow(COL_LENGTH)));
            info.setFinished(cursor.getLong(cursor.getColumnIndexOrThrow(COL_FINISHED)));
            info.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow(COL_STATUS)));
            return info;
        } finally {
            cursor.close();
        }
    }

    /**
     * Writes the file name, length, finished offset and status of the url's row; a url with no
     * row changes nothing.
     */
    public synchronized void updateData(FileInfo info) {
        getWritableDatabase().update(TABLE, toValues(info), COL_URL + " = ?", new String[]{info.getUrl()});
    }

    public synchronized void deleteData(String url) {
        getWritableDatabase().delete(TABLE, COL_URL + " = ?", new String[]{url});
    }

    private ContentValues toValues(FileInfo info) {
        ContentValues values = new ContentValues();
        values.put(COL_FILE_NAME, info.getFileName());
        values.put(COL_LENGTH, info.getLength());
        values.put(COL_FINISHED, info.getFinished());
        values.put(COL_STATUS, info.getStatus());
        return values;
    }
}
