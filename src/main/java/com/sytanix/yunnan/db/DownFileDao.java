/*
 * Stores one serialized DownFileInfo per file in down_file, keyed by course name plus file name,
 * with the course name kept in its own column so a whole course can be deleted.
 */
package com.sytanix.yunnan.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.sytanix.yunnan.downmanager.DownFileInfo;

/**
 * 每个下载文件的状态、进度与大小，键为 课程名 + 文件名。
 */
public class DownFileDao {

    public void saveDownFileInfo(DownFileInfo info) {
        ContentValues values = new ContentValues();
        // No separator: course "A" and file "12" give "A12", the same key DownManager builds.
        values.put("file_key", info.getCourseName() + info.getDownName());
        values.put("course_name", info.getCourseName());
        values.put("info", BaseDBHelper.toBytes(info));
        // replace overwrites any row with the same key.
        BaseDBHelper.db().replace("down_file", null, values);
    }

    /**
     * @return 该文件的下载记录，没有时 null
     */
    public DownFileInfo findDownFileInfo(String key) {
        Cursor c = BaseDBHelper.db().rawQuery("SELECT info FROM down_file WHERE file_key = ?", new String[]{key});
        try {
            return c.moveToFirst() ? BaseDBHelper.<DownFileInfo>fromBytes(c.getBlob(0)) : null;
        } finally {
            c.close();
        }
    }

    /**
     * 删除该课程全部文件的下载记录。
     */
    public void deleteDownFileInfo(String courseName) {
        BaseDBHelper.db().delete("down_file", "course_name = ?", new String[]{courseName});
    }
}
