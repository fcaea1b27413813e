/*
 * Collects up to three search terms (user id, name and mobile) and opens the user list screen with
 * them as intent extras; that screen runs the query. The search button requires at least one
 * non-empty term and passes all three strings as typed, empty ones included. The page field is
 * changed by onRefresh and onLoadMore and read by the SearchUser response handler.
 */
package com.sytanix.yunnan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.base.BaseActivity;
import com.jylib.callback.Callback;
import com.jylib.util.JsonUitl;
import com.sytanix.yunnan.MyApplication;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.bean.AdviseListBean;
import com.sytanix.yunnan.refresh.OnRefreshLoadMoreListener;
import com.sytanix.yunnan.refresh.RefreshLoadLayout;
import com.sytanix.yunnan.utils.ToastUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UserInformationSearchActivity extends BaseActivity  implements OnRefreshLoadMoreListener {
    private RefreshLoadLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * 1-based page counter, set by the refresh callbacks and read when a SearchUser response
     * arrives.
     */
    private int page=1;
    private int Changeindex=0;
    RelativeLayout backRat ;
    Button searchBtn ;
    EditText searchEt ;
    EditText searchEt_two ;
    EditText searchEt_Three ;


    TextView titleTV;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinformationsearch);
        MyApplication.activityList.add(this);
        initViews();
        initPresenter();
    }

    @Override
    public void intBaseData() {
        resid = R.id.headRl;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Launches UserInformationActivity with the terms under the keys userid, username and mobile,
     * which that screen reads in initViews.
     */
    private void initData(String userid,String username,String mobile) {

        Intent intent =new Intent(UserInformationSearchActivity.this,UserInformationActivity.class);
        intent.putExtra("userid",userid);
        intent.putExtra("username",username);
        intent.putExtra("mobile",mobile);
        Log.e("sx","傳過去=userid="+userid);


        startActivity(intent);
    }

    public void initViews() {
        searchEt =findViewById(R.id.searchEt);
        searchEt_two =findViewById(R.id.searchEt_two);
        searchEt_Three =findViewById(R.id.searchEt_Three);

        searchBtn =findViewById(R.id.searchBtn);
        backRat =findViewById(R.id.searchBackRat);

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The three inputs map by position to id, name and mobile. The search is refused
                // only when all three are empty. Example: an empty id, a filled name and an empty
                // mobile pass, and the list opens with two empty extras.
                String userid = searchEt.getText().toString();
                String username = searchEt_two.getText().toString();
                String mobile = searchEt_Three.getText().toString();
                if (TextUtils.isEmpty(userid) && TextUtils.isEmpty(username) && TextUtils.isEmpty(mobile)) {
                    ToastUtil.showToast("请至少输入一项搜索内容");
                    return;
                }
                initData(userid,username,mobile);
            }
        });
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }




    /**
     * @Description 这个是查询用户的
     */
    public void SearchUser(String userid,String username,int page) {
        // Sends page, a fixed page size of 10, and the id and name as given, without encryption
        // and without a mobile number.
        Map<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();

        try {
            params.put("Page","" +page);
            params.put("PageCount","10");
            params.put("userid",userid);
            params.put("username",username);
        }catch (Exception e){
            e.printStackTrace();
        }

        OkHttpUtil.Builder().build(this).doPostAsync(
                HttpInfo.Builder().setUrl("https://www.training-portal.example/ipad/default.aspx?method=SearchUser").addHeads(headers).addParams(params).build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        JSONObject jsonObject = new JSONObject(info.getRetDetail());
                        Log.e("sx","接口返回=="+info.getRetDetail());
                        // Rows are parsed from the AdviseList array. Only whether that list is
                        // empty is used, to choose the flag passed when the refresh or load-more
                        // finishes.
                        List<AdviseListBean> userBeanList = (List<AdviseListBean>) JsonUitl.stringToList(jsonObject.getJSONArray("AdviseList").toString(), AdviseListBean.class);
                        if (userBeanList != null) {




                            // Page 1 ends a refresh; any later page ends a load-more.
                            if (UserInformationSearchActivity.this.page == 1) {
                                refreshLayout.finishRefresh(true, userBeanList.isEmpty());
                            } else {
                                refreshLayout.finishLoadMore(true, !userBeanList.isEmpty());
                            }

                        }

                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        // Failures are only logged, and the page counter is left as it is.
                        Log.e("sx","接口返回cuowu=="+info.getRetDetail());
                    }
                });
    }



    @Override
    public void onLoadMore(RefreshLoadLayout layout) {

        // Only the counter changes here, and no request is made; onRefresh below likewise only
        // resets it to 1.
        page++;
    }

    @Override
    public void onRefresh(RefreshLoadLayout layout) {
        page = 1;
    }

    private void initPresenter() {

    }
}
