/*
 * Counts started activities across the app once init registers it, and logs only on the
 * transitions between zero and one.
 */
package com.sytanix.yunnan;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.sytanix.yunnan.utils.LogUtils;

/**
 * 前后台状态追踪：按已启动的 Activity 计数，在应用切到前台或后台时记录
 */
public class AppStatusTracker implements Application.ActivityLifecycleCallbacks {

    private int startedCount;

    public static void init(Application application) {
        application.registerActivityLifecycleCallbacks(new AppStatusTracker());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment tests the old count: A starts (0 to 1, foreground logged), B starts (1 to
        // 2), A stops (2 to 1), B stops (1 to 0, background logged).
        if (startedCount++ == 0) {
            LogUtils.e("AppStatusTracker", "进入前台");
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Pre-decrement tests the new count, so only the last stop logs.
        if (--startedCount == 0) {
            LogUtils.e("AppStatusTracker", "进入后台");
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
