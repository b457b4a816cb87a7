/*
 * Keeps download records in one SQLite table keyed by vid, so storing a record for a vid already
 * present replaces the whole row. Every method is synchronized on the one instance and, until
 * createDataBase has built the helper, does nothing, and selectAll returns null; after that the
 * helper lives for the process. selectAll rebuilds each row as an AliyunDownloadMediaInfo,
 * insertOrUpdate writes every field of one, and delete drops one vid's row.
 */
package com.app.dfjy.std.utils.aliyunpaly.download.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.app.dfjy.std.utils.aliyunpaly.download.AliyunDownloadMediaInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The video download records kept between runs (SQLite): one row per download task with the
 * fields of AliyunDownloadMediaInfo. MainActivity opens it at start; the cache screens read it.
 */
public class DatabaseManager {
    static final String DB_NAME = "aliyun_download.db";
    static final String TABLE = "download_media";

    /**
     * Created with the class; a context is needed only later, by createDataBase.
     */
    private static final DatabaseManager INSTANCE = new DatabaseManager();

    private SQLiteOpenHelper mHelper;

    public static DatabaseManager getInstance() {
        return INSTANCE;
    }

    /** Opens the database, creating its table on first use. */
    public synchronized void createDataBase(Context context) {
        // A later call keeps the first helper, and the context passed then is not used.
        if (mHelper != null) {
            return;
        }
        // Version 1 with an empty onUpgrade: raising the number would leave the existing table as
        // it is.
        mHelper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // These column names must match the keys written in insertOrUpdate and the
                // getColumnIndexOrThrow lookups in selectAll, which throw IllegalArgumentException
                // for a name that is not a column.
                db.execSQL("CREATE TABLE " + TABLE + " (vid TEXT PRIMARY KEY, title TEXT, tv_id TEXT, save_path TEXT,"
                        + " size INTEGER, duration INTEGER, progress INTEGER, status TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // Opening the database here runs onCreate at once on first use, instead of at the first
        // query.
        mHelper.getWritableDatabase();
    }

    /** Every record; null before createDataBase. */
    public synchronized List<AliyunDownloadMediaInfo> selectAll() {
        if (mHelper == null) {
            return null;
        }
        List<AliyunDownloadMediaInfo> list = new ArrayList<>();
        // No selection or ordering, so every row comes back; the try block closes the cursor even
        // if building an entry throws.
        try (Cursor c = mHelper.getReadableDatabase().query(TABLE, null, null, null, null, null, null)) {
            while (c.moveToNext()) {
                AliyunDownloadMediaInfo info = new AliyunDownloadMediaInfo();
                info.setVid(c.getString(c.getColumnIndexOrThrow("vid")));
                info.setTitle(c.getString(c.getColumnIndexOrThrow("title")));
                info.setTvId(c.getString(c.getColumnIndexOrThrow("tv_id")));
                info.setSavePath(c.getString(c.getColumnIndexOrThrow("save_path")));
                info.setSize(c.getLong(c.getColumnIndexOrThrow("size")));
                info.setDuration(c.getLong(c.getColumnIndexOrThrow("duration")));
                info.setProgress(c.getInt(c.getColumnIndexOrThrow("progress")));
                String status = c.getString(c.getColumnIndexOrThrow("status"));
                // A NULL status keeps the default Idle; valueOf throws IllegalArgumentException
                // for a stored name that is not a Status constant.
                if (status != null) {
                    info.setStatus(AliyunDownloadMediaInfo.Status.valueOf(status));
                }
                list.add(info);
            }
        }
        return list;
    }

    /** Stores the record of {@code info}'s vid, replacing the one kept before; nothing before createDataBase. */
    public synchronized void insertOrUpdate(AliyunDownloadMediaInfo info) {
        // Without a vid there is no key, so the task is not stored.
        if (mHelper == null || info.getVid() == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("vid", info.getVid());
        values.put("title", info.getTitle());
        values.put("tv_id", info.getTvId());
        values.put("save_path", info.getSavePath());
        values.put("size", info.getSize());
        values.put("duration", info.getDuration());
        values.put("progress", info.getProgress());
        // Stored by enum name, e.g. Status.Complete as "Complete", and read back with valueOf, so
        // renaming a constant breaks reading rows stored before.
        values.put("status", info.getStatus() == null ? null : info.getStatus().name());
        // CONFLICT_REPLACE removes the row with the same vid and inserts this one, so every column
        // is rewritten from info.
        mHelper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Forgets the record of {@code vid}. */
    public synchronized void delete(String vid) {
        if (mHelper == null || vid == null) {
            return;
        }
        // The vid is bound as an argument; an unknown vid deletes zero rows without error.
        mHelper.getWritableDatabase().delete(TABLE, "vid = ?", new String[] {vid});
    }
}
