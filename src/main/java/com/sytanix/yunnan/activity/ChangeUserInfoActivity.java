/*
 * Lets the signed-in user view and edit their profile. On create, the views are bound and
 * GetUserInfo fills the name, group, email, phone and sex fields while the pull-to-refresh spinner
 * runs. Tapping submit runs UserInfo, which validates email, phone and sex and hands them to
 * getUpdateUserInfo. That method posts an update request and closes the screen when the reply
 * signals success. The activity sits in MyApplication's activity list from onCreate until
 * onDestroy removes it.
 */
package com.sytanix.yunnan.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.base.BaseActivity;
import com.jylib.callback.Callback;
import com.jylib.util.JsonUitl;
import com.sytanix.yunnan.MyApplication;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.bean.GetDegreeBean;
import com.sytanix.yunnan.bean.User;
import com.sytanix.yunnan.bean.UserInfoBean;
import com.sytanix.yunnan.utils.ImeiUtils;
import com.sytanix.yunnan.utils.LogUtils;
import com.sytanix.yunnan.utils.ToastUtil;
import com.sytanix.yunnan.utils.Validator;
import com.lvfq.pickerview.TimePickerView;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ChangeUserInfoActivity extends BaseActivity implements View.OnClickListener {
    private EditText name_userinfo,GroupId_userinfo,Email_userinfo,Tel_userinfo;
    private RelativeLayout backRat;
    private TextView sex_userinfom,sex_userinfo;
    private Button submitBT;
    private RadioButton boy, girl;
    private List<String> Degree_list = new ArrayList();
    private List<String> GetGrade_list = new ArrayList();
    RelativeLayout groupname_Rlayout;
    RelativeLayout icon_back;
    private SwipeRefreshLayout swipeRefreshLayout;
    String format = "";
    TimePickerView.Type type = null;
    List<GetDegreeBean> DegreeBeenlist = new ArrayList<>();
    List<GetDegreeBean> GradeBeenlist = new ArrayList<>();
    int degreeCode = -1;
    int GradeCode = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        // Joins the application-wide activity list; onDestroy removes it again, so the two calls
        // stay paired.
        MyApplication.activityList.add(this);
        // initview must run before initData, because initData sets the listener on submitBT and
        // the request callbacks write into the views bound there.
        initview();
        initData();
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Pulling is enabled again each time the screen starts; the GetUserInfo success path turns
        // it off once data has arrived.
        swipeRefreshLayout.setEnabled(true);
    }
    @Override
    public void intBaseData() {
        // Gives BaseActivity the id of the header layout through the inherited resid field.
        resid = R.id.headRl;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.activityList.remove(this);
    }
    private void initview(){
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.message_swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(Color.RED);
        // The spinner shows at once because initData starts the profile request right after this;
        // both GetUserInfo callbacks stop it.
        swipeRefreshLayout.setRefreshing(true);
        type = TimePickerView.Type.YEAR_MONTH_DAY;
        format = "yyyy-MM-dd";

        boy = (RadioButton) findViewById(R.id.boy_userinfo);
        girl = (RadioButton) findViewById(R.id.girl_userinfo);
        backRat = (RelativeLayout) findViewById(R.id.backRat);
        name_userinfo = (EditText) findViewById(R.id.name_userinfo);
        GroupId_userinfo = (EditText) findViewById(R.id.GroupId_userinfo);
        groupname_Rlayout = (RelativeLayout) findViewById(R.id.groupname_Rlayout);

        Email_userinfo = (EditText) findViewById(R.id.Email_userinfo);
        sex_userinfo = (TextView) findViewById(R.id.sex_userinfo);

        Tel_userinfo = (EditText) findViewById(R.id.Tel_userinfo);
        Tel_userinfo.setInputType(InputType.TYPE_CLASS_PHONE);
        submitBT = (Button) findViewById(R.id.submitBT);
        TextView titletx = (TextView)findViewById(R.id.titie);
        titletx.setText("个人信息修改");
        icon_back = (RelativeLayout)findViewById(R.id.icon_back);
        icon_back.setVisibility(View.VISIBLE);
        icon_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private void initData(){
        GetUserInfo();
        GetGradeList();
        GetDegreeList();
        submitBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfo();
            }
        });
    }
    //修改信息
    private void UserInfo() {
        // Checks run in a fixed order: a non-empty email must pass Validator.isEmail, the phone
        // must be non-empty, and one sex button must be checked. The first failing check shows a
        // toast and returns without a request. Name and group are read, but only email, sex and
        // phone reach getUpdateUserInfo.
        String CNNAME = name_userinfo.getText().toString();
        String GroupId = GroupId_userinfo.getText().toString();
        String Email = Email_userinfo.getText().toString();

        String Tel = Tel_userinfo.getText().toString();
        // An empty email skips the format check and is sent as an empty value.
        if (!TextUtils.isEmpty(Email)) {
            if (!Validator.isEmail(Email)) {
                Toast.makeText(this, "电子邮箱格式不正确", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (TextUtils.isEmpty(Tel)) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        String sex;
        // Sex is coded "1" for the boy button and "0" for the girl button, the same codes
        // GetUserInfo reads back.
        if (boy.isChecked()) {
            sex = "1";
        } else if (girl.isChecked()) {
            sex = "0";
        } else {
            ToastUtil.showToast("请选择性别");
            return;
        }
        getUpdateUserInfo(Email, sex, Tel);
    }
    public void getUpdateUserInfo(String Email,String sex,String Tel){
        String encodedEmail = Email;
        String encodedTel = Tel;
        try {
            encodedEmail = URLEncoder.encode(Email, "UTF-8");
            encodedTel = URLEncoder.encode(Tel, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = "https://www.learning-portal.example/ipad/default.aspx?" +
                "method=Register&UserMobile=" +   encodedTel+"&Type=update"+
                "&USERID=" + User.getInstance().getUsername() +
                "&UserEmail="+   encodedEmail+"&UserSex="+sex;
        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().setUrl(url).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                LogUtils.e("getUpdateUserInfo",info.getRetDetail());
                // Success means the reply text contains the character 1 anywhere. A reply without
                // it shows no toast and leaves the screen open.
                if (info.getRetDetail().contains("1")){
                    showToast("修改成功");
                    finish();
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                LogUtils.e("getUpdateUserInfo",info.getRetDetail());
                showToast("修改失败");
            }
        });
    }

    /**
     * Parses text in the yyyy-MM-dd HH:mm:ss pattern with the default locale and time zone. Throws
     * ParseException when the start of the text does not match.
     */
    Date getDateWithDateString(String DateString) throws ParseException {
        SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
        Date date = formatter.parse(DateString);
        return date;
    }

    /**
     * Sends the stored user id, password and the device MAC from ImeiUtils as request parameters,
     * then copies the reply into the form.
     */
    public void GetUserInfo(){
        String url = "https://www.learning-portal.example/ipad/default.aspx?method=GetUserInfo";

        Map<String, String> params = new HashMap<>();
        params.put("UserId", User.getInstance().getUsername());
        params.put("Password", User.getInstance().getUserPwd());
        params.put("mac", ImeiUtils.getAdresseMAC(this));
        OkHttpUtil.getDefault(this).doAsync(HttpInfo.Builder().setUrl(url).addParams(params).setRequestType(1).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                // The spinner stops half a second after the reply arrives. Pulling is then
                // disabled until onStart enables it again.
                Handler handler  = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //数据返回后停止并关闭下拉刷新
                        swipeRefreshLayout.setRefreshing(false);
                        swipeRefreshLayout.setEnabled(false);
                    }
                },500);
                String   detail = info.getRetDetail();
                LogUtils.e("GetUserInfo", detail);
                // The reply must be a JSON object; anything else makes the constructor throw
                // before any field is filled. The object is re-serialized and mapped onto
                // UserInfoBean.
                JSONObject response = new JSONObject(detail);
                UserInfoBean bean = (UserInfoBean) JsonUitl.stringToObject(response.toString(),UserInfoBean.class);
                if (bean != null){
                    name_userinfo.setText(bean.getUsername());
                    // The group row shows only for a non-empty group. Otherwise it becomes
                    // INVISIBLE, which hides it but keeps its space in the layout.
                    if (!TextUtils.isEmpty(bean.getUsergroup())){
                        GroupId_userinfo.setText("" +bean.getUsergroup());
                        groupname_Rlayout.setVisibility(View.VISIBLE);
                    }else {
                        groupname_Rlayout.setVisibility(View.INVISIBLE);
                    }

                    Email_userinfo.setText(bean.getUserEmail());
                    Email_userinfo.setSelection(Email_userinfo.getText().length());//光标最后一位
                    Tel_userinfo.setText(bean.getUserMobile());
                    Tel_userinfo.setSelection(Tel_userinfo.getText().length());//光标最后一位

                    // A sex code other than "1" or "0" checks neither button, and UserInfo then
                    // refuses to submit until the user picks one.
                    if ("1".equals(bean.getUserSex())){
                        boy.setChecked(true);}
                    if ("0".equals(bean.getUserSex())){
                        girl.setChecked(true);}
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                // On failure the spinner stops but pulling stays enabled, unlike the success path.
                swipeRefreshLayout.setRefreshing(false);
                showToast("获取信息失败");
            }
        });
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
        }
    }
    private void hideSoftInput(){
        // Hides the keyboard for the focused view's window when the input method reports itself
        // active.
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm.isActive()){
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    public void GetDegreeList(){
    }
    public void GetGradeList(){
    }

}
