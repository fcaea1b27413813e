/*
 * Binds a new mobile number to the signed-in user in three steps: load the current profile,
 * request an SMS code, then submit the number with that code. On start, UserInfoPresenter fetches
 * the profile and calls back responseUserInfo, which shows the old number or hides its row and
 * stops the loading spinner. The code button runs getMySendMsg, and the confirm button runs
 * modifybt, which validates input before calling getMyUpdateMobile. Both requests encrypt their
 * values through Operator and share one progressDialog field that their callbacks dismiss. A
 * response type of 401 opens the logout dialog and type 1 counts as success.
 */
package com.sytanix.yunnan.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.base.BaseActivity;
import com.jylib.callback.Callback;
import com.jylib.util.JsonUitl;
import com.sytanix.yunnan.ChnnelCallBack;
import com.sytanix.yunnan.MyApplication;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.bean.HttpResult;
import com.sytanix.yunnan.bean.User;
import com.sytanix.yunnan.bean.UserInfoBean;
import com.sytanix.yunnan.present.UserInfoPresenter;
import com.sytanix.yunnan.utils.CountDownTimerUtilsphone;
import com.sytanix.yunnan.utils.DialogShowUtils;
import com.sytanix.yunnan.utils.LogUtils;
import com.sytanix.yunnan.utils.Operator;
import com.sytanix.yunnan.utils.ToastUtil;
import com.sytanix.yunnan.utils.Validator;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class BindPhoneActivity extends BaseActivity implements ChnnelCallBack.UserInfoInterface {
    private Button modify_bt;
    private RelativeLayout backRat, icon_back;
    private EditText oldphone, newphone, VerificationCode;
    private TextView Codebt;
    private RelativeLayout getcode, oldmobile_layout;
    /**
     * Set when the loaded profile has no usable mobile number.
     */
    private boolean noOldmobile = false;
    private Button modifyBt;
    /**
     * Replaced by each code or confirm click that passes validation; the callbacks dismiss
     * whichever dialog the field holds when they run.
     */
    private ProgressDialog progressDialog;
    private ImageView right;
    /**
     * Read from the SKINSETTING preference; it chooses between the primary and the dark background
     * colour for the two buttons.
     */
    private boolean isSkinDefault;
    /**
     * Serves only as a loading indicator, spinning from initView until responseUserInfo stops it.
     */
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Registers in the application-wide list, and onDestroy removes it again. initView runs before
     * initData because initData colours and wires the views that initView finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindphone);
        MyApplication.activityList.add(this);
        initView();
        initData();
    }

    /**
     * Hands the header view id to the base class through resid.
     */
    @Override
    public void intBaseData() {
        resid = R.id.headRl;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.activityList.remove(this);
    }

    /**
     * 实例化一些view空间
     */
    private void initView() {
        // The skin flag is read here so that initData can use it to colour the buttons.
        isSkinDefault = sharedPreferences.getBoolean("SKINSETTING", false);
        getcode = (RelativeLayout) this.findViewById(R.id.getcode);
        // modifyBt and modify_bt are looked up by the same id, so both refer to the one confirm
        // button. The skin colour is applied through one field and the click listener through the
        // other.
        modifyBt = (Button) this.findViewById(R.id.modify_bt);
        right = (ImageView) this.findViewById(R.id.right);
        right.setVisibility(View.GONE);
        swipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.message_swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(Color.RED);
        swipeRefreshLayout.setRefreshing(true);
        Codebt = (TextView) this.findViewById(R.id.Codebt);
        backRat = (RelativeLayout) this.findViewById(R.id.backRat);
        oldphone = (EditText) this.findViewById(R.id.oldphone);
        newphone = (EditText) this.findViewById(R.id.newphone);
        newphone.setInputType(InputType.TYPE_CLASS_PHONE);
        modify_bt = (Button) this.findViewById(R.id.modify_bt);
        VerificationCode = (EditText) this.findViewById(R.id.VerificationCode);
        oldmobile_layout = (RelativeLayout) this.findViewById(R.id.oldmobile_layout);
        ((TextView) this.findViewById(R.id.titie)).setText("绑定手机号");
        icon_back = (RelativeLayout) this.findViewById(R.id.icon_back);
        icon_back.setVisibility(View.VISIBLE);
        icon_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
    }

    /**
     * 初始化需要的数据
     */
    private void initData() {
        // The profile request starts first and answers later through responseUserInfo; meanwhile
        // the buttons are coloured and wired right away.
        UserInfoPresenter userInfoPresenter = new UserInfoPresenter(this, this);
        userInfoPresenter.GetUserInfo();
        if(isSkinDefault)
        {
            getcode.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            modifyBt.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        }else
        {
            getcode.setBackgroundColor(getResources().getColor(R.color.skinblack));
            modifyBt.setBackgroundColor(getResources().getColor(R.color.skinblack));
        }
        getcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty number gets its own prompt before the format check. Only a valid number
                // hides the keyboard, shows the progress dialog and sends the code request, whose
                // callback dismisses that dialog.
                String Mobile = newphone.getText().toString();
                if (!TextUtils.isEmpty(Mobile)) {
                    if (!Validator.isMobile(Mobile)) {
                        Toast.makeText(BindPhoneActivity.this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
                    } else {
                        hideSoftInput();
                        progressDialog = new ProgressDialog(BindPhoneActivity.this);
                        progressDialog.setMessage("加载中...");
                        progressDialog.show();
                        getMySendMsg(Mobile);
                    }
                } else {
                    ToastUtil.showToast("请输入手机号");
                }
            }
        });
        modify_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                modifybt();
            }
        });
    }

    /**
     * Checks run in order (empty number, invalid format, empty code), and only the first one that
     * fails is reported. The progress dialog appears only when all of them pass.
     */
    private void modifybt() {
        final String Mobile = newphone.getText().toString();
        final String Code = VerificationCode.getText().toString();
        if (TextUtils.isEmpty(Mobile)) {
            ToastUtil.showToast("请输入手机号");
        } else if (!Validator.isMobile(Mobile)) {
            ToastUtil.showToast("手机号格式不正确");
        } else if (TextUtils.isEmpty(Code)) {
            ToastUtil.showToast("请输入验证码");
        } else {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("加载中...");
            progressDialog.show();
            getMyUpdateMobile(Mobile,Code);
        }
    }

    /**
     * Submits the new number together with its SMS code. The username, code and number are each
     * encrypted, and every "+" in the result is replaced by "%2B" before being sent as a query
     * parameter of a GET. On type 1 the new number is stored in the User singleton and the screen
     * closes. Other non-401 types show the server message when there is one, and a transport
     * failure only dismisses the dialog.
     */
    public void getMyUpdateMobile(final String mobile, final String code){
        HashMap<String, String> headers = new HashMap<String, String>();
        Map<String, String> map = new HashMap<String, String>();
        String username = User.getInstance().getUsername();
        // the request is not sent if encryption fails
        String checkcode;
        try {
            username = Operator.getInstance().encrypt(username);
            username = username.replace("+", "%2B");
            checkcode = Operator.getInstance().encrypt(code);
            checkcode = checkcode.replace("+", "%2B");
            String md = Operator.getInstance().encrypt(mobile);
            md = md.replace("+", "%2B");
            map.put("mobileno",md );
        } catch (Exception e) {
            e.printStackTrace();
            if(progressDialog != null){
                progressDialog.dismiss();
            }
            return;
        }
        map.put("userid", username);
        map.put("CheckCode", checkcode);
        OkHttpUtil.Builder().build(this)
                .doGetAsync(HttpInfo.Builder()
                                .setUrl("https://www.training-portal.example/ipad/default.aspx?method=UpdateMobile")
                                .addHeads(headers)
                                .addParams(map)
                                .build(),
                        new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException, Exception {
                                if(progressDialog != null){

                                    progressDialog.dismiss();
                                }
                                HttpResult httpResult = (HttpResult) JsonUitl.stringToObject(info.getRetDetail(), HttpResult.class);
                                // 401 is checked before success, so an expired session goes to the
                                // logout dialog instead of a message.
                                if(401 == httpResult.getType()){
                                    DialogShowUtils.showLoginOutDialog(BindPhoneActivity.this);
                                }else if(httpResult.getType() == 1){
                                    User.getInstance().setUserMobile(mobile);
                                    showToast("绑定成功");
                                    finish();
                                }else {
                                    if(httpResult.getMessage() != null){

                                        String message = httpResult.getMessage();
                                        showToast(message);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                if(progressDialog != null){

                                    progressDialog.dismiss();
                                }
                            }
                        });
    }

    /**
     * Requests an SMS code for the given number, encrypting the username and the number in the
     * same way as getMyUpdateMobile and sending both as GET parameters.
     */
    public void getMySendMsg(final String mobileNo){
        HashMap<String, String> headers = new HashMap<String, String>();
        Map<String, String> param = new HashMap<String, String>();
        String username = User.getInstance().getUsername();
        // the request is not sent if encryption fails
        String mobile;
        try {
            username = Operator.getInstance().encrypt(username);
            username = username.replace("+", "%2B");
            mobile = Operator.getInstance().encrypt(mobileNo);
            mobile = mobile.replace("+", "%2B");
        } catch (Exception e) {
            e.printStackTrace();
            if(progressDialog != null){
                progressDialog.dismiss();
            }
            return;
        }
        param.put("userid", username);
        param.put("mobileno", mobile);
        OkHttpUtil.Builder().build(this)
                .doGetAsync(HttpInfo.Builder()
                                .setUrl("https://www.training-portal.example/ipad/default.aspx?method=UpdateMobileSendCode")
                                .addHeads(headers)
                                .addParams(param)
                                .build(),
                        new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException, Exception {
                                if(progressDialog != null){

                                    progressDialog.dismiss();
                                }
                                LogUtils.e("getMySendMsg",info.getRetDetail());
                                HttpResult httpResult = (HttpResult) JsonUitl.stringToObject(info.getRetDetail(), HttpResult.class);
                                if(401 == httpResult.getType()){
                                    DialogShowUtils.showLoginOutDialog(BindPhoneActivity.this);
                                }else{
                                    // On type 1 the code button starts a countdown with a total of
                                    // 60 000 ms and an interval of 1 000 ms. The server message is
                                    // shown for any non-401 type, so a success can show both the
                                    // fixed toast and the server's text.
                                    if(httpResult.getType() == 1){
                                        showToast("短信已发送");
                                        CountDownTimerUtilsphone mc = new CountDownTimerUtilsphone(Codebt,1000 * 60, 1000);
                                        mc.start();
                                    }
                                    if(httpResult.getMessage() != null){
                                        String message = httpResult.getMessage();
                                        ToastUtil.showToast(message);
                                    }


                                }
                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                if(progressDialog != null){

                                    progressDialog.dismiss();
                                }
                                LogUtils.e("getMySendMsg",info.getRetDetail());
                            }
                        });
    }

    /**
     * Stops the spinner even when the profile is null; in that case the fields stay unchanged. A
     * number that is empty or a single space hides the old-number row and sets noOldmobile. Any
     * other number is shown in the old-number field.
     */
    @Override
    public void responseUserInfo(UserInfoBean userInfoBean) {
        swipeRefreshLayout.setRefreshing(false);
        if (userInfoBean != null) {
            String Mobile = userInfoBean.getUserMobile();
            if (!TextUtils.isEmpty(Mobile) && !"".equals(Mobile) && !" ".equals(Mobile)) {
                oldphone.setText(userInfoBean.getUserMobile());
            } else {
                oldmobile_layout.setVisibility(View.GONE);
                noOldmobile = true;
            }
        }
    }

    /**
     * Hides the keyboard only when the input method is active and some view has focus, using the
     * focused view's window token. With no focused view it does nothing.
     */
    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService
                (INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), 0);
        }
    }
}
