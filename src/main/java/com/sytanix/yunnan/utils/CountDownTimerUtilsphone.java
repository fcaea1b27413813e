/*
 * A CountDownTimer that turns a TextView into a countdown label. Each tick shows the remaining
 * whole seconds followed by "s" and keeps the view unclickable. When the timer finishes, the
 * prompt text is restored and the view becomes clickable again.
 */
package com.sytanix.yunnan.utils;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * 描述  倒计时
 */

public class CountDownTimerUtilsphone extends CountDownTimer {
    private TextView mTextView;

    /**
     * @param textView1       该跳秒的文本控件
     * @param millisInFuture    总的时间
     * @param countDownInterval 间隔时间
     */
    public CountDownTimerUtilsphone(TextView textView1,long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView1;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setClickable(false);//设置不可点击
        // Integer division truncates: 59,400 ms left shows "59s".
        mTextView.setText(millisUntilFinished / 1000 + "s");//设置倒计时时间

        //设置倒计时文字颜色
        Spannable span = new SpannableString(mTextView.getText().toString());//获取按钮的文字
        // The span covers characters 0 and 1. For "59s" it colours "59"; for "9s" it colours both
        // "9" and "s".
        span.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTextView.setText(span);
    }

    @Override
    public void onFinish() {
        mTextView.setText("获取验证码");

        mTextView.setClickable(true);//重新获得点击
    }
}
