package com.sytanix.yunnan.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import book.utils.AppUtils;

/**
 * Short toasts from anywhere; a call from a worker thread is posted to the main thread.
 */
public class ToastUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showToast(final String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(AppUtils.getAppContext(), msg, Toast.LENGTH_SHORT).show();
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    showToast(msg);
                }
            });
        }
    }
}
