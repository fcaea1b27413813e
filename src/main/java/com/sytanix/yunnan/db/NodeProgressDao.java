/*
 * Reads and writes the playback position in milliseconds of each node of a chaptered course, one
 * row per course number and node id.
 */
package com.sytanix.yunnan.db;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * 章节课程每个章节的本地播放进度（毫秒）。
 */
public class NodeProgressDao {

    /**
     * @return 已保存的进度（毫秒），没有记录时 -1
     */
    public int findNodeProgress(String courseNo, String nodeId) {
        Cursor c = BaseDBHelper.db().rawQuery("SELECT progress FROM node_progress WHERE course_number = ? AND node_id = ?", new String[]{courseNo, nodeId});
        try {
            // -1 tells callers there is no saved row, since 0 is a valid position.
            return c.moveToFirst() ? c.getInt(0) : -1;
        } finally {
            c.close();
        }
    }

    public void addNodeProgress(String username, String courseNo, String nodeId, int ms) {
        ContentValues values = new ContentValues();
        values.put("username", username);
        values.put("course_number", courseNo);
        values.put("node_id", nodeId);
        values.put("progress", ms);
        // The pair (course_number, node_id) is the primary key, so a second add for the same node
        // is rejected; existing rows go through updateNodeProgress.
        BaseDBHelper.db().insert("node_progress", null, values);
    }

    public void updateNodeProgress(String courseNo, String nodeId, int ms) {
        ContentValues values = new ContentValues();
        values.put("progress", ms);
        BaseDBHelper.db().update("node_progress", values, "course_number = ? AND node_id = ?", new String[]{courseNo, nodeId});
    }
}
