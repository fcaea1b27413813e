package com.sytanix.yunnan;

import android.os.Environment;

/**
 * 应用常量。
 */
public class AppConstants {
    /**
     * 课程下载根目录（以 "/" 结尾）：每门课程一个子目录 downrootPath + 课程名 + "/"。
     */
    public static String downrootPath = Environment.getExternalStorageDirectory().getPath() + "/yunnan/download/";
}
