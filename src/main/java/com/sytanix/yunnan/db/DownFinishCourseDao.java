/*
 * Keeps the set of course numbers marked as fully downloaded in down_finish; a row's presence is
 * the flag.
 */
package com.sytanix.yunnan.db;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * 已全部下载完成的课程编号。
 */
public class DownFinishCourseDao {

    public boolean findFinishCourse(String courseNo) {
        Cursor c = BaseDBHelper.db().rawQuery("SELECT 1 FROM down_finish WHERE course_number = ?", new String[]{courseNo});
        try {
            // True when a row matches; the selected value is never read.
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    public void addFinishCourse(String courseNo) {
        ContentValues values = new ContentValues();
        values.put("course_number", courseNo);
        // Adding a course already present is rejected by the primary key and leaves one row.
        BaseDBHelper.db().insert("down_finish", null, values);
    }

    public void deleteFinishCourse(String courseNo) {
        BaseDBHelper.db().delete("down_finish", "course_number = ?", new String[]{courseNo});
    }
}
