/*
 * Holds one process-wide wrapper around a named preferences file. init must run before
 * getInstance, which returns null until then. A later init replaces the file that every caller
 * reads.
 */
package book.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 全局偏好设置：init 时打开指定名称的 SharedPreferences，之后由 getInstance 读取
 */
public class SharedPreferencesUtil {

    private static SharedPreferencesUtil instance;
    private final SharedPreferences prefs;

    private SharedPreferencesUtil(Context context, String name, int mode) {
        prefs = context.getSharedPreferences(name, mode);
    }

    public static void init(Context context, String name, int mode) {
        instance = new SharedPreferencesUtil(context, name, mode);
    }

    public static SharedPreferencesUtil getInstance() {
        return instance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }
}
