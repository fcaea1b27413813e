/*
 * Holds one pending study record per course node in node_save, with the node's position in the
 * course and a status. isExite lets callers choose between insert and update; every write stamps
 * save_time, which findPosition uses to pick the most recent node. findOfflineInfo returns rows
 * whose status is "offline" for resubmission, and deleteofflineInfo drops a node's row.
 */
package com.sytanix.yunnan.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * 章节课程未能提交的学习记录（SyncUserStudyData 的 Data 数组），联网后补交；
 * 并记下最后学习的章节序号。
 */
public class NodeSaveDao {

    public boolean isExite(String courseNo, String nodeId) {
        Cursor c = BaseDBHelper.db().rawQuery("SELECT 1 FROM node_save WHERE course_number = ? AND node_id = ?", new String[]{courseNo, nodeId});
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    public void insertVedioProgress(String username, String courseNo, String nodeId, int nodePosition, String data, String status) {
        // Shared values come first, so username and keys are added on top for insert only.
        ContentValues values = values(nodePosition, data, status);
        values.put("username", username);
        values.put("course_number", courseNo);
        values.put("node_id", nodeId);
        BaseDBHelper.db().insert("node_save", null, values);
    }

    public void updateVedioProgress(String courseNo, String nodeId, int nodePosition, String data, String status) {
        // Updates never change username or keys, only position, data, status and the timestamp.
        BaseDBHelper.db().update("node_save", values(nodePosition, data, status), "course_number = ? AND node_id = ?", new String[]{courseNo, nodeId});
    }

    private ContentValues values(int nodePosition, String data, String status) {
        ContentValues values = new ContentValues();
        values.put("node_position", nodePosition);
        values.put("data", data);
        values.put("status", status);
        // Wall-clock milliseconds; findPosition orders on this value.
        values.put("save_time", System.currentTimeMillis());
        return values;
    }

    public void deleteofflineInfo(String courseNo, String nodeId) {
        BaseDBHelper.db().delete("node_save", "course_number = ? AND node_id = ?", new String[]{courseNo, nodeId});
    }

    /**
     * @return 该课程最后保存的章节序号，没有记录时 -1
     */
    public int findPosition(String courseNo) {
        // rowid breaks ties when two saves share the same millisecond, picking the row inserted
        // later.
        Cursor c = BaseDBHelper.db().rawQuery("SELECT node_position FROM node_save WHERE course_number = ? ORDER BY save_time DESC, rowid DESC LIMIT 1", new String[]{courseNo});
        try {
            return c.moveToFirst() ? c.getInt(0) : -1;
        } finally {
            c.close();
        }
    }

    /**
     * @return 待补交的记录：{课程编号, 章节 id, Data 数组 JSON}
     */
    public List<String[]> findOfflineInfo() {
        List<String[]> list = new ArrayList<>();
        // Only status "offline" is returned; rows with any other status stay stored but are
        // skipped.
        Cursor c = BaseDBHelper.db().rawQuery("SELECT course_number, node_id, data FROM node_save WHERE status = ?", new String[]{"offline"});
        try {
            while (c.moveToNext()) {
                list.add(new String[]{c.getString(0), c.getString(1), c.getString(2)});
            }
        } finally {
            c.close();
        }
        return list;
    }
}
