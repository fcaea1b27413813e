/*
 * Holds one OrientationEventListener for the whole process, built on the application context so
 * the singleton holds no activity. Its callback ignores every orientation value, and stop()
 * disables the listener.
 */
package com.sytanix.yunnan.utils;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * 播放页的重力感应转屏监听（单例）；离开播放页时 stop() 停止监听。
 */
public class ScreenRotateUtil {
    private static ScreenRotateUtil instance;
    private final OrientationEventListener orientationListener;

    private ScreenRotateUtil(Context context) {
        orientationListener = new OrientationEventListener(context.getApplicationContext()) {
            @Override
            public void onOrientationChanged(int orientation) {
            }
        };
    }

    public static ScreenRotateUtil getInstance(Context context) {
        // Only the context from the first call is used; later callers' contexts are ignored.
        if (instance == null) {
            instance = new ScreenRotateUtil(context);
        }
        return instance;
    }

    public void stop() {
        orientationListener.disable();
    }
}
