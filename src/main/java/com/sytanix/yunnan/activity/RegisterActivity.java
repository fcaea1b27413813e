/*
 * Registration screen that collects the form, loads a grade list and a group list on create, and
 * posts the result to the server. A grade is picked from a bottom wheel picker whose position
 * indexes the parallel lists GetGrade_list and DegreeBeenlist, and a department is picked in
 * GroupActivity and returned through onActivityResult. The chosen ids live in getGroup and
 * getlevel, which stay -1 until a choice is made and are sent as strings. Each server reply
 * carries a Type: 401 opens the login-out dialog, 1 means success, and any other value shows the
 * server's message when there is one.
 */
package com.sytanix.yunnan.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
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
import com.sytanix.yunnan.bean.GroupInfo;
import com.sytanix.yunnan.bean.HttpResult;
import com.sytanix.yunnan.utils.CountDownTimerUtilsphone;
import com.sytanix.yunnan.utils.DialogShowUtils;
import com.sytanix.yunnan.utils.LogUtils;
import com.sytanix.yunnan.utils.PickerUtil;
import com.sytanix.yunnan.utils.ToastUtil;
import com.sytanix.yunnan.utils.Validator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  注册页面
 */
public class RegisterActivity extends BaseActivity {
    EditText userPwEt, accountEt, verificationEt, confirmPwEt, idEt, phoneEt, nameEt;
    RelativeLayout backRat, levelRat;

    Button regBtn,verCodeBtn;
    private Context context;

    TextView departTv;
    TextView levelTv;
    List<GroupInfo> groupInfoList;
    /**
     * Department id returned by GroupActivity; -1 until a result arrives.
     */
    int getGroup = -1;
    /**
     * Id of the picked grade; -1 until picked. checkRegister does not require a pick, so an
     * unpicked grade is sent as "-1".
     */
    int getlevel = -1;
    /**
     * Holds only the beans with non-blank names, so a picker position can be used to index both
     * this list and GetGrade_list.
     */
    List<GetDegreeBean> DegreeBeenlist = new ArrayList<>();
    /**
     * Replaced by each group-list response; the non-blank group names go into GetGroup_list.
     */
    List<GetDegreeBean> GetGroupList = new ArrayList<>();
    int levelCode = -1;
    private List<String> GetGrade_list = new ArrayList<>();
    private List<String> GetGroup_list = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initViews();
        loadDatas();
    }
    @Override
    public void intBaseData() {
        resid = R.id.headRl;
    }

    public void initViews(){
        verCodeBtn = (Button) findViewById(R.id.reg_verCodeBtn);
        phoneEt = (EditText) findViewById(R.id.reg_phoneEt);
        levelTv = (TextView) findViewById(R.id.reg_levelTv);
        idEt = (EditText) findViewById(R.id.reg_idEt);
        departTv = (TextView) findViewById(R.id.reg_departTv);
        nameEt = (EditText) findViewById(R.id.reg_nameEt);
        confirmPwEt = (EditText) findViewById(R.id.reg_confirmPwEt);
        backRat = (RelativeLayout) findViewById(R.id.backRat);
        accountEt = (EditText) findViewById(R.id.reg_accountEt);
        userPwEt = (EditText) findViewById(R.id.reg_userPwEt);
        verificationEt = (EditText) findViewById(R.id.reg_verificationEt);
        regBtn = (Button) findViewById(R.id.reg_Btn);
        levelRat = (RelativeLayout) findViewById(R.id.levelRat);
        // The phone input type brings up a numeric keypad for both the code field and the phone
        // field.
        verificationEt.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneEt.setInputType(InputType.TYPE_CLASS_PHONE);
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RegisterActivity.this.finish();
            }
        });
        regBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //注册
                checkRegister();
            }
        });
        verCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //验证码
                checkSmgCode();
            }
        });
    }
    /**
     *  发送短信
     * */
    public void checkSmgCode(){
        // Unlike checkRegister, the number is not trimmed before it is validated and sent.
        String phone = phoneEt.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast("请输入手机号");
        } else {
            boolean isMobile = Validator.isMobile(phone);
            if (true != isMobile) {
                Toast.makeText(RegisterActivity.this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
            } else {
                getMySendMsg(phone);
            }
        }

    }

    private void hideSoftInput() {
        // Hides the keyboard before the wheel picker opens so that the picker is not covered.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void loadDatas(){
        // The request is asynchronous; the picker reads GetGrade_list each time it is tapped, so
        // it shows only the names that have arrived by then.
        GetGradeList();
        levelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                PickerUtil.alertBottomWheelOption(RegisterActivity.this, (ArrayList<String>) GetGrade_list, new PickerUtil.OnWheelViewClick() {
                    @Override
                    public void onClick(View view, int postion) {
                        // Example: picking position 2 shows the third name and stores the id of
                        // the third bean in getlevel.
                        levelTv.setText(GetGrade_list.get(postion));
                        GetDegreeBean getDegreeBean = DegreeBeenlist.get(postion);
                        getlevel = getDegreeBean.getId();
                        // The text color changes once a grade has been chosen.
                        levelTv.setTextColor(Color.parseColor("#666666"));
                    }
                });
            }
        });
        GetGroupList();
        departTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the shared selection map before GroupActivity opens with request code 1,
                // so no earlier selection carries over.
                MyApplication.getInstance().selectGroupMap.clear();
                Intent it =new Intent(RegisterActivity.this,GroupActivity.class);
                startActivityForResult(it,1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result is applied; if groupId is absent it defaults to 0.
        if (resultCode == RESULT_OK) {
            String groupName = data.getStringExtra("groupName");
            int groupInt = data.getIntExtra("groupId", 0);
            departTv.setText(groupName);
            getGroup = groupInt;

        }
    }

    /**
     * 获取手机验证码
     *
     */
    public void getMySendMsg(String mobile){
        Map<String, String> mHeaders = new HashMap<>();//设置请求头
        Map<String, String> params = new HashMap<>();
        // The only parameter is MobileNo; the headers map stays empty.
        params.put("MobileNo",mobile);

        OkHttpUtil.Builder().setCacheType(2).build(this)
                .doPostAsync(
                        HttpInfo.Builder().setUrl("https://www.training-portal.example/ipad/default.aspx?method=SendMsg?")
                                .addHeads(mHeaders)//添加请求头参数
                                .addParams(params)//添加请求体参数
                                .build()
                , new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        String ret = info.getRetDetail();
                        HttpResult httpResult = (HttpResult) JsonUitl.stringToObject(ret, HttpResult.class);
                        // Session expiry is handled before Type is read for success.
                        if(401 ==  httpResult.getType()){
                            DialogShowUtils.showLoginOutDialog(RegisterActivity.this);
                            return;
                        }
                        int type = httpResult.getType();
                        if(type==1){
                           showToast("短信已发送");
                            // On success the countdown helper runs on verCodeBtn for 60000 ms in
                            // 1000 ms steps.
                            new CountDownTimerUtilsphone(verCodeBtn, 60000, 1000).start();
                        }else{
                            String message= httpResult.getMessage();
                            if(message!=null){
                                Toast.makeText(RegisterActivity.this,message,Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        // Only a transport failure reaches here; a server rejection is handled by
                        // the message branch in onSuccess.
                        showToast("验证码发送失败，请检查网络");
                    }
                });
    }


    /**
     * 检验注册信息
     *
     */
    public void checkRegister(){
        // Every field is trimmed except the verification code.
        String account = accountEt.getText().toString().trim();       //用户名
        String pswInput = userPwEt.getText().toString().trim();
        String pswConfirm = confirmPwEt.getText().toString().trim();  //确认密码
        String name = nameEt.getText().toString().trim();             //姓名
        // This is the department name shown on screen and is only checked for emptiness; the id
        // actually sent comes from getGroup.
        String groupId = departTv.getText().toString().trim();        //部门/军衔/职务级别
        String idCard = idEt.getText().toString().trim();             //身份证号
        String mobile = phoneEt.getText().toString().trim();          //手机号
        String grade = levelTv.getText().toString().trim();          //等级
        String verCode = verificationEt.getText().toString();          //验证码

        if(TextUtils.isEmpty(account)){
            showToast("请输入用户名");
            return;
        }else{
            // Each character is upper-cased and must fall in '0'..'9' (48-57) or 'A'..'Z' (65-90).
            // For example "ab12" passes, while "a_1" fails at '_' (95).
            for(int i=0; i<account.length(); i++){
                char c = account.toUpperCase().charAt(i);
                if( !((c>=48 && c<=57) || (c>=65 && c<=90)) ){
                    showToast("用户名只能是数字或者字母");
                    return;
                }
            }
        }

        if(TextUtils.isEmpty(pswInput)){
            showToast("请输入密码");
            return;
        }else{
            // The range is inclusive, so a 5-character password is rejected and a 16-character one
            // is accepted.
            int pswLen = pswInput.length();
            if(pswLen < 6 || pswLen>16){
                showToast("密码长度必须为 6~16个字符");
                return;
            }
        }
        if(TextUtils.isEmpty(pswConfirm)){
            showToast("请输入确认密码");
            return;
        }
        // Both values are compared after trimming, so surrounding spaces do not cause a mismatch.
        if(!pswConfirm.equals(pswInput)){
            showToast("两次输入的密码不一致");
            return;
        }
        if(TextUtils.isEmpty(name)){
            showToast("请输入姓名");
            return;
        }
        if(TextUtils.isEmpty(groupId)){
            showToast("请选择部门");
            return;
        }
        // The ID card and mobile fields are optional and are validated only when filled in.
        if(!TextUtils.isEmpty(idCard)){
            boolean isIdCard = Validator.isIDCard(idCard);
            if (true != isIdCard) {
                Toast.makeText(this, "身份证格式不正确", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if(!TextUtils.isEmpty(mobile)){
            boolean isMobile = Validator.isMobile(mobile);
            if (true != isMobile) {
                Toast.makeText(this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // String concatenation turns the ids into text, for example getGroup 12 becomes "12".
        String fcCollegeId = "" + getGroup;
        String grade_id = "" + getlevel;
        // The code is passed exactly as typed with no emptiness check, and isFaceRegister is
        // always "false" from this screen.
        registerRequest(account,pswInput,name,fcCollegeId,idCard,grade_id,mobile,verCode,"false");
    }

    /**
     * 注册请求
     *
     */
    public void registerRequest(String account,String psw,String name,String FcCollegeId,String IdCard,String grade,String Mobile
            ,String Verification,String isFaceRegister){

        Map<String, String> mHeaders = new HashMap<>();//设置请求头
        Map<String, String> params = new HashMap<>();
        params.put("Account",account);
        params.put("PassWord",psw);
        params.put("Name",name);
        params.put("GroupId",FcCollegeId);
        params.put("IdCard",IdCard);
        params.put("Grade",grade);
        params.put("Mobile",Mobile);
        params.put("SmgCode",Verification);
        // PortalId is fixed at "1"; the other values are the arguments, under the server's key
        // names.
        params.put("PortalId","1");
        params.put("isFaceRegister",isFaceRegister);
        OkHttpUtil.Builder().setCacheType(2).build(this)
                .doPostAsync(
                        HttpInfo.Builder().setUrl("https://www.training-portal.example/ipad/default.aspx?method=Register?")
                                .addHeads(mHeaders)//添加请求头参数
                                .addParams(params)//添加请求体参数
                                .build()
                , new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        String ret = info.getRetDetail();
                        HttpResult httpResult = (HttpResult) JsonUitl.stringToObject(ret, HttpResult.class);
                        if(401 ==  httpResult.getType()){
                            DialogShowUtils.showLoginOutDialog(RegisterActivity.this);
                            return;
                        }
                        int type = httpResult.getType();
                        if(type==1){
                            showToast("注册成功");
                            // Closes the registration screen once the server accepts.
                            finish();
                        }else{
                            String message= httpResult.getMessage();
                            if(message!=null){
                                Toast.makeText(RegisterActivity.this,message,Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        showToast("注册失败，请检查网络");
                    }
                });
    }
    /**
     *获取军衔/等级列表
     *
     */
    public  void GetGradeList() {
        Map<String, String> mHeaders = new HashMap<>();//设置请求头
        OkHttpUtil.Builder().setCacheType(2).build(this)
                .doPostAsync(
                        HttpInfo.Builder().setUrl("https://www.training-portal.example/ipad/default.aspx?method=GetGradeList?")
                                .addHeads(mHeaders)//添加请求头参数
                                .build()
                , new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        String retDetail = info.getRetDetail();
                        LogUtils.e("getNodeVieo",retDetail);
                        JSONObject jsonObject = new JSONObject(retDetail);
                        // optString returns Type as text whether the server sends a number or a
                        // string, so a numeric 401 still matches "401".
                        String type = jsonObject.optString("Type");
                        if ("401".equals(type)){
                            DialogShowUtils.showLoginOutDialog(RegisterActivity.this);
                            return;
                        }
                        final JSONObject data = jsonObject.getJSONObject("Data");
                        final JSONArray chapter = data.getJSONArray("GroupInfoList");
                        // The named beans replace DegreeBeenlist, but names are appended to
                        // GetGrade_list, which is not cleared here; blank names are skipped.
                        List<GetDegreeBean> gradeBeans = JsonUitl.stringToList(chapter.toString(), GetDegreeBean.class);
                        DegreeBeenlist = new ArrayList<>();
                        for (int i = 0; i < gradeBeans.size(); i++) {
                            String gradeName = gradeBeans.get(i).getName();
                            if (!TextUtils.isEmpty(gradeName)) {
                                GetGrade_list.add(gradeName);
                                DegreeBeenlist.add(gradeBeans.get(i));
                            }
                        }
                    }

                    // A failure is ignored, and the grade lists keep whatever they held before.
                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                    }
                });
    }
    /**
     *获取获取组织列表
     *
     */
    public  void GetGroupList() {
        Map<String, String> mHeaders = new HashMap<>();//设置请求头
        Map<String, String> params = new HashMap<>();
        // Requests the groups under parent 1.
        params.put("ParentId", "1");
        OkHttpUtil.Builder().setCacheType(2).build(this)
                .doPostAsync(
                        HttpInfo.Builder().setUrl("https://www.training-portal.example/ipad/default.aspx?method=GetGroupList?")
                                .addHeads(mHeaders)//添加请求头参数
                                .addParams(params)//添加请求体参数
                                .build()
                , new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        String retDetail = info.getRetDetail();
                        JSONObject jsonObject = new JSONObject(retDetail);
                        String type = jsonObject.optString("Type");
                        if ("401".equals(type)){
                            DialogShowUtils.showLoginOutDialog(RegisterActivity.this);
                            return;
                        }
                        final JSONObject data = jsonObject.getJSONObject("Data");
                        final JSONArray chapter = data.getJSONArray("GroupInfoList");
                        // Unlike the grade list, this keeps every parsed bean, including those
                        // with blank names. Only non-blank names are appended to GetGroup_list, so
                        // positions in the two lists can differ.
                        GetGroupList = JsonUitl.stringToList(chapter.toString(), GetDegreeBean.class);

                        for (int i = 0; i < GetGroupList.size(); i++) {
                            String GroupName = GetGroupList.get(i).getUserGroupName();
                            if (!TextUtils.isEmpty(GroupName)) {

                                GetGroup_list.add(GroupName);
                            }
                        }

                    }

                    // A failure is ignored; department selection goes through GroupActivity and
                    // does not read these lists.
                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                    }
                });
    }

}
