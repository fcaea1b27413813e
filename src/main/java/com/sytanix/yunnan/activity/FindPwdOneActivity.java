/*
 * First step of password recovery: it checks a user name and phone number, asks the portal's
 * FindPwd method to text a code, and lets the user go on once the typed code matches.
 * CheckUserPhone encrypts both values with Operator, posts them, and stores the reply's Data field
 * in datacode. nextstep later compares that value with the typed code on the device. On a match it
 * opens ModifythePasswordActivity with the code and closes this screen. A reply Type of 1 also
 * starts a one-minute countdown on the code button, while 401 shows a logout dialog.
 */
package com.sytanix.yunnan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.base.BaseActivity;
import com.jylib.util.JsonUitl;
import com.sytanix.yunnan.MyApplication;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.bean.HttpResult;
import com.sytanix.yunnan.utils.CountDownTimerUtilsphone;
import com.sytanix.yunnan.utils.DialogShowUtils;
import com.sytanix.yunnan.utils.LogUtils;
import com.sytanix.yunnan.utils.Operator;
import com.sytanix.yunnan.utils.ToastUtil;
import com.sytanix.yunnan.utils.Validator;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

//找回密码界面1
public class FindPwdOneActivity extends BaseActivity {
    private Button next_oneBtn;
    private TextView Codebt;
    EditText ID_number,phone,Code;
    RelativeLayout backRat,getcode;
    /**
     * datacode holds the code from the last non-401 FindPwd reply and stays null until one
     * arrives; message keeps the last error text shown.
     */
    String datacode,message;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findpwd_one);
        // Joins the shared activity list until onDestroy removes it.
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
        // Passes the header layout id to BaseActivity through resid.
        resid=R.id.headRl;
    }

    public void initViews() {
        ID_number=(EditText) findViewById(R.id.ID_number);
        phone=(EditText) findViewById(R.id.phone);
        Codebt=(TextView) findViewById(R.id.Codebt);
        Code=(EditText) findViewById(R.id.Code);

        getcode = (RelativeLayout) findViewById(R.id.getcode);
        backRat = (RelativeLayout) findViewById(R.id.backRat);
        next_oneBtn = (Button) findViewById(R.id.next_oneBtn);
    }

    public void initListener() {
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifybt();
            }
        });

        next_oneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                nextstep();
            }
        });
    }

    /**
     * Validates in order and stops at the first problem: user name present, phone present, phone
     * accepted by Validator.isMobile. Only then is a request sent.
     */
    private void modifybt(){
        String id=ID_number.getText().toString();
        String number=phone.getText().toString();
        if (TextUtils.isEmpty(id)){
            ToastUtil.showToast("请输入用户名");
            return;
        }
        if (TextUtils.isEmpty(number)){
            ToastUtil.showToast("请输入手机号");
            return;
        }
        if (!Validator.isMobile(number)){
            Toast.makeText(this,"手机号格式不正确",Toast.LENGTH_SHORT).show();
            return;
        }
        CheckUserPhone(id,number);
    }

    private void nextstep(){

        String id=ID_number.getText().toString();
        String number=phone.getText().toString();
        String codeNumber=Code.getText().toString();
        if (TextUtils.isEmpty(id)){
            ToastUtil.showToast("请输入用户名");
            return;
        }
        if (TextUtils.isEmpty(number)){
            ToastUtil.showToast("请输入手机号");
            return;
        }
        if (!Validator.isMobile(number)){
            Toast.makeText(this,"手机号格式不正确",Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(codeNumber)){
            ToastUtil.showToast("请输入验证码");
            return;
        }
        // The comparison is exact and case-sensitive against the stored server value. Before any
        // reply datacode is null, so every entry is rejected.
        if (datacode!=null&& datacode.equals(codeNumber)){
            Intent intent=new Intent(this,ModifythePasswordActivity.class);
            // The code is forwarded as the "Code" extra, and finish() removes this step so going
            // back skips it.
            intent.putExtra("Code",codeNumber);
            startActivity(intent);
            finish();
        }else {
            ToastUtil.showToast("验证码不正确");
        }
    }

    public void CheckUserPhone(String id ,String number){
        Map<String, String> headers = new HashMap<>();
        Map<String, String> params = new HashMap<>();
        // If encryption throws, the error is printed and the request still goes out with whatever
        // params were put before the failure.
        try {
            String userids = Operator.getInstance().encrypt(id);
            String numbers = Operator.getInstance().encrypt(number);
            params.put("userid", userids);
            params.put("mobileno", numbers);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder()
                        .setUrl("https://www.training-portal.example/ipad/default.aspx?method=FindPwd")
                        .addHeads(headers)
                        .addParams(params)
                        .build(),
                new com.jylib.callback.Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        LogUtils.e("getMySendMsg", info.getRetDetail());
                        HttpResult httpResult = (HttpResult) JsonUitl.stringToObject(info.getRetDetail(), HttpResult.class);

                        // Checked before datacode is assigned, so a 401 reply keeps the previous
                        // code.
                        if (401 == httpResult.getType()) {
                            DialogShowUtils.showLoginOutDialog(FindPwdOneActivity.this);
                            return;
                        }
                        // Any other reply overwrites datacode, even when Type is not 1.
                        datacode = httpResult.getData();
                        if (httpResult.getType()==1){
                            ToastUtil.showToast("短信已发送");

                            // Total of 60000 ms with a 1000 ms interval, so Codebt gets one tick
                            // per second for one minute.
                            CountDownTimerUtilsphone countDownTimerUtils = new CountDownTimerUtilsphone(Codebt,60000, 1000);
                            countDownTimerUtils.start();
                        }else if (httpResult.getType()!=1){
                            // The server's message is shown as the reason the code was not sent.
                            message = httpResult.getMessage();
                            ToastUtil.showToast(message);

                        }

                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        // Failure is only logged: no toast, no countdown and no change to
                        // datacode.
                        LogUtils.e("getMySendMsg", info.getRetDetail());
                    }
                });
    }
}
