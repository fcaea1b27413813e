/*
 * Opens a focusable, full-width popup built from pop_comment_edit at the bottom of the anchor's
 * window. On send, the trimmed text is also stored in the static result field before the popup
 * closes. The only callback call made here passes isCancel as false.
 */
package com.sytanix.yunnan.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sytanix.yunnan.R;
import com.sytanix.yunnan.utils.ToastUtil;

/**
 * 底部回复输入框：输入内容点“发送”后关闭并回调 onResult(false, 内容)；直接关闭不回调。
 */
public class ComtPopWindow {

    public interface LiveCommentResult {
        void onResult(boolean isCancel, String text);
    }

    /**
     * 最近一次发送的内容。
     */
    public static String result;

    public static void liveCommentEdit(Activity activity, View anchor, final LiveCommentResult liveCommentResult) {
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_comment_edit, null);
        final EditText editText = (EditText) view.findViewById(R.id.pop_comment_et);
        TextView send = (TextView) view.findViewById(R.id.pop_comment_send);
        // Making the popup focusable lets the EditText receive keyboard input, and lets an outside
        // touch or the back key dismiss it.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
        // ADJUST_RESIZE shrinks the window so the soft keyboard does not cover the input row.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input of only spaces trims to empty and is rejected with a toast, and the popup
                // stays open.
                String text = editText.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    ToastUtil.showToast("请输入回复内容");
                    return;
                }
                result = text;
                // The popup is dismissed before the callback runs, so the caller finds it already
                // closed.
                popupWindow.dismiss();
                liveCommentResult.onResult(false, text);
            }
        });
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        // Focus is requested after showing, since the EditText belongs to a window only once the
        // popup is up.
        editText.requestFocus();
    }
}
