/*
 * Keeps one row per downloaded course in down_course, holding the serialized CourseBean and its
 * serialized list of DownFileInfo. Inserts write both blobs, updates rewrite only the course blob,
 * and lookups deserialize them by course number or by user.
 */
package com.sytanix.yunnan.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.sytanix.yunnan.bean.CourseBean;
import com.sytanix.yunnan.downmanager.DownFileInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 已加入下载的课程：课程信息（含章节列表与扩展名）及其下载文件列表。
 */
public class DownCourseIndoDao {

    public void insertDownCoureseInfo(String username, String courseNo, CourseBean course, ArrayList<DownFileInfo> files) {
        ContentValues values = new ContentValues();
        values.put("username", username);
        values.put("course_number", courseNo);
        values.put("course", BaseDBHelper.toBytes(course));
        values.put("files", BaseDBHelper.toBytes(files));
        // insert does not replace: course_number is the primary key, so a second insert for the
        // same course is rejected and the old row stays; use updateDownCoureseInfo instead.
        BaseDBHelper.db().insert("down_course", null, values);
    }

    public void updateDownCoureseInfo(String courseNo, CourseBean course) {
        ContentValues values = new ContentValues();
        values.put("course", BaseDBHelper.toBytes(course));
        // The file list blob is left untouched, so it keeps the list written at insert time.
        BaseDBHelper.db().update("down_course", values, "course_number = ?", new String[]{courseNo});
    }

    /**
     * @return 该课程的下载信息，未下载时 null
     */
    public CourseBean findCourseInfo(String courseNo) {
        Cursor c = BaseDBHelper.db().rawQuery("SELECT course FROM down_course WHERE course_number = ?", new String[]{courseNo});
        try {
            // At most one row can match, since course_number is the key.
            return c.moveToFirst() ? BaseDBHelper.<CourseBean>fromBytes(c.getBlob(0)) : null;
        } finally {
            c.close();
        }
    }

    /**
     * @return 该课程的下载文件列表，未下载时为空列表
     */
    public List<DownFileInfo> findCourseInfoList(String courseNo) {
        Cursor c = BaseDBHelper.db().rawQuery("SELECT files FROM down_course WHERE course_number = ?", new String[]{courseNo});
        try {
            // A fresh empty list is returned rather than null, so callers can iterate without a
            // check.
            return c.moveToFirst() ? BaseDBHelper.<List<DownFileInfo>>fromBytes(c.getBlob(0)) : new ArrayList<DownFileInfo>();
        } finally {
            c.close();
        }
    }

    public List<CourseBean> findCourseList(String username) {
        List<CourseBean> list = new ArrayList<>();
        // A null username is queried as the empty string.
        Cursor c = BaseDBHelper.db().rawQuery("SELECT course FROM down_course WHERE username = ?", new String[]{username == null ? "" : username});
        try {
            while (c.moveToNext()) {
                list.add(BaseDBHelper.<CourseBean>fromBytes(c.getBlob(0)));
            }
        } finally {
            c.close();
        }
        return list;
    }

    public void deleteDownInfoByName(String courseNo) {
        BaseDBHelper.db().delete("down_course", "course_number = ?", new String[]{courseNo});
    }
}
