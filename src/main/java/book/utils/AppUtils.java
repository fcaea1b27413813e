package book.utils;

import android.content.Context;

/**
 * Holds the application context for the helpers that have none of their own.
 */
public class AppUtils {

    private static Context mContext;

    public static void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        return mContext;
    }
}
