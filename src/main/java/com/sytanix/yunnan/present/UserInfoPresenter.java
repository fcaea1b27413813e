/*
 * Fetches the current user's profile from the study portal and hands it to a UserInfoInterface
 * callback. GetUserInfo sends the user id, password and device MAC, maps the JSON reply onto
 * UserInfoBean and reports it. When the request fails, it shows the error text and reports null
 * instead.
 */
package com.sytanix.yunnan.present;

import android.content.Context;

import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.callback.Callback;
import com.jylib.util.JsonUitl;
import com.sytanix.yunnan.ChnnelCallBack;
import com.sytanix.yunnan.bean.User;
import com.sytanix.yunnan.bean.UserInfoBean;
import com.sytanix.yunnan.utils.ImeiUtils;
import com.sytanix.yunnan.utils.LogUtils;
import com.sytanix.yunnan.utils.ToastUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserInfoPresenter {

    private ChnnelCallBack.UserInfoInterface callBack;
    private Context context;

    public UserInfoPresenter(ChnnelCallBack.UserInfoInterface callBack, Context context) {
        this.callBack = callBack;
        this.context = context;
    }

    public void GetUserInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("UserId", User.getInstance().getUsername());
        params.put("Password", User.getInstance().getUserPwd());
        // The MAC is read from the Context given at construction, so that Context must be able to
        // reach the device's network details.
        params.put("mac", ImeiUtils.getAdresseMAC(context));

        HttpInfo info = HttpInfo.Builder()
                .setUrl("https://www.study-portal.example/ipad/default.aspx?method=GetUserInfo")
                .addParams(params)
                .setRequestType(1)
                .build();

        OkHttpUtil.getDefault(this).doAsync(info, new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                String result=info.getRetDetail();

                LogUtils.e("GetUserInfo",result);
                JSONObject userObject = new JSONObject(result);
                // The whole reply object is mapped onto UserInfoBean; a reply that is not JSON
                // throws before this line, so the callback is not called in that case.
                UserInfoBean mUserInfoBean = (UserInfoBean) JsonUitl.stringToObject(userObject.toString(), UserInfoBean.class);
                callBack.responseUserInfo(mUserInfoBean);
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                String error=info.getRetDetail();
                ToastUtil.showToast(error);
                // A null argument tells the receiver that the fetch failed; the toast shows the
                // raw error detail.
                callBack.responseUserInfo(null);
                LogUtils.e("GetUserInfo",info.toString());
            }
        });
    }

}
