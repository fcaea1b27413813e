package com.sytanix.yunnan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.jylib.base.BaseActivity;
import com.sytanix.yunnan.R;

/**
 * The QR-code step of the PC login: the code's content (the text the PC page shows in its code)
 * is entered here, as no camera decoding runs on this host, and handed back to the caller as the
 * "result" extra of a RESULT_OK reply. Back gives RESULT_CANCELED.
 */
public class ScsnnerQrActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scsnner_qr);
        RelativeLayout backRat = findViewById(R.id.backRat);
        EditText qrContentEt = findViewById(R.id.qrContentEt);
        Button qrConfirmBtn = findViewById(R.id.qrConfirmBtn);
        backRat.setOnClickListener(v -> finish());
        qrConfirmBtn.setOnClickListener(v -> {
            String result = qrContentEt.getText().toString().trim();
            if (TextUtils.isEmpty(result)) {
                showToast("请输入二维码内容");
                return;
            }
            setResult(RESULT_OK, new Intent().putExtra("result", result));
            finish();
        });
    }

    @Override
    public void intBaseData() {
        resid = R.id.headRl;
    }
}
