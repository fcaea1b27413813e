/*
 * Opens one SQLite database per user and creates the tables the DAO classes in this package use.
 * The static helper is built lazily from the current user's name; clearInstance closes it so the
 * next getInstance opens the file for whoever is signed in then. DAOs reach it through db() and
 * store Java objects as serialized blobs via toBytes and fromBytes.
 */
package com.sytanix.yunnan.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sytanix.yunnan.bean.User;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import book.utils.AppUtils;

/**
 * 本地数据库：每个用户一个库（学习进度、离线进度、下载记录）。登录时 clearInstance()，
 * 下次使用时按新用户名打开。
 */
public class BaseDBHelper extends SQLiteOpenHelper {
    private static BaseDBHelper instance;

    private BaseDBHelper(Context context, String name) {
        super(context, name, null, 1);
    }

    public static synchronized BaseDBHelper getInstance() {
        if (instance == null) {
            String username = User.getInstance().getUsername();
            // A null username gives the file name "study_.db".
            instance = new BaseDBHelper(AppUtils.getAppContext(), "study_" + (username == null ? "" : username) + ".db");
        }
        return instance;
    }

    public static synchronized void clearInstance() {
        if (instance != null) {
            // Closes the old user's database before the reference is dropped.
            instance.close();
            instance = null;
        }
    }

    static SQLiteDatabase db() {
        return getInstance().getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Single-video and download tables key on course_number alone, node tables on
        // (course_number, node_id); username is not part of any key.
        db.execSQL("CREATE TABLE nstdc_progress (username TEXT, course_number TEXT PRIMARY KEY, progress INTEGER, timenode TEXT, status TEXT)");
        db.execSQL("CREATE TABLE node_progress (username TEXT, course_number TEXT, node_id TEXT, progress INTEGER, PRIMARY KEY (course_number, node_id))");
        db.execSQL("CREATE TABLE node_save (username TEXT, course_number TEXT, node_id TEXT, node_position INTEGER, data TEXT, status TEXT, save_time INTEGER, PRIMARY KEY (course_number, node_id))");
        db.execSQL("CREATE TABLE down_course (username TEXT, course_number TEXT PRIMARY KEY, course BLOB, files BLOB)");
        db.execSQL("CREATE TABLE down_file (file_key TEXT PRIMARY KEY, course_name TEXT, info BLOB)");
        db.execSQL("CREATE TABLE down_finish (course_number TEXT PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    static byte[] toBytes(Serializable object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            // Serialization errors become unchecked, so callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    static <T> T fromBytes(byte[] data) {
        try {
            // The caller chooses T; a blob of another class fails with ClassCastException where
            // the caller assigns the result, not here.
            return (T) new ObjectInputStream(new ByteArrayInputStream(data)).readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
