/*
 * Lets the user type a comment and post it to the AddDiscuss method as a top-level entry, with
 * ParentId and mainId both 0. The submit button checks the text and calls submitComment, whose
 * callback reads the type field of the parsed HttpResult. Type 401 shows the logged-out dialog;
 * type 1 hides the keyboard, shows the server message and closes the screen; any other type only
 * shows the message. The activity adds itself to MyApplication.activityList on creation and
 * removes itself on destroy.
 */
package com.sytanix.yunnan.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.base.BaseActivity;
import com.jylib.callback.Callback;
import com.jylib.util.JsonUitl;
import com.sytanix.yunnan.MyApplication;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.bean.HttpResult;
import com.sytanix.yunnan.utils.DialogShowUtils;
import com.sytanix.yunnan.utils.LogUtils;
import com.sytanix.yunnan.utils.ToastUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SubmitCommectActivity extends BaseActivity {

    EditText commectEt;
    RelativeLayout backRat;
    Button submitBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_commect);
        MyApplication.activityList.add(this);
        initViews();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.activityList.remove(this);
    }

    @Override
    public void intBaseData() {
        resid = R.id.headRl;
    }

    public void initViews(){
        commectEt = findViewById(R.id.commectEt);
        submitBtn = findViewById(R.id.submitBtn);
        backRat = findViewById(R.id.backRat);
    }
    public void initListener(){
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = commectEt.getText().toString();
                // TextUtils.isEmpty only rejects null and empty text, so input made only of spaces
                // is still sent.
                if(TextUtils.isEmpty(content)){
                    showToast("请输入内容");
                    return;
                }
                submitComment(content);
            }
        });
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    public void submitComment(String content){
        Map<String, String> params = new HashMap<>();
        params.put("Content", content);
        params.put("ParentId", "0");
        params.put("mainId", "0");
        Map<String, String> header = new HashMap<>();
        // Only the content and the two zero ids are sent. No user id is added here, and the header
        // map is empty.
        OkHttpUtil.getDefault(this).doAsync(
                HttpInfo.Builder().addParams(params).addHeads(header)
                        .setUrl("https://www.training-portal.example/ipad/default.aspx?method=AddDiscuss?").setRequestType(1).build(), new Callback() {
                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        // On failure, the raw response detail is shown as the toast text.
                        String str = info.getRetDetail();
                        showToast(str);
                    }
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        String str = info.getRetDetail();
                        HttpResult httpResult = (HttpResult) JsonUitl.stringToObject(str, HttpResult.class);
                        LogUtils.e("submitComment",str);
                        // The 401 check comes first and returns, so a 401 response never reaches
                        // the type 1 or message branches.
                        if (401 == httpResult.getType()) {
                            DialogShowUtils.showLoginOutDialog(SubmitCommectActivity.this);
                            return;
                        }
                        if (httpResult.getType() == 1) {
                            hideKeyboard(SubmitCommectActivity.this);
                            showToast(httpResult.getMessage());
                            finish();
                        }else {
                            ToastUtil.showToast(httpResult.getMessage());
                        }
                    }
                });
    }
    /**
     * Static, so it can be used with any activity. It does nothing unless the input method is
     * active and the focused view has a window token.
     */
    public static void hideKeyboard(Activity act){
        InputMethodManager imm= (InputMethodManager)act.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm.isActive()  && act.getCurrentFocus()!=null){
            if (act.getCurrentFocus().getWindowToken()!=null) {
                imm.hideSoftInputFromWindow(act.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}
