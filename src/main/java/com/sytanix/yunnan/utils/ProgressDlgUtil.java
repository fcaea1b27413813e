/*
 * Shows a progress dialog with the given message that a touch outside does not close, and returns
 * it so the caller can dismiss it later.
 */
package com.sytanix.yunnan.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 等待框：显示并返回，由调用方 dismiss。
 */
public class ProgressDlgUtil {

    public static ProgressDialog showPD(Context context, String message) {
        ProgressDialog pd = new ProgressDialog(context);
        pd.setMessage(message);
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        return pd;
    }
}
