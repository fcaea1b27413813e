/*
 * Lets the user change the account's mobile number. It loads the profile, asks the server to text
 * a code to the new number, then submits the old number, the new number and the code. The profile
 * reply in responseUserInfo decides whether an old number is on file. If none is, it hides the
 * old-number row and sets noOldmobile, which both the send-code and submit handlers read to skip
 * checking the old number. Both network calls post form parameters and branch on the result type:
 * 401 opens the logout dialog and 1 means success. The refresh spinner serves only as a loading
 * indicator until the profile arrives.
 */
package com.sytanix.yunnan.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.InputType;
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
import com.jylib.callback.Callback;
import com.jylib.util.JsonUitl;
import com.sytanix.yunnan.ChnnelCallBack;
import com.sytanix.yunnan.MyApplication;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.bean.HttpResult;
import com.sytanix.yunnan.bean.UserInfoBean;
import com.sytanix.yunnan.present.UserInfoPresenter;
import com.sytanix.yunnan.utils.CountDownTimerUtilsphone;
import com.sytanix.yunnan.utils.DialogShowUtils;
import com.sytanix.yunnan.utils.LogUtils;
import com.sytanix.yunnan.utils.ToastUtil;
import com.sytanix.yunnan.utils.Validator;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * description：修改手机号
 */

public class ModifyPhoneActivity extends BaseActivity implements ChnnelCallBack.UserInfoInterface {


    private TextView Codebt;
    private RelativeLayout backRat;
    private RelativeLayout icon_back;
    private EditText oldphone;
    private EditText newphone;
    private EditText VerificationCode;
    private Button modify_bt;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout oldmobile_layout;
    /**
     * Set to true only by responseUserInfo, when the profile has no mobile number. While it is
     * false, both handlers require a valid old number.
     */
    private boolean noOldmobile = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modifyphone);
        MyApplication.activityList.add(this);
        initView();
        initData();
    }

    @Override
    public void  intBaseData(){
        resid = R.id.headRl;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.activityList.remove(this);
    }

    private void initView() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById( R.id.message_swipeRefreshLayout );
        swipeRefreshLayout.setColorSchemeColors( Color.RED );
        // The spinner stays on until responseUserInfo turns it off. No refresh listener is
        // attached here.
        swipeRefreshLayout.setRefreshing( true );
        Codebt = (TextView) findViewById(R.id.Codebt);
        backRat = (RelativeLayout) findViewById(R.id.backRat);
        oldphone = (EditText) findViewById(R.id.oldphone);
        newphone = (EditText) findViewById(R.id.newphone);
        newphone.setInputType( InputType.TYPE_CLASS_PHONE );
        modify_bt=(Button)findViewById(R.id.modify_bt);
        VerificationCode=(EditText)findViewById(R.id.VerificationCode);
        oldmobile_layout = (RelativeLayout) findViewById(R.id.oldmobile_layout);
        TextView title=(TextView)findViewById( R.id.titie );
        title.setText("修改手机号");
        icon_back = (RelativeLayout) findViewById( R.id.icon_back);
        icon_back.setVisibility( View.VISIBLE );
        icon_back.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                finish();
            }
        } );
    }

    private void initData() {
       // This activity is passed as the UserInfoInterface, so the profile result comes back
       // through responseUserInfo.
       UserInfoPresenter presenter = new UserInfoPresenter(this,this);
       presenter.GetUserInfo();
        /**
         * 发送验证码
         */
        Codebt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldmobile=oldphone.getText().toString();
               String newmobile=newphone.getText().toString();
                // Checks run in this order: old number (unless none is on file), then new number.
                // Each failure shows a toast and returns before any request. Only the new number
                // is used for the code.
                if(!noOldmobile){
                    //判断是否正常手机号
                    if(TextUtils.isEmpty(oldmobile)){
                        ToastUtil.showToast("请输入原始手机号");
                        return;
                    }else {
                        if (!Validator.isMobile(oldmobile)){
                            Toast.makeText(ModifyPhoneActivity.this,"手机号格式不正确",Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
                if(TextUtils.isEmpty(newmobile)){
                    ToastUtil.showToast("请输入手机号");
                    return;
                }else {
                    if (!Validator.isMobile(newmobile)){
                        Toast.makeText(ModifyPhoneActivity.this,"手机号格式不正确",Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                getMySendMsg(newmobile);
            }
        });
        /**
         * 修改手机号
         */
        modify_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifybt();
            }
        });

    }
    /**
     * Repeats the send-code checks and also requires a non-empty code before submitting. The
     * code's format is not checked here.
     */
    private void modifybt()
    {
        String oldmobile=oldphone.getText().toString();
        String newmobile=newphone.getText().toString();
        String yanzhengCode = VerificationCode.getText().toString();
        if(!noOldmobile){
            //判断是否正常手机号
            if(TextUtils.isEmpty(oldmobile)){
                ToastUtil.showToast("请输入原始手机号");
                return;
            }else {
                if (!Validator.isMobile(oldmobile)){
                    Toast.makeText(ModifyPhoneActivity.this,"手机号格式不正确",Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
        if(TextUtils.isEmpty(newmobile)){
            ToastUtil.showToast("请输入手机号");
            return;
        }else {
            if (!Validator.isMobile(newmobile)){
                Toast.makeText(ModifyPhoneActivity.this,"手机号格式不正确",Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if(TextUtils.isEmpty(yanzhengCode)){
            ToastUtil.showToast("请输入验证码");
            return;
        }
        // oldmobile is sent even when noOldmobile is true; in that case it is whatever text the
        // hidden field holds.
        getMyUpdateMobile(oldmobile,newmobile,yanzhengCode);
    }
    //修改手机号
    public void  getMyUpdateMobile(String oldmobile, String newmobile, final String smgcode)
    {
        // Posts the old number, new number and code under OldMobile, NewMobile and SmgCode. The
        // headers map stays empty.
        Map<String, String> headers = new HashMap<>();
        Map<String, String> params = new HashMap<>();
        params.put("OldMobile", oldmobile);
        params.put("NewMobile",newmobile);
        params.put("SmgCode",smgcode);
        // Unlike the send-code request, this one is built with setCacheType(2).
        OkHttpUtil.Builder().setCacheType( 2 ).build(this)
                .doPostAsync( HttpInfo.Builder()
                                .setUrl( "https://www.training-portal.example/ipad/default.aspx?method=UpdateMobile?" )
                                .addHeads( headers )
                                .addParams( params )
                                .build(),
                        new Callback() {
                            @Override
                            public void onSuccess( HttpInfo info ) throws IOException, Exception {
                                String json = info.getRetDetail();
                                HttpResult result = (HttpResult) JsonUitl.stringToObject( json, HttpResult.class );
                                // Type 401 opens the logout dialog, and 1 confirms and closes the
                                // screen. Any other type shows the server's message if one was
                                // returned and leaves the screen open for another try.
                                if (401 ==  result.getType() ) {
                                    DialogShowUtils.showLoginOutDialog( ModifyPhoneActivity.this );
                                } else if (result.getType() == 1){
                                    showToast("修改成功");
                                    finish();
                                }else {
                                    if(result.getMessage()!=null){
                                    String Message = result.getMessage();
                                    Toast.makeText(ModifyPhoneActivity.this,Message,Toast.LENGTH_SHORT).show();}

                                }

                            }

                            @Override
                            public void onFailure( HttpInfo info ) throws IOException {
                                // A transport failure is logged with its detail text, but the user
                                // sees only a generic failure toast.
                                String errMsg = info.getRetDetail();
                                LogUtils.e("getMyUpdateMobile",errMsg);
                                showToast("修改失败");
                            }
                        } );

    }
    /**
     * 该方法用于获取验证码
     * @param mobile
     */
    public void  getMySendMsg(String mobile)
    {
        Map<String, String> headers = new HashMap<>();
        Map<String, String> params = new HashMap<>();
        // The code is requested for the new number only, under MobileNo.
        params.put("MobileNo", mobile);
        OkHttpUtil.Builder().build(this)
                .doPostAsync( HttpInfo.Builder()
                                .setUrl( "https://www.training-portal.example/ipad/default.aspx?method=SendMsg?" )
                                .addHeads( headers )
                                .addParams( params )
                                .build(),
                        new Callback() {
                            @Override
                            public void onSuccess( HttpInfo info ) throws IOException, Exception {
                                String json = info.getRetDetail();
                                LogUtils.e("getMySendMsg",json);
                                HttpResult result = (HttpResult) JsonUitl.stringToObject( json, HttpResult.class );
                                // 401 returns at once, so the message toast below is skipped for
                                // it.
                                if (401 ==  result.getType() ) {
                                    DialogShowUtils.showLoginOutDialog( ModifyPhoneActivity.this );
                                    return;
                                }else if (result.getType() == 1 ){
                                    showToast("短信已发送");
                                    // The countdown is started on Codebt, the view that was
                                    // clicked, with 60000 and 1000 as its arguments.
                                    CountDownTimerUtilsphone mCountDownTimerUtils = new CountDownTimerUtilsphone(Codebt, 60000, 1000);
                                    mCountDownTimerUtils.start();
                                }
                                // For every result other than 401, success included, a non-null
                                // server message is also toasted. A success can therefore show two
                                // toasts.
                                if(result.getMessage()!=null){
                                    ToastUtil.showToast( result.getMessage() );
                                }
                                }

                            @Override
                            public void onFailure( HttpInfo info ) throws IOException {
                                // A failed send is only logged. No toast is shown and no countdown
                                // starts.
                                String errMsg = info.getRetDetail();
                                LogUtils.e("getMySendMsg",errMsg);
                            }
                        } );

    }
    @Override
    public void responseUserInfo(UserInfoBean bean) {
        // The spinner is stopped before the null check, so it also stops when no profile comes
        // back.
        swipeRefreshLayout.setRefreshing(false);
        if(bean!=null){
            String account = bean.getUserMobile();
            // A null, empty or single-space mobile counts as no number on file: the old-number row
            // is hidden and its checks are skipped. Otherwise the old-number field is pre-filled
            // from the profile.
            if(TextUtils.isEmpty(account) || "".equals(account) || " "
                    .equals(account)){
                    oldmobile_layout.setVisibility(View.GONE);
                    noOldmobile = true;
            }else {
                oldphone.setText(bean.getUserMobile());
            }
        }
    }
}
