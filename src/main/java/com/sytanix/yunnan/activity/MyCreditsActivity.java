/*
 * Shows the signed-in user's credit summary: required, elective and total credits with their
 * targets, topic completion, and a pass/fail badge. onCreate styles the status bar, registers the
 * screen in the app-wide activity list, binds the views, then asks UserInfoPresenter for user
 * info. The result comes back through responseUserInfo, which fills the texts and two
 * RoundedRectangleView progress bars. onResume re-colours the header for the current skin, and
 * onDestroy removes the screen from the list. GetUserInfo separately posts to the user-info
 * endpoint and turns its Data object into a UserInfoBean.
 */
package com.sytanix.yunnan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.base.BaseActivity;
import com.jylib.callback.Callback;
import com.jylib.util.JsonUitl;
import com.sytanix.yunnan.ChnnelCallBack;
import com.sytanix.yunnan.MyApplication;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.bean.UserInfoBean;
import com.sytanix.yunnan.present.UserInfoPresenter;
import com.sytanix.yunnan.utils.DialogShowUtils;
import com.sytanix.yunnan.utils.LogUtils;
import com.sytanix.yunnan.widget.RoundedRectangleView;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 我的学分
 */

public class MyCreditsActivity extends BaseActivity  implements ChnnelCallBack.UserInfoInterface {

    private RelativeLayout backRat;
    private RelativeLayout rlTop;
    private TextView tvExamState;
    private ImageView ivState;
    private TextView one_mycredits;
    private TextView two_mycredits;
    private TextView total_mycredits;
    private TextView RequirementOne_mycredits,Requirementtotal_mycredits;
    private TextView home_appointspecialclassTV;
    private TextView home_specialclassTV;
    private RoundedRectangleView home_appointspecialclass_RoundedRectangleView;
    private RoundedRectangleView home_regulationscredits_RoundedRectangleView;
    private LinearLayout llzwy;
    private TextView home_czwycreditsTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_credits);

        // The status bar becomes transparent with light icons, and the layout is not padded for
        // it, so the top banner set in onResume runs beneath it.
        ImmersionBar.with(this)
                .transparentBar()
                .statusBarDarkFont(false)
                .fitsSystemWindows(false)
                .statusBarColor(R.color.touming)     //状态栏颜色
                .init();


        // Must stay paired with the removal in onDestroy, or the shared list keeps a finished
        // activity.
        MyApplication.activityList.add(this);
        initView();
        // Must come after initView, because responseUserInfo writes to the views bound there.
        initData();

    }

    @Override
    public void intBaseData() {
        // onResume looks up the view with this id and makes its background transparent.
        resid=R.id.headRl;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.activityList.remove(this);

    }

    // 初始化控件
    private void initView() {
        tvExamState=findViewById(R.id.tvExamState);
        llzwy=findViewById(R.id.llzwy);
        rlTop=findViewById(R.id.rlTop);
        home_regulationscredits_RoundedRectangleView=findViewById(R.id.home_regulationscredits_RoundedRectangleView);
        home_appointspecialclass_RoundedRectangleView=findViewById(R.id.home_appointspecialclass_RoundedRectangleView);
        ivState=findViewById(R.id.ivState);
        home_appointspecialclassTV=findViewById(R.id.home_appointspecialclassTV);
        home_specialclassTV=findViewById(R.id.home_specialclassTV);
        backRat=findViewById(R.id.rl_back);
        home_czwycreditsTv=findViewById(R.id.home_czwycreditsTv);
        one_mycredits=findViewById(R.id.one_mycredits);
        two_mycredits=findViewById(R.id.two_mycredits);
        total_mycredits=findViewById(R.id.total_mycredits);
        RequirementOne_mycredits=findViewById(R.id.RequirementOne_mycredits);
        Requirementtotal_mycredits=findViewById(R.id.Requirementtotal_mycredits);

        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private void initData() {
        // The activity is both the context and the UserInfoInterface, so the fetched data arrives
        // in responseUserInfo.
        new UserInfoPresenter(MyCreditsActivity.this,this).GetUserInfo();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the header follows the current isSkinDefault value when the
        // user returns to this screen.
        findViewById(resid).setBackgroundColor(getResources().getColor(R.color.touming));
        if(isSkinDefault) {
            rlTop.setBackgroundResource(R.mipmap.credit_bg_top_red);
        }else {
            rlTop.setBackgroundResource(R.mipmap.credit_bg_top_dark);
        }
    }

    @Override
    public void responseUserInfo(UserInfoBean data) {
        // A null bean leaves every view as the layout defined it.
        if (data!=null){
            // The status is matched as exact text, constant first so a null status is safe. Any
            // other value, null included, hides both the badge and its label.
            if ("通过考核".equals(data.getUserBatch_statuscheckshengji())){
                ivState.setImageResource(R.mipmap.icon_top_pass);
                ivState.setVisibility(View.VISIBLE);
                tvExamState.setVisibility(View.VISIBLE);
            }else if ("未通过考核".equals(data.getUserBatch_statuscheckshengji())){
                ivState.setImageResource(R.mipmap.icon_top_unpass);
                ivState.setVisibility(View.VISIBLE);
                tvExamState.setVisibility(View.VISIBLE);
            }else {
                ivState.setImageResource(R.mipmap.icon_top_unpass);

                ivState.setVisibility(View.GONE);
                tvExamState.setVisibility(View.GONE);
            }

            // 必修课获得学分
            one_mycredits.setText(data.getRequiredCreditshengji());
            // 选修学分
            two_mycredits.setText(data.getElectiveCreditshengji());
            // 总学分
            total_mycredits.setText(data.getTotalCreditshengji());
            // 必修课学分要求
            RequirementOne_mycredits.setText(data.getNeedRequiredCreditshengji());

            // 总学分要求
            Requirementtotal_mycredits.setText("规定总学分"+data.getNeedTotaCreditshengji());

            // 已通过专题数

            home_specialclassTV.setText(data.getTopicPassCount()+"");
            // 专题总数
            home_appointspecialclassTV.setText(data.getTopicCount()+"");
            // 专题完成率
            home_appointspecialclass_RoundedRectangleView.setMax(Integer.parseInt(data.getTopicCount()));
            home_appointspecialclass_RoundedRectangleView.setProgress(Integer.parseInt(data.getTopicPassCount()));
            // 必修课完成率
            double my = Double.parseDouble(data.getRequiredCreditshengji());
            double ye = Double.parseDouble(data.getNeedRequiredCreditshengji());

            home_regulationscredits_RoundedRectangleView.setMax((int)ye);
            home_regulationscredits_RoundedRectangleView.setProgress((int)my);

//是否显示挂职云课程学分
            if ("1".equals(data.getIszwy())){

                llzwy.setVisibility(View.VISIBLE);
                home_czwycreditsTv.setText(data.getZWYCredit());

            }else {
                llzwy.setVisibility(View.GONE);

            }
        }
    }

    /**
     * 获取用户信息
     */
    public void GetUserInfo() {
        HashMap<String, String> heads = new HashMap<>();
        OkHttpUtil.Builder().setCacheType(2)
                .build(this).doPostAsync(
                        HttpInfo.Builder()
                                .setUrl("https://www.training.example/ipad/default.aspx?method=GetUserInfo")
                                .addHeads(heads)
                                .build(),
                        new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException, Exception {
                                String str=info.getRetDetail();
                                LogUtils.e("getNodeVieo",str);
                                JSONObject jsonObject=new JSONObject(str);
                                // A Type of "401" opens the logout dialog. Any other response must
                                // carry a Data object, or getJSONObject throws a JSONException.
                                if("401".equals(jsonObject.optString("Type"))){
                                    DialogShowUtils.showLoginOutDialog(MyCreditsActivity.this);
                                }else {
                                    JSONObject jsonObject1=jsonObject.getJSONObject("Data");
                                    UserInfoBean userInfoBean = (UserInfoBean) JsonUitl.stringToObject(jsonObject1.toString(), UserInfoBean.class);
                                }
                            }

                            // A failed request changes nothing on screen.
                            @Override
                            public void onFailure(HttpInfo info) throws IOException {


                            }
                        });

    }
}
