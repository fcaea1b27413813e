/*
 * Shows one user's details received from the list screen and lets an operator set a new password
 * or clear the user's mobile number through remote calls. initViews copies the intent extras into
 * fields and views and wires the buttons. The confirm button validates the two password entries
 * before SetUserPassword posts the change. The reset button opens a confirmation dialog whose
 * confirm action calls resetMobile with an empty number. Both requests encrypt the user id first
 * and report the outcome with a toast. A successful password change closes the screen, while a
 * successful mobile reset only blanks the mobile view.
 */
package com.sytanix.yunnan.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.base.BaseActivity;
import com.jylib.callback.Callback;
import com.sytanix.yunnan.MyApplication;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.utils.LaunchingWrapTipDialog;
import com.sytanix.yunnan.utils.Operator;
import com.sytanix.yunnan.utils.ToastUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserInformationPasswordActivity extends BaseActivity {
    RelativeLayout backRat ;

    Button  resetTv ;
    Button search_passwordBtn ;


    EditText search_passwordEt ;
    EditText search_passwordEttwo ;

    TextView  UserNameTv ;
    TextView useridTV ;
    TextView  wrokplaceTv ;
    TextView  mobileTv ;
    /**
     * Displays the stored password value that arrives as the oldpwd extra.
     */
    TextView password;//密码



    String name;
    String userid;
    /**
     * Password value received from the list screen; it is sent back as the old password when a new
     * one is set.
     */
    String oldpwd;
    String mobile;
    String workplace;


    //提示dialog
    private LaunchingWrapTipDialog tipDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinformation_password);
        MyApplication.activityList.add(this);
        initViews();
        initPresenter();
    }

    @Override
    public void intBaseData() {
        resid = R.id.headRl;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void initViews() {
        // All five extras come from the list screen's item click handler, under the same keys it
        // uses.
        name=getIntent().getStringExtra("name");
        userid=getIntent().getStringExtra("userid");
        oldpwd=getIntent().getStringExtra("oldpwd");

        mobile=getIntent().getStringExtra("mobile");//手机号
        workplace=getIntent().getStringExtra("workplace");//工作单位

        Log.e("sx","=searchUserBean.getUser_id()="+userid);

        resetTv =findViewById(R.id.resetTv);

        wrokplaceTv =findViewById(R.id.wrokplaceTv);
        mobileTv =findViewById(R.id.mobileTv);

        mobileTv.setText(mobile);
        wrokplaceTv.setText(workplace);

        UserNameTv =findViewById(R.id.UserNameTv);
        password =findViewById(R.id.password);
        useridTV =findViewById(R.id.userid);

        UserNameTv.setText(name);
        useridTV.setText(userid);
        password.setText(oldpwd);
        search_passwordEt =findViewById(R.id.search_passwordEt);
        search_passwordEttwo =findViewById(R.id.search_passwordEttwo);
        search_passwordBtn =findViewById(R.id.search_passwordBtn);
        backRat =findViewById(R.id.search_passwordBackRat);

        search_passwordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order: first field empty, second field empty, then mismatch.
                // Each failure shows a toast and returns, so only two equal, non-empty entries
                // reach SetUserPassword. Example: abc and abd pass both emptiness checks but fail
                // equals.
                String pasword = search_passwordEt.getText().toString();
                String pasword_two = search_passwordEttwo.getText().toString();
                if (TextUtils.isEmpty(pasword)) {
                    ToastUtil.showToast("请输入新密码");
                    return;
                }
                if (TextUtils.isEmpty(pasword_two)) {
                    ToastUtil.showToast("请再次输入新密码");
                    return;
                }

                if (!pasword.equals(pasword_two)) {
                    ToastUtil.showToast("两次密码不一致");
                    return;
                }

                // Sends the id and old password taken from the intent, not anything typed here,
                // together with the new password.
                SetUserPassword(userid,oldpwd,pasword);
            }
        });



        resetTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            // Goes through a confirmation dialog rather than calling resetMobile directly.
            updateMobile();
            }
        });

        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * @Description 修改用户密码
     */
    public void SetUserPassword(String userid, String oldpwd, String newpwd) {
        Map<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();

        try {
            // Only the user id is encrypted. If encrypt throws, or oldpwd is null so replaceAll
            // throws, the exception is caught and printed, and the request is still posted with
            // whatever was put so far.
            userid= Operator.getInstance().encrypt(userid);

            params.put("userid",userid);
            // Every plus sign is replaced by the text %2B before the value goes to the request
            // builder; for example a+b is sent as a%2Bb.
            params.put("oldpwd",oldpwd.replaceAll("[+]","%2B"));
            params.put("newpwd",newpwd.replaceAll("[+]","%2B"));

        }catch (Exception e){
            e.printStackTrace();
        }


        OkHttpUtil.Builder().build(this).doPostAsync(
                HttpInfo.Builder().setUrl("https://www.training-portal.example/ipad/default.aspx?method=SetUserPassword").addHeads(headers).addParams(params).build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        JSONObject jsonObject = new JSONObject(info.getRetDetail());
                        // Result is read as an int, and only 1 counts as success. Success finishes
                        // this screen, so the list activity's onResume fetches again. Any other
                        // value keeps the screen open and shows a failure toast.
                        int state = jsonObject.getInt("Result");

                        if (state == 1) {
                            showToast("修改成功");
                            finish();
                        } else {
                            Toast.makeText(UserInformationPasswordActivity.this, "修改密码失败",Toast.LENGTH_SHORT).show();
                        }



                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        Log.e("sx","接口返回cuowu=="+info.getRetDetail());
                        Toast.makeText(UserInformationPasswordActivity.this, "修改密码失败",Toast.LENGTH_SHORT).show();
                    }
                });
    }



    /**
     * @Description 重置手机号
     */
    public void resetMobile(String userid, String mobilev) {
        Map<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();


        try {
            // Both the id and the mobile value are encrypted, and then plus signs are escaped as
            // %2B. The mobile is encrypted too, even though updateMobile passes it empty.
            userid= Operator.getInstance().encrypt(userid);
            mobilev= Operator.getInstance().encrypt(mobilev);
            params.put("userid",userid.replaceAll("[+]","%2B"));
            params.put("mobileno",mobilev.replaceAll("[+]","%2B"));
        }catch (Exception e){
            e.printStackTrace();
        }

        // This request is sent with GET, while the password change uses POST.
        OkHttpUtil.Builder().build(this).doGetAsync(
                HttpInfo.Builder().setUrl("https://www.training-portal.example/ipad/default.aspx?method=UpdateMobileAdmin").addHeads(headers).addParams(params).build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        JSONObject jsonObject = new JSONObject(info.getRetDetail());
                        String state = jsonObject.getString("type");
                        String msg = jsonObject.getString("message");

                        // Success is marked by the string 1 in the type field. The server's
                        // message is shown in both cases, and on success the mobile view is
                        // blanked to match the cleared number.
                        if ("1".equals(state)) {
                            mobileTv.setText("");
                            showToast(msg);

                        } else {
                            Toast.makeText(UserInformationPasswordActivity.this, msg,Toast.LENGTH_SHORT).show();
                        }



                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        // A transport failure is only logged; no toast appears and the mobile view
                        // keeps its text.
                        Log.e("sx","接口返回cuowu=="+info.getRetDetail());
                    }
                });
    }



    public void updateMobile(){
        // The dialog is kept in tipDialog so its own button handlers can dismiss it. Both buttons
        // dismiss it, and only the confirm button then calls resetMobile with an empty mobile
        // number.
        tipDialog = new LaunchingWrapTipDialog.Builder(this).setYesClickListener(view -> {
            if (tipDialog != null) {
                tipDialog.dismiss();
            }

            resetMobile(userid,"");

        }).setNoClickListener(view -> {
            if (tipDialog != null) {
                tipDialog.dismiss();
            }

        }).setCancelOutside(false).setStrTitle("温馨提示").setStrContent("确认要置空手机号？").setShowContent(true).setStrYes("确定").setStrNo("取消").create();
        tipDialog.show();


    }

    private void initPresenter() {

    }
}
