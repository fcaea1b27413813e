/*
 * Runs an SMS code check for the account and phone number held in UrlConfigs: the screen shows the
 * number, asks the server to send a code to the account, and checks the code the user types. When
 * the send reply has Type 1, a 60 second countdown starts on the send button. Checking posts the
 * account and code to FindPwd. A Type 3 reply stores the returned name and the account in
 * UrlConfigs, broadcasts Name_update and advances through the registered
 * onNextButtonClickListener. A receiver for number_update, registered in onCreateView and
 * unregistered in onDestroy, refreshes the shown number and account.
 */
package com.sytanix.yunnan.fragment;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.callback.Callback;
import com.jylib.util.JsonUitl;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.UrlConfigs;
import com.sytanix.yunnan.bean.HttpResult;
import com.sytanix.yunnan.utils.CountDownTimerUtilsphone;
import com.sytanix.yunnan.utils.DialogShowUtils;
import com.sytanix.yunnan.utils.LogUtils;
import com.sytanix.yunnan.utils.ToastUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * View.OnScrollChangeListener exists only from API level 23, and this annotation declares that
 * level for the class.
 */
@TargetApi(23)
public class VerificationCodeFragment extends Fragment implements View.OnScrollChangeListener {


    private View view;
    private Button next_oneBtn;
    private TextView Codebt;

    private TextView tv_stu;
    private TextView tv_score;
    private TextView numphon;
    private EditText Code;
    private String accou;
    private onNextButtonClickListener onNextButtonClickListener;
    RecyclerView rankRv;
    private ImageView noDataIv;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_verificationcode, container, false);
        }
        initViews();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("number_update");
        // Registered on each onCreateView; the matching unregisterReceiver call is in onDestroy.
        getActivity().registerReceiver(receiver, intentFilter);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadDatas();
    }

    public void loadDatas() {
    }

    public void initViews() {

        next_oneBtn = (Button) view.findViewById(R.id.next_oneBtn);
        Codebt = (TextView) view.findViewById(R.id.Codebt);
        numphon = (TextView) view.findViewById(R.id.numphon);
        Code = (EditText) view.findViewById(R.id.Code);
        numphon.setText("手机号码：" + UrlConfigs.phoneNumber);
        // accou is the account used when sending codes, and the number_update receiver keeps it
        // current.
        accou = UrlConfigs.accunton;

        Codebt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends using the account held when the button is tapped, which the receiver may
                // have changed since the views were bound.
                getMySendMsg(accou);
            }
        });
        next_oneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifybt();
            }
        });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView, so no broadcast reaches the fragment after
        // it is destroyed.
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the number on each resume, because UrlConfigs.phoneNumber may have changed
        // while the screen was hidden.
        numphon.setText("手机号码：" + UrlConfigs.phoneNumber);
        String accunton1 = UrlConfigs.accunton;
        Log.e("abc", UrlConfigs.phoneNumber);
        Log.e("abc", accunton1);
    }

    private void modifybt() {
        // Reads the account directly from UrlConfigs rather than from accou.
        String accunton = UrlConfigs.accunton;
        String code = Code.getText().toString();
        // An empty code only shows a toast, and no request is sent.
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast("请输入验证码");
            return;
        }
        CheckUserPhone(accunton, code);

    }

    /**
     * 获取验证码
     */
    public void getMySendMsg(String Account) {
        HashMap<String, String> heads = new HashMap<>();
        Map<String, String> params = new HashMap<>();
        params.put("Account", Account);

        OkHttpUtil.Builder().build(this).doPostAsync(
                HttpInfo.Builder().setUrl("https://www.training-portal.example/ipad/default.aspx?method=SendMsg?")
                        .addHeads(heads)
                        .addParams(params)
                        .build(),
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        LogUtils.e("getMySendMsg", info.getRetDetail());
                        HttpResult saveInfo_httpResult = (HttpResult) JsonUitl.stringToObject(info.getRetDetail(), HttpResult.class);
                        // A Type of 401 opens the log-out dialog and nothing else happens.
                        if (401 == saveInfo_httpResult.getType()) {
                            DialogShowUtils.showLoginOutDialog(getActivity());
                            return;
                        }
                        if (saveInfo_httpResult.getType() == 1) {
                            ToastUtil.showToast("短信已发送");
                            // The countdown is given the send button, a total of 60 * 1000 = 60000
                            // ms and a step of 1000 ms.
                            CountDownTimerUtilsphone mc = new
                                    CountDownTimerUtilsphone(Codebt, 60 * 1000, 1000);
                            mc.start();
                        } else {
                            // For any other Type, the server message is shown only when it is not
                            // null.
                            if (saveInfo_httpResult.getMessage() != null) {
                                ToastUtil.showToast(saveInfo_httpResult.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        // A failed request is only logged, and the user sees no message.
                        LogUtils.e("getMySendMsg", info.getRetDetail());
                    }
                });
    }

    //校验验证码
    public void CheckUserPhone(String Account, String SmgCode) {
        HashMap<String, String> heads = new HashMap<>();
        Map<String, String> params = new HashMap<>();
        params.put("Account", Account);
        params.put("SmgCode", SmgCode);

        OkHttpUtil.Builder().build(this).doPostAsync(
                HttpInfo.Builder().setUrl("https://www.training-portal.example/ipad/default.aspx?method=FindPwd")
                        .addHeads(heads)
                        .addParams(params)
                        .build(),
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        LogUtils.e("getMySendMsg", info.getRetDetail());
                        HttpResult saveInfo_httpResult = (HttpResult) JsonUitl.stringToObject(info.getRetDetail(), HttpResult.class);
                        if (401 == saveInfo_httpResult.getType()) {
                            DialogShowUtils.showLoginOutDialog(getActivity());
                            return;
                        }
                        // Types 1 and 2 only show the server message; Type 3 is the only reply
                        // that moves the flow forward.
                        if (saveInfo_httpResult.getType() == 1) {
                            ToastUtil.showToast(saveInfo_httpResult.getMessage());
                        } else if (saveInfo_httpResult.getType() == 2) {
                            ToastUtil.showToast(saveInfo_httpResult.getMessage());
                        } else if (saveInfo_httpResult.getType() == 3) {
                            String retDetail = info.getRetDetail();
                            // The name is read from the raw response JSON. getJSONObject throws if
                            // Data is missing, and optString gives an empty string when Name is
                            // absent.
                            JSONObject init = new JSONObject(retDetail);
                            JSONObject jsondata = init.getJSONObject("Data");
                            String Name = jsondata.optString("Name").toString();
                            UrlConfigs.Name = Name;
                            // Receivers listening for Name_update can then read the new
                            // UrlConfigs.Name.
                            Intent intent = new Intent("Name_update");
                            getActivity().sendBroadcast(intent);
                            UrlConfigs.accunton = Account;
                            // Called without a null check, so setOnNextButtonClickListener must
                            // have been called before a Type 3 reply arrives.
                            onNextButtonClickListener.nextButtonClick();//下一步
                        } else {
                            if (saveInfo_httpResult.getMessage() != null) {
                                ToastUtil.showToast(saveInfo_httpResult.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        LogUtils.e("getMySendMsg", info.getRetDetail());
                    }
                });
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is matched ignoring case; it is never null here because the filter
            // registered in onCreateView accepts only number_update.
            if (intent.getAction().equalsIgnoreCase("number_update")) {
                numphon.setText("手机号码：" + UrlConfigs.phoneNumber);
                accou = UrlConfigs.accunton;
            }

        }
    };

    /**
     * 显示或隐藏无数据界面
     */
    public void setEmptyNoData(RecyclerView recyclerView, ImageView noDataImg, int size) {
        // A size of 0 hides the list and shows the image; any other size does the reverse.
        if (size == 0) {
            //显示无数据界面
            recyclerView.setVisibility(View.GONE);
            noDataImg.setVisibility(View.VISIBLE);
        } else {
            //显示RecyclerView
            recyclerView.setVisibility(View.VISIBLE);
            noDataImg.setVisibility(View.GONE);
        }
    }
    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

    }
    /**
     * Called after a Type 3 check reply to move on to the next step.
     */
    public interface onNextButtonClickListener {
        public void nextButtonClick();
    }

    public void setOnNextButtonClickListener(onNextButtonClickListener onNextButtonClickListener) {
        this.onNextButtonClickListener = onNextButtonClickListener;
    }


}
