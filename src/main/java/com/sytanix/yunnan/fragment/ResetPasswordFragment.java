/*
 * Lets the user set a new password for the account held in UrlConfigs.accunton, with a label
 * showing UrlConfigs.Name. A "Name_update" broadcast, registered on the host activity in
 * onCreateView and unregistered in onDestroy, rewrites that label. The button checks both password
 * fields and then posts them to SetUserPassword. On a Type of 1 it resets the User singleton,
 * opens LoginActivity and finishes the host.
 */
package com.sytanix.yunnan.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.callback.Callback;
import com.jylib.util.JsonUitl;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.UrlConfigs;
import com.sytanix.yunnan.activity.LoginActivity;
import com.sytanix.yunnan.bean.HttpResult;
import com.sytanix.yunnan.bean.User;
import com.sytanix.yunnan.utils.DialogShowUtils;
import com.sytanix.yunnan.utils.ToastUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ResetPasswordFragment extends Fragment {

    private View view;
    private ImageView noDataIv;
    private TextView iponeTV;
    private TextView newpassword;
    private TextView againpassword;
    private Button next_oneBtn;
    /**
     * Matches the action ignoring case and reads UrlConfigs.Name at receive time, so the label
     * follows the latest static value.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("Name_update")) {
                iponeTV.setText("您正在找回的账户是：" + UrlConfigs.Name);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once and then reused; the receiver registration and view setup below still run
        // on every call.
        if (view == null) {

            view = inflater.inflate(R.layout.fragment_resetpassword, container,
                    false);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("Name_update");
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
        initViews();
        initData();
        return view;
    }


    public void initViews() {
        iponeTV = (TextView) view.findViewById(R.id.iponeTV);
        newpassword = (TextView) view.findViewById(R.id.newpassword);
        againpassword = (TextView) view.findViewById(R.id.againpassword);
        next_oneBtn = (Button) view.findViewById(R.id.next_oneBtn);
        iponeTV.setText("您正在找回的账户是：" + UrlConfigs.Name);
        String accunton = UrlConfigs.accunton;

    }

    private void initData() {
        next_oneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The account is read when the button is clicked, not when the view is built, so
                // later changes to UrlConfigs.accunton are used.
                String replace = UrlConfigs.accunton;
                String textCode1 = newpassword.getText().toString();
                String textCode2 = againpassword.getText().toString();
                // Checks run in order: first field empty, second field empty, then mismatch. Each
                // shows its toast and returns before any request; "abc" and "abd" reach the
                // mismatch toast.
                if (TextUtils.isEmpty(textCode1)) {
                    ToastUtil.showToast("请输入新密码");
                    return;
                }

                if (TextUtils.isEmpty(textCode2)) {
                    ToastUtil.showToast("请再次输入新密码");
                    return;
                }

                if (!textCode1.equals(textCode2)) {
                    ToastUtil.showToast("两次密码不一致");
                    return;
                }
                getChangePwd(replace,textCode1);
            }
        });
    }

    /**
     * Sends the account and the new password as the Account and Pwd form parameters with request
     * type 1.
     */
    public void getChangePwd(String account,String pwd) {
        Map<String, String> heads = new HashMap<>();
        Map<String, String> params = new HashMap<>();
        params.put("Account", account);
        params.put("Pwd", pwd);
        OkHttpUtil
                .Builder()
                .build(this)
                .doPostAsync(
                        HttpInfo.Builder()
                                .setUrl("https://www.training-portal.example/ipad/default.aspx?method=SetUserPassword")
                                .addHeads(heads)
                                .addParams(params)
                                .setRequestType(1)
                                .build(),
                        new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException,Exception {
                                // The whole reply is mapped to HttpResult; a Type of 401 opens the
                                // logout dialog and stops.
                                HttpResult httpResult = (HttpResult) JsonUitl.stringToObject(info.getRetDetail(), HttpResult.class);
                                if (401 == httpResult.getType()) {
                                    DialogShowUtils.showLoginOutDialog(getActivity());
                                    return;
                                }
                                // Type 1 counts as success: the stored user is reset before
                                // LoginActivity starts and the host activity is finished.
                                if (httpResult.getType()==1){
                                    ToastUtil.showToast("修改成功");
                                    User.getInstance().reset();
                                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                                    startActivity(intent);
                                    getActivity().finish();

                                }else if(httpResult!=null&&httpResult.getMessage()!=null){
                                    String message = httpResult.getMessage();
                                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                // On failure the raw result detail is shown to the user as the
                                // toast text.
                                ToastUtil.showToast(info.getRetDetail());
                            }
                        });
    }


    /**
     * A size of 0 swaps the list for the no-data image; any other size shows the list.
     */
    public void setEmptyNoData(RecyclerView recyclerView, ImageView noDataIv, int size) {

        if (size == 0) {
            recyclerView.setVisibility(View.GONE);
            noDataIv.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            noDataIv.setVisibility(View.GONE);
        }
    }

    public void loadDatas() {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadDatas();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the activity that registerReceiver was called on in onCreateView.
        getActivity().unregisterReceiver(broadcastReceiver);
    }
}
