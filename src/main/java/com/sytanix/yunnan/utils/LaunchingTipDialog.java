/*
 * Launch prompt assembled through Builder. The setters collect the title, the button texts, one
 * click listener and a cancel flag; create() passes them to the private constructor, which
 * inflates the layout and applies them. The content text is left empty for the caller to fill
 * through getTv_content, and getTv_no lets the caller change the refuse button after the dialog is
 * made.
 */
package com.sytanix.yunnan.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sytanix.yunnan.R;

/**
 * 启动时的提示框（隐私政策）：标题、正文（调用方通过 getTv_content 填写）、同意 tv_yes、不同意 tv_no，
 * 两个按钮都交给同一个点击监听，由 id 区分。
 */
public class LaunchingTipDialog extends Dialog {

    private final TextView tv_content;
    private final TextView tv_no;

    private LaunchingTipDialog(Builder builder) {
        super(builder.context, R.style.my_dialog);
        // The layout must be set before the findViewById calls below, or they find nothing.
        setContentView(R.layout.dialog_launching_tip);
        ((TextView) findViewById(R.id.tv_title)).setText(builder.strTitle);
        tv_content = (TextView) findViewById(R.id.tv_content);
        TextView tv_yes = (TextView) findViewById(R.id.tv_yes);
        tv_no = (TextView) findViewById(R.id.tv_no);
        tv_yes.setText(builder.strYes);
        tv_no.setText(builder.strNo);
        tv_yes.setOnClickListener(builder.clickListener);
        // Both buttons share one listener, which must tell them apart by view id; a tap does not
        // close the dialog by itself.
        tv_no.setOnClickListener(builder.clickListener);
        setCanceledOnTouchOutside(builder.cancelOutside);
        // One flag drives both settings: when it is false, neither an outside tap nor the back key
        // dismisses the dialog.
        setCancelable(builder.cancelOutside);
    }

    public TextView getTv_content() {
        return tv_content;
    }

    public TextView getTv_no() {
        return tv_no;
    }

    public static class Builder {
        private final Context context;
        private View.OnClickListener clickListener;
        /**
         * Defaults to false, so unless it is set the dialog closes only when code such as the
         * click listener dismisses it.
         */
        private boolean cancelOutside;
        private String strTitle, strYes, strNo;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        public Builder setCancelOutside(boolean cancelOutside) {
            this.cancelOutside = cancelOutside;
            return this;
        }

        public Builder setStrTitle(String strTitle) {
            this.strTitle = strTitle;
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
         * Each call builds a new dialog from the current settings; texts and listener that were
         * never set stay null.
         */
        public LaunchingTipDialog create() {
            return new LaunchingTipDialog(this);
        }
    }
}
