/*
 * Keeps one row per single-video course in nstdc_progress: playback position in milliseconds, a
 * time-node string and a submission status. Callers add a row once, then update either the full
 * progress or only the status, and findCourseNum lists the courses in a given status with their
 * time nodes.
 */
package com.sytanix.yunnan.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.HashMap;

/**
 * 单视频课程的本地播放进度（毫秒）、时间节点与提交状态（online / offline）。
 */
public class NstdcProgressDao {

    /**
     * @return 已保存的进度（毫秒），没有记录时 -1
     */
    public int findProgress(String courseNo) {
        Cursor c = BaseDBHelper.db().rawQuery("SELECT progress FROM nstdc_progress WHERE course_number = ?", new String[]{courseNo});
        try {
            // -1 marks a course with no saved row, since 0 is a valid position.
            return c.moveToFirst() ? c.getInt(0) : -1;
        } finally {
            c.close();
        }
    }

    public void addNstdcProgress(String username, String courseNo, int ms, String timenode, String status) {
        ContentValues values = new ContentValues();
        values.put("username", username);
        values.put("course_number", courseNo);
        values.put("progress", ms);
        values.put("timenode", timenode);
        values.put("status", status);
        // course_number is the primary key, so a second add for the same course is rejected and
        // the first row stays.
        BaseDBHelper.db().insert("nstdc_progress", null, values);
    }

    public void updateProgress(String courseNo, int ms, String timenode, String status) {
        ContentValues values = new ContentValues();
        values.put("progress", ms);
        values.put("timenode", timenode);
        values.put("status", status);
        BaseDBHelper.db().update("nstdc_progress", values, "course_number = ?", new String[]{courseNo});
    }

    /**
     * Status-only overload: progress and time node keep their stored values.
     */
    public void updateProgress(String courseNo, String status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        BaseDBHelper.db().update("nstdc_progress", values, "course_number = ?", new String[]{courseNo});
    }

    /**
     * @return 该状态的课程：课程编号 → 时间节点
     */
    public HashMap<String, String> findCourseNum(String status) {
        HashMap<String, String> map = new HashMap<>();
        Cursor c = BaseDBHelper.db().rawQuery("SELECT course_number, timenode FROM nstdc_progress WHERE status = ?", new String[]{status});
        try {
            while (c.moveToNext()) {
                // Keys are unique by the table's primary key, so no entry is overwritten.
                map.put(c.getString(0), c.getString(1));
            }
        } finally {
            c.close();
        }
        return map;
    }
}
