/*
 * Runs the login screen. It prefills saved credentials and checks the input and privacy consent.
 * It then posts the account, password and device MAC to the server, and on success fills and saves
 * the shared User singleton. onCreate wires views, then listeners, then saved data, then intent
 * options, because listeners and data all touch the views found first. A login tap goes to the
 * consent check (with a dialog if the box is unticked), then checkLogin, then loginRequiest, then
 * an async callback that either returns RESULT_OK to the caller or opens MainActivity.
 */
package com.sytanix.yunnan.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.base.ActivityCollector;
import com.jylib.base.BaseActivity;
import com.jylib.callback.Callback;
import com.jylib.util.JsonUitl;
import com.sytanix.yunnan.MainActivity;
import com.sytanix.yunnan.MyApplication;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.bean.MyClickSpan;
import com.sytanix.yunnan.bean.User;
import com.sytanix.yunnan.bean.UserInfo;
import com.sytanix.yunnan.db.BaseDBHelper;
import com.sytanix.yunnan.event.EventChangeFragmnet;
import com.sytanix.yunnan.utils.ImeiUtils;
import com.sytanix.yunnan.utils.LogUtils;
import com.sytanix.yunnan.utils.ProgressDlgUtil;
import com.sytanix.yunnan.utils.SaveDataUtil;
import com.sytanix.yunnan.utils.ToastUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    RelativeLayout icon_back;//标题头部
    Button loginButton;
    EditText accountEt;
    EditText passWordEt;
    ImageView pwIconTv;
    Button  login_bt_regin; //注册
    TextView Forgotpassword;//忘记密码
    SaveDataUtil saveDataUtil;
    /**
     * Mirrors the stored remember-password setting; loadDatas loads it and the pw icon click flips
     * this field and SaveDataUtil together.
     */
    boolean isSavePw = false;
    //6-16位字母与数字组合
    String regex = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,16}$";
    private SharedPreferences sharedPreferences;
    /**
     * Read from the SKINSETTING preference: true picks the light button background and orange link
     * tint, false the dark background and brown tint.
     */
    private boolean isSkinDefault;

    ImageView  ivNewpw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // initViews must run first, since initListener and loadDatas use the views it looks up,
        // and richText needs isSkinDefault, which it sets before building the link.
        initViews();
        initListener();
        loadDatas();
        initVariables();
    }

    /**
     * When true, a successful login sets RESULT_OK and finishes instead of starting MainActivity,
     * for callers that opened this screen for a result.
     */
    boolean needCallback;
    private boolean isNewMainActivity;
    /**
     * 初始化变量
     */
    protected void initVariables() {
        Bundle bundle = getIntent().getExtras();
        // With no extras both flags keep their false defaults.
        if (bundle == null) return;
        needCallback = bundle.getBoolean("NeedCallback", false);
        isNewMainActivity = getIntent().getBooleanExtra("isNewMainActivity", false);
    }

    public void loadDatas(){
        // saveDataUtil is created here, and both the remember-password click listener and the
        // login success callback use it, so it has to exist before any click is handled.
        saveDataUtil = new SaveDataUtil(this);
        isSavePw = saveDataUtil.getIsSavePw();
        // Prefill comes from the User singleton, which the success path fills and saves; with
        // remembering off the fields stay empty.
        if (isSavePw) {
            accountEt.setText(User.getInstance().getUsername());
            passWordEt.setText(User.getInstance().getUserPwd());
            pwIconTv.setImageResource(R.mipmap.getpw);
        } else {
            pwIconTv.setImageResource(R.mipmap.forgetpw);
        }

        ivNewpw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visibility is tracked by the transformation method itself. The HideReturns
                // singleton means the password is shown, so this branch masks it. Any other
                // method, the default included, counts as hidden and the else branch reveals it.
                if (passWordEt.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                    //密码隐藏
                    passWordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    // The cursor is placed after the trimmed text so typing continues at the end.
                    passWordEt.setSelection(passWordEt.getText().toString().trim().length());
                    ivNewpw.setImageResource(R.mipmap.guanbi);
                } else {
                    passWordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passWordEt.setSelection(passWordEt.getText().toString().trim().length());
                    ivNewpw.setImageResource(R.mipmap.xianshi);
                }

            }
        });
    }

    public void initViews() {
        ivNewpw =(ImageView)findViewById(R.id.iv_newpw);
        login_bt_regin =(Button)findViewById(R.id.login_bt_regin);//注册
        Forgotpassword =(TextView)findViewById(R.id.Forgotpassword);//忘记密码
        pwIconTv=(ImageView)findViewById(R.id.pw_icon);
        accountEt = (EditText) findViewById(R.id.loginAccountEt);
        passWordEt = (EditText) findViewById(R.id.loginPwEt);
        loginButton = (Button) findViewById(R.id.loginBtn);
        icon_back = (RelativeLayout)findViewById(R.id.icon_back);
        TextView titie =(TextView)findViewById(R.id.titie); //头部的的标题
        titie.setText("登录");
        // The file name is the package name plus "_preference"; with no SKINSETTING entry the dark
        // look is used.
        sharedPreferences = getSharedPreferences(getPackageName() + "_preference", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        isSkinDefault = sharedPreferences.getBoolean("SKINSETTING", false);
        checkbox1 = (CheckBox) findViewById(R.id.checkbox1);
        tvUserPrivacyAgreement = (TextView) findViewById(R.id.user_privacy_agreement);
        String privacy = getResources().getString(R.string.user_privacy_agreement);
        tvUserPrivacyAgreement.setText(richText(privacy));//绑定隐私协议的富文本
        // LinkMovementMethod is what lets the ClickableSpan receive taps.
        tvUserPrivacyAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        if (isSkinDefault) {
            /** 设置登录按钮背景 **/
            loginButton.setBackground(getResources().getDrawable(R.drawable.background_button));
        } else {
            loginButton.setBackground(getResources().getDrawable(R.drawable.background_button_dark));
        }
    }

    /**
     * Builds the agreement text: everything from index 6 to the end becomes a tappable link to the
     * privacy policy page, tinted by skin. For a 12-character string, characters 0–5 stay plain
     * and 6–11 are linked. Flag 17 is SPAN_INCLUSIVE_EXCLUSIVE. The string needs at least 6
     * characters, or setSpan throws.
     */
    private SpannableString richText(String s) {
        SpannableString spannableString = new SpannableString(s);
        //隐私政策
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(LoginActivity.this, WebActivity.class)
                        .putExtra("URL", "http://docs.example:8080/update/monotouch/yunnan/privacyPolicyApp.html")//隐私政策
                        .putExtra("Title", "隐私政策"));
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                // The clickable span paints transparent with no underline, leaving the
                // ForegroundColorSpan added over the same range to supply the visible color.
                super.updateDrawState(ds);
                ds.setColor(Color.TRANSPARENT);
                ds.setUnderlineText(false); //去掉下划线
            }

        }, 6, s.length(), 17);
        //判断是否是暗夜模式
        if (isSkinDefault) {
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFA32F")), 6 ,s.length(),17);
        } else {
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#9A7E5E")), 6 ,s.length(),17);
        }

        return spannableString;
    }

    private long mExitTime = 0;
    @Override
    protected void onDestroy() {

        super.onDestroy();
    }
    public void initListener(){
        //登录
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is closed only when the password field has focus, before any dialog
                // or progress dialog appears.
                if (passWordEt.hasFocus()) {
                    hideSoftInput();
                }
                // With the box unticked, login goes through the consent dialog, whose confirm
                // button ticks it and calls checkLogin again.
                if (!checkbox1.isChecked()){
                    DialogPrivace();
                    return;
                }
                checkLogin();
            }
        });
        //注册
        login_bt_regin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this,RegisterActivity.class);
                startActivity(intent);
            }
        });
        pwIconTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The in-memory flag and the stored one flip together, and the icon shows the new
                // state: getpw for on, forgetpw for off.
                if (isSavePw) {
                    isSavePw = false;
                    saveDataUtil.setIsSavePw(false);
                    pwIconTv.setImageResource(R.mipmap.forgetpw);
                } else {
                    saveDataUtil.setIsSavePw(true);
                    isSavePw = true;
                    pwIconTv.setImageResource(R.mipmap.getpw);
                }
            }
        });
        //忘记密码
        Forgotpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent (LoginActivity.this,FindPwdOneActivity.class);
                startActivity(intent);
            }
        });


        //头部返回
        icon_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(LoginActivity.this,MainActivity.class);
                // If MainActivity is already in the task, the activities above it, this one
                // included, are closed.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    /**
    * Desc: 校验登录输入参数
    */
    public void checkLogin() {

        // Both fields are trimmed, so a password made only of spaces counts as empty.
        String account = accountEt.getText().toString().trim();
        String password = passWordEt.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            showToast("请输入用户名");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showToast("请输入密码");
            return;
        }
        try {
            // Each '+' is replaced by its percent-escape before sending, so "a+b1" goes out as
            // "a%2Bb1". The MAC comes from ImeiUtils.
            loginRequiest(account,password.replace("+", "%2B"), ImeiUtils.getAdresseMAC(this));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录请求
     */

    public void loginRequiest(final String UserID,String  password, String mac) throws UnsupportedEncodingException {
        // The progress dialog is dismissed in both callbacks, so every finished request closes it.
        // The password arriving here is already %2B-escaped, and that form is what gets stored in
        // User and SaveDataUtil on success.
        final ProgressDialog progressDialog = ProgressDlgUtil.showPD(this,"   正在登录，请稍候......");
        final Map<String,String> map = new HashMap<>();
        map.put("UserID",UserID);
        map.put("password",password);
        map.put("mac",  mac);

        String url = "https://api.example/ipad/default.aspx?method=ValidateUser";
        Log.e("loginRequiest",url);

        // The request runs asynchronously with the map as its parameters; the callbacks below
        // update the UI and the User state.
        OkHttpUtil.getDefault(this).doAsync(
                HttpInfo.Builder()
                        .setUrl(url)
                        .addParams(map)
                        .setRequestType(1).build(), new Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                progressDialog.dismiss();
                LogUtils.e("loginRequiest",info.getRetDetail()+info.getRetCode());
                showToast("网络连接失败..");
            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException, JSONException {
                LogUtils.e("loginRequiest",info.getRetDetail());

                progressDialog.dismiss();
                String response = info.getRetDetail();

                //解析原始数据判断，而不是解析后的实体类判断
                int result=Integer.parseInt((new JSONObject(response)).getString("Result"));
                if(1==result) {
                    BaseDBHelper.clearInstance();
                    UserInfo userInfo = (UserInfo) JsonUitl.stringToObject(response, UserInfo.class);

                    // reset() clears the previous user's fields first, so any field not set below
                    // keeps its reset value. Account and username both take the typed UserID
                    // rather than a server value.
                    User.getInstance().reset();
                    User.getInstance().setUserAccount(UserID);
                    User.getInstance().setUsername(UserID);
                    User.getInstance().setUserPwd(password);

                    //学分积分
                    User.getInstance().setTotalCreditshengji(userInfo.getTotalCreditshengji());//个人总积分
                    User.getInstance().setUserBatch_statuscheckshengji(
                            userInfo.getUserBatch_statuscheckshengji());
                    User.getInstance().setAppointCreditshengji(userInfo.getAppointCreditshengji());//专业课学分，专业课日升积分
                    User.getInstance().setElectiveCreditshengji(userInfo.getElectiveCreditshengji());//选修课学分，选修课日升积分
                    User.getInstance().setRequiredCreditshengji(userInfo.getRequiredCreditshengji()); //公需课学分，公需课日升积分

                    User.getInstance().setScoreRank(userInfo.getScoreRank());
                    User.getInstance().setNeedTotaCreditshengji(userInfo.getNeedTotaCreditshengji());//总积分应修学分
                    User.getInstance().setNeedRequiredCreditshengji(userInfo.getNeedRequiredCreditshengji());//标准必修课

                    //以下为课题研究需要的字段
                    User.getInstance().setTopicPassCount(userInfo.getTopicPassCount());
                    User.getInstance().setTopicCount(userInfo.getTopicCount());

                    User.getInstance().setUserType(userInfo.getUserType());
                    User.getInstance().setUserPhoto(userInfo.getUserPhoto());
                    User.getInstance().setIszwy(userInfo.getIszwy());


                    //手机号码
                    User.getInstance().setUserMobile(userInfo.getUserMobile());
                    // The login flag is set before save(), so the saved record is marked logged
                    // in.
                    User.getInstance().setLogin(true);
                    User.getInstance().save();


                    Log.e("sx","userInfo.getTopicPassCount()=="+userInfo.getTopicPassCount());

                    Log.e("sx","userInfo.getNeedRequiredCreditshengji()=="+userInfo.getNeedRequiredCreditshengji());

                    // These app flags and the stored account and password are written on every
                    // successful login, whatever the remember-password setting says.
                    saveDataUtil.setOutLogin(false);
                    MyApplication.currentAppLogin =true;
                    //记住登录信息
                    saveDataUtil.setUserAndPw(UserID, password);
                    if (needCallback) {
                        LoginActivity.this.setResult(RESULT_OK);
                        LoginActivity.this.finish();
                    } else {
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                } else {
                    // Bad credentials leave User untouched and keep this screen open.
                    ToastUtil.showToast("用户名或密码错误");
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key's down event is handled here and consumed; other keys go to the base
        // class.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // When logged out, back goes to MainActivity and posts EventChangeFragmnet(0). When
            // logged in, a second press within 2000 ms exits through ActivityCollector. A press at
            // 10000 ms with mExitTime 0 shows the hint and stores 10000. A press at 11500 ms comes
            // 1500 ms later, so the app exits; one at 12500 would only show the hint again.
            if (!User.getInstance().isLogin()) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                EventBus.getDefault().post(new EventChangeFragmnet(0));
            } else {
                if ((System.currentTimeMillis() - mExitTime) > 2000) {
                    ToastUtil.showToast(getString(R.string.app_exit_hint));
                    mExitTime = System.currentTimeMillis();
                } else {
                    ActivityCollector.getInstance().existApp();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    //---------------------隐私政策-----------------------

    private TextView tvUserPrivacyAgreement;
    private TextView btn_confim;
    private CheckBox checkbox1;
    
    /**
     * Hides the keyboard for whichever view has focus; does nothing when the IME is inactive or no
     * view is focused.
     */
    public void hideSoftInput() {
        InputMethodManager systemService = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (systemService.isActive() && getCurrentFocus()!= null){
            systemService.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),0);
        }
    }


    /**
     * Consent dialog shown when login is tapped with the box unticked. Its window content is set
     * after show(), replacing the AlertDialog's default layout. Confirm ticks the box and runs
     * checkLogin; Cancel or a tap outside only closes it.
     */
    public void  DialogPrivace(){
        AlertDialog dialog180 = new AlertDialog.Builder(this).create();
        dialog180.setCanceledOnTouchOutside(true);
        dialog180.show();
        final Window window = dialog180.getWindow();
        window.setContentView(R.layout.dialog_privacy_choose);
        Button btn_cancel =(Button)window.findViewById(R.id.btn_cancel);
        final Button btn_confim =(Button)window.findViewById(R.id.btn_confim);
        final TextView tvContent =(TextView)window.findViewById(R.id.tvContent);
        // Only the 《隐私政策》 part of the message is tappable, and it opens the same policy page as
        // the agreement link.
        setTextHighLightWithClick(tvContent, "登录需要您阅读并同意《隐私政策》",
                "《隐私政策》", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(LoginActivity.this, WebActivity.class)
                                .putExtra("URL", "http://docs.example:8080/update/monotouch/yunnan/privacyPolicyApp.html") //隐私政策地址
                                .putExtra("Title", "隐私政策"));

                    }
                });

        btn_confim.setOnClickListener(v -> {
            dialog180.dismiss();
            checkbox1.setChecked(true);
            checkLogin();
        });
        btn_cancel.setOnClickListener(v -> dialog180.dismiss());
    }

    /**
     * 局部文字变色并添加点击事件
     *
     * @param tv            控件
     * @param content       文本内容
     * @param text          允许点击的文字
     * @param clickListener 点击监听
     */
    public static void setTextHighLightWithClick(TextView tv, String content, String text, View.OnClickListener clickListener) {
        //设置该属性，使其支持点击
        tv.setClickable(true);
        // A transparent highlight hides the press background on tapped spans, and
        // LinkMovementMethod routes taps to the spans.
        tv.setHighlightColor(Color.TRANSPARENT);
        tv.setMovementMethod(LinkMovementMethod.getInstance());

        SpannableString spannableString = new SpannableString(content);
        // text is compiled as a regular expression, not as a literal; the value passed above has
        // no regex metacharacters, so it matches itself. Each occurrence gets its own click span,
        // and with no match the text stays plain.
        Pattern pattern = Pattern.compile(text);
        Matcher matcher = pattern.matcher(spannableString);

        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();

            // EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is inserted at either
            // edge.
            spannableString.setSpan(new MyClickSpan(clickListener), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        tv.setGravity(Gravity.LEFT | Gravity.TOP);
        tv.setText(spannableString);
    }

    @Override
    public void intBaseData() {

    }
}
