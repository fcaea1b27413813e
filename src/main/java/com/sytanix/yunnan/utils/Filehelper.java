/*
 * Stateless file checks used around downloads, reached through one shared instance; each method
 * works only on the path or File it is given.
 */
package com.sytanix.yunnan.utils;

import android.content.Context;
import android.os.StatFs;

import java.io.File;

/**
 * 下载文件的辅助方法：扩展名、存在判断、目录内文件计数、可用空间、删除目录。
 */
public class Filehelper {
    private static final Filehelper instance = new Filehelper();

    public static Filehelper getInstance() {
        return instance;
    }

    /**
     * 取地址或文件名的扩展名（不带点），忽略 ? 与 # 之后的部分；没有扩展名时返回 ""。
     */
    public String getExtensionName(String name) {
        if (name == null) return "";
        int end = name.length();
        int q = name.indexOf('?');
        if (q >= 0) end = q;
        int h = name.indexOf('#');
        // A # that comes before any ? also ends the path: for "a/b.mp4?x=1#y" the path is
        // "a/b.mp4" and the result is "mp4".
        if (h >= 0 && h < end) end = h;
        String path = name.substring(0, end);
        int dot = path.lastIndexOf('.');
        // A dot before the last slash belongs to a folder name, so "a.b/c" gives ""; a trailing
        // dot, as in "file.", also gives "".
        if (dot < 0 || dot < path.lastIndexOf('/')) return "";
        return path.substring(dot + 1);
    }

    public boolean fileIsExists(String path) {
        // isFile is false for a folder, so a folder at the path counts as missing.
        return path != null && new File(path).isFile();
    }

    /**
     * 目录中以 "." + extension 结尾的文件数（下载中的 .tmp 文件不算）。
     */
    public int GetMp4Num(String dir, String extension) {
        int num = 0;
        File[] files = new File(dir).listFiles();
        // listFiles returns null when dir is missing or is not a folder, and that case counts as
        // zero.
        if (files == null) return 0;
        for (File f : files) {
            // With extension "mp4", "a.mp4" counts but "a.mp4.tmp" does not; subfolders are not
            // searched.
            if (f.isFile() && f.getName().endsWith("." + extension)) num++;
        }
        return num;
    }

    /**
     * 目录中不以 tempSuffix 结尾的文件数，即已下载完成的文件数。
     */
    public int GetNotTempNum(String dir, String tempSuffix) {
        int num = 0;
        File[] files = new File(dir).listFiles();
        if (files == null) return 0;
        for (File f : files) {
            if (f.isFile() && !f.getName().endsWith(tempSuffix)) num++;
        }
        return num;
    }

    /**
     * 手机内部存储的可用字节数。
     */
    public long getAvailableInternalMemorySize(Context context) {
        StatFs stat = new StatFs(context.getFilesDir().getPath());
        // Bytes free to the app on the file system that holds the app's files folder.
        return stat.getAvailableBytes();
    }

    /**
     * 删除文件，或递归删除目录及其中的全部文件。
     */
    public void deleteAllFiles(File file) {
        // For a plain file listFiles is null, so only the delete runs; a folder's contents are
        // deleted first because a folder must be empty to delete, and failures are ignored.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) deleteAllFiles(f);
        }
        file.delete();
    }
}
