/*
 * SQLite queue of download records. FileEncryptUtils inserts one row per encrypted file.
 * uploadDownloadInfo reads all rows as JSON, then deletes everything up to the last id it sent.
 * onCreate builds the table the first time the database is opened.
 */
package com.zxy.studentapp.business.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载记录表（文件名、大小、时间），等待上传到后台
 */
public class UploadDownloadInfoDao extends SQLiteOpenHelper {
    private static final String TABLE = "download_info";

    public UploadDownloadInfoDao(Context context) {
        super(context, "download_info.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps ids growing and never reuses deleted ones. deleteUpTo relies on this
        // to spare rows added after a query.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, size INTEGER, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insert(String name, long size, long time) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("size", size);
        values.put("time", time);
        getWritableDatabase().insert(TABLE, null, values);
    }

    // 所有记录，按 id 升序：[{id, name, size, time}]
    public JSONArray queryAll() throws JSONException {
        JSONArray rows = new JSONArray();
        // Ordering by id puts the largest id last, and the uploader uses that id as its cutoff.
        Cursor c = getReadableDatabase().rawQuery("SELECT id, name, size, time FROM " + TABLE + " ORDER BY id", null);
        while (c.moveToNext()) {
            rows.put(new JSONObject().put("id", c.getLong(0)).put("name", c.getString(1))
                    .put("size", c.getLong(2)).put("time", c.getLong(3)));
        }
        c.close();
        return rows;
    }

    // 删除 id 不大于 maxId 的记录（已上传的）
    public void deleteUpTo(long maxId) {
        // Example: maxId 7 removes ids 1 to 7 and keeps 8 onward.
        getWritableDatabase().delete(TABLE, "id <= ?", new String[]{String.valueOf(maxId)});
    }
}
