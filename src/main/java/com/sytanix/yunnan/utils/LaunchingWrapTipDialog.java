/*
 * General prompt assembled through Builder. The setters collect texts, listeners, visibility and
 * cancel flags, and create() hands them to the private constructor, which inflates the shared
 * prompt layout and applies them. Unlike LaunchingTipDialog, each button has its own listener, the
 * content shows only when showContent is set, the cancel button can be hidden, and outside taps
 * and the back key are controlled separately.
 */
package com.sytanix.yunnan.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sytanix.yunnan.R;

/**
 * 通用提示框：标题、可隐藏的正文、确定与取消按钮（取消可隐藏），与 LaunchingTipDialog 共用布局。
 */
public class LaunchingWrapTipDialog extends Dialog {

    private LaunchingWrapTipDialog(Builder b) {
        super(b.context, R.style.my_dialog);
        setContentView(R.layout.dialog_launching_tip);
        ((TextView) findViewById(R.id.tv_title)).setText(b.strTitle);
        TextView tv_content = (TextView) findViewById(R.id.tv_content);
        tv_content.setText(b.strContent);
        // Content is hidden unless setShowContent(true) is called; setting the text alone does not
        // show it.
        tv_content.setVisibility(b.showContent ? View.VISIBLE : View.GONE);
        TextView tv_yes = (TextView) findViewById(R.id.tv_yes);
        tv_yes.setText(b.strYes);
        // The listeners run on tap, but nothing here dismisses the dialog, so they must close it
        // when that is wanted.
        tv_yes.setOnClickListener(b.yesClickListener);
        TextView tv_no = (TextView) findViewById(R.id.tv_no);
        tv_no.setText(b.strNo);
        tv_no.setOnClickListener(b.noClickListener);
        // Takes any View visibility constant; GONE also gives up the button's space, while
        // INVISIBLE keeps it.
        tv_no.setVisibility(b.noVisible);
        setCanceledOnTouchOutside(b.cancelOutside);
        // setCanceledOnTouchOutside(true) also makes a dialog cancelable, so setCancelable must
        // come after it for a false value to hold; by default the back key closes the dialog and
        // an outside tap does not.
        setCancelable(b.cancelable);
    }

    public static class Builder {
        private final Context context;
        private View.OnClickListener yesClickListener, noClickListener;
        /**
         * cancelable starts true while cancelOutside and showContent start false.
         */
        private boolean cancelOutside, cancelable = true, showContent;
        private String strTitle, strContent, strYes, strNo;
        /**
         * Defaults to VISIBLE, so the cancel button shows unless setNO_STR_VISIBLE hides it.
         */
        private int noVisible = View.VISIBLE;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setYesClickListener(View.OnClickListener listener) {
            yesClickListener = listener;
            return this;
        }

        public Builder setNoClickListener(View.OnClickListener listener) {
            noClickListener = listener;
            return this;
        }

        public Builder setCancelOutside(boolean cancelOutside) {
            this.cancelOutside = cancelOutside;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setStrTitle(String strTitle) {
            this.strTitle = strTitle;
            return this;
        }

        public Builder setStrContent(String strContent) {
            this.strContent = strContent;
            return this;
        }

        public Builder setShowContent(boolean showContent) {
            this.showContent = showContent;
            return this;
        }

        public Builder setStrYes(String strYes) {
            this.strYes = strYes;
            return this;
        }

        public Builder setStrNo(String strNo) {
            this.strNo = strNo;
            return this;
        }

        /**
         * Expects View.VISIBLE, View.INVISIBLE or View.GONE.
         */
        public Builder setNO_STR_VISIBLE(int visibility) {
            noVisible = visibility;
            return this;
        }

        public LaunchingWrapTipDialog create() {
            return new LaunchingWrapTipDialog(this);
        }
    }
}
