/*
 * Shows the management center, whose two image buttons open the user-information search and the
 * learning-feedback screens. A badge shows the sum of three unreplied counts fetched from the
 * server. The activity adds itself to MyApplication.activityList on create and removes itself on
 * destroy. initViews wires the navigation clicks once, while onResume calls initListener, which
 * fetches the count again, so the badge refreshes whenever the screen returns to the foreground.
 */
package com.sytanix.yunnan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.base.BaseActivity;
import com.jylib.callback.Callback;
import com.sytanix.yunnan.MyApplication;
import com.sytanix.yunnan.R;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 管理中心
 */
public class ManagementCenterActivity extends BaseActivity {
    RelativeLayout backRat;
    ImageView userinformation;
    ImageView studentfeedback;
    TextView management_numberTv;
    /**
     * Raw string counts from the last response; their integer sum is the badge value.
     */
    String  UnReplayCount1,    UnReplayCount2,UnReplayCount3;//需要总和，作为回复数量的角标

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_managementcenter);
        MyApplication.activityList.add(this);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initListener();
    }

    @Override
    protected void onDestroy() {
        MyApplication.activityList.remove(this);
        super.onDestroy();
    }

    @Override
    public void intBaseData() {
        // Sets the inherited resid to the header layout id.
        resid = R.id.headRl;
    }



    /**
     * 初始化控件
     */
    private void initViews() {
        management_numberTv =(TextView)findViewById(R.id.management_numberTv); //回复数量的角标

        userinformation =(ImageView)findViewById(R.id.userinformation);//用户信息查询
        studentfeedback =(ImageView)findViewById(R.id.studentfeedback);//学情反馈
        backRat =(RelativeLayout)findViewById(R.id.backRat);//关闭页面

        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        userinformation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //用户信息查询
                Intent intent =new Intent(ManagementCenterActivity.this,UserInformationSearchActivity.class);
                startActivity(intent);
            }
        });
        studentfeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //学情反馈
                Intent intent =new Intent(ManagementCenterActivity.this,AdminActivity.class);
                startActivity(intent);

            }
        });

    }
    /**
     * 初始化监听器
     */
    private void initListener() {
        AdviseUnReplyCount();
    }


    /**
     * 查询未回复数量，三项之和显示为角标
     */

    public void AdviseUnReplyCount() {
        // Both maps are empty, so the POST carries no parameters or extra headers.
        HashMap<String, String> map = new HashMap<>();
        HashMap<String, String> heads = new HashMap<>();


        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().setUrl(
                        "https://api.example/ipad/default.aspx?method=AdviseUnReplyCount")
                        .addHeads(heads)

                        .addParams(map)
                        .build(),
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        String response = info.getRetDetail();
                        JSONObject jsonObject = new JSONObject(response);
                        UnReplayCount1 = jsonObject.getString("UnReplayCount1");
                        UnReplayCount2 = jsonObject.getString("UnReplayCount2");
                        UnReplayCount3 = jsonObject.getString("UnReplayCount3");

                        // Each field must parse as an integer for the sum to work; "2", "0" and
                        // "5" give a badge of 7.
                        int numberTotal =Integer.valueOf(UnReplayCount1)+Integer.valueOf(UnReplayCount2)+Integer.valueOf(UnReplayCount3);

                        // Appending "" turns the int into text, because setText(int) would look up
                        // a string resource instead.
                        management_numberTv.setText(numberTotal+"");
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        // On failure only a log line is written, and the badge keeps its previous
                        // text.
                        Log.e("sx", "接口返回cuowu=="+info.getRetDetail());

                    }
                });

    }

}
