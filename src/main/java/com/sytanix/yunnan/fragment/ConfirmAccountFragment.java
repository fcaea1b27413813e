/*
 * Looks up an account by the ID the user types, after a picture captcha has been checked on the
 * device. initViews draws a captcha and wires two handlers. Tapping the image redraws the captcha,
 * and the button runs checkRegister, which checks the input and then calls getRankList. When the
 * server confirms the account, the returned phone number and the account are stored in static
 * UrlConfigs fields, the host's listener is told to move on, and a "number_update" broadcast is
 * sent. The captcha text in code is shared between the redraw handler and checkRegister.
 */
package com.sytanix.yunnan.fragment;

import android.content.Intent;
import android.os.Bundle;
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
import android.widget.Toast;

import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.callback.Callback;
import com.jylib.util.JsonUitl;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.UrlConfigs;
import com.sytanix.yunnan.adapter.RankItemAdapter;
import com.sytanix.yunnan.bean.HttpResult;
import com.sytanix.yunnan.utils.CodeUtils;
import com.sytanix.yunnan.utils.DialogShowUtils;
import com.sytanix.yunnan.utils.LogUtils;
import com.sytanix.yunnan.utils.ToastUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ConfirmAccountFragment extends Fragment {
    private TextView ID_number;
    private Button next_oneBtn;
    private View view;
    private ImageView noDataIv;
    RecyclerView studentRankRv;
    RankItemAdapter rankItemAdapter;
    private onNextButtonClickListener onNextButtonClickListener;
    /**
     * 本次生成的图形验证码
     */
    String code;

    EditText codeEt;//验证码
    ImageView codeIv;//验证码


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept, so a recreated view hierarchy reuses it. initViews still runs
        // on each call and draws a new captcha.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_confirmaccount, container, false);
        }
        initViews();
        return view;
    }

    public void initViews() {

        codeEt = (EditText) view.findViewById(R.id.codeEt);
        codeIv = (ImageView) view.findViewById(R.id.codeIv);

        //初始化验证码
        code = CodeUtils.getInstance().createCode();
        // Only the bitmap is shown, and the matching text stays in code for checkRegister.
        codeIv.setImageBitmap(CodeUtils.getInstance().createBitmap(code));

        codeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping replaces code, so text typed for the earlier image no longer matches.
                code = CodeUtils.getInstance().createCode();
                codeIv.setImageBitmap(CodeUtils.getInstance().createBitmap(code));
            }
        });

        next_oneBtn = (Button) view.findViewById(R.id.next_oneBtn);
        ID_number = (TextView) view.findViewById(R.id.ID_number);
        next_oneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkRegister();
            }
        });
    }

    /**
     * 忽略大小写比较两个字符串，两者都为 null 时视为相等
     */
    public static boolean ignoreCaseEquals(String str, String str1) {
        // Example: "aB3d" and "AB3D" match. A null str with a non-null str1 gives false, and so
        // does a non-null str with a null str1, through equalsIgnoreCase.
        return str == null ? str1 == null : str.equalsIgnoreCase((str1));
    }

    public void checkRegister() {
        // The ID is trimmed first, so an entry of only spaces counts as empty.
        String ID_number1 = ID_number.getText().toString().trim();
        if (TextUtils.isEmpty(ID_number1)) {
            ToastUtil.showToast("请输入用户名");
            return;
        }
        // This check uses the untrimmed text, so spaces alone pass here but are trimmed away
        // before the comparison below and fail it.
        if (TextUtils.isEmpty(codeEt.getText().toString())) {
            ToastUtil.showToast("请输入验证码");
            return;
        }
        if (!ignoreCaseEquals(codeEt.getText().toString().trim(), code)) {
            ToastUtil.showToast("验证码不正确");
            return;
        }
        /** 根据身份证号去网络请求获取用户，然后根据用户判断是否存在该用户**/
        getRankList(ID_number1, "13000000000");
    }

    //**根据身份证号判断是否存在该用户**//
    public void getRankList(String Account, String phone) {
        // The header map is sent empty, and the body carries the ID as userid and the phone
        // argument as mobileno.
        HashMap<String, String> map = new HashMap<>();
        Map<String, String> map1 = new HashMap<>();
        map1.put("userid", Account);
        map1.put("mobileno", phone);
        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().setUrl("https://www.training-portal.example/ipad/default.aspx?method=FindPwd")
                .addHeads(map).addParams(map1).setRequestType(1).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws Exception {
                // The body is parsed twice: once into HttpResult for type and message, and again
                // below as raw JSON for the Data object.
                HttpResult httpResult = (HttpResult) JsonUitl.stringToObject(info.getRetDetail(), HttpResult.class);
                // Type 401 shows the logged-out dialog and stops, so no other field is read.
                if (401 == httpResult.getType()) {
                    DialogShowUtils.showLoginOutDialog(getActivity());
                    return;
                }
                if (httpResult.getType() == 1) {
                    String json = info.getRetDetail();
                    JSONObject jsonObject = new JSONObject(json);
                    // getJSONObject throws if Data is absent, which ends onSuccess with a
                    // JSONException. optString gives an empty string when PhoneNum is missing.
                    JSONObject jsonObject1 = jsonObject.getJSONObject("Data");
                    String number = jsonObject1.optString("PhoneNum");
                    Log.e("abc", number);
                    // Both values are stored before the listener and the broadcast fire, so code
                    // they trigger can read them from UrlConfigs.
                    UrlConfigs.phoneNumber = number.toString();
                    UrlConfigs.accunton = Account;
                    Log.e("abc", Account);
                    Log.i("abcd", "第一个页面设置过的手机号为" + UrlConfigs.phoneNumber);
                    onNextButtonClickListener.nextButtonClick();
                    Intent intent = new Intent("number_update");
                    getActivity().sendBroadcast(intent);

                } else {
                    // Any other type shows the server message as a toast, and a null message shows
                    // nothing.
                    if (httpResult.getMessage() != null) {
                        String message = httpResult.getMessage();
                        Log.e("abc",message);
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                // Network failures are logged and reported to the user with a toast.
                LogUtils.e("getRankList", info.getRetDetail());
                ToastUtil.showToast("网络请求失败，请稍后重试");

            }
        });
    }

    /**
     * The listener must be set before a lookup succeeds, because onSuccess calls it without a null
     * check.
     */
    public void setOnNextButtonClickListener(ConfirmAccountFragment.onNextButtonClickListener listener) {
        onNextButtonClickListener = listener;
    }


    /**
     * Called by onSuccess once the server reports type 1 for the account.
     */
    public interface onNextButtonClickListener {
        void nextButtonClick();
    }

}
