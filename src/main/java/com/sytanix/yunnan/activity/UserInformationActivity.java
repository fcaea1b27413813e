/*
 * Lists the user accounts that match the search terms passed in through the intent. It pages them
 * from the remote SearchUser call into a RecyclerView and opens a detail screen for a tapped row.
 * initViews reads the userid, username and mobile extras once and wires the adapter and the
 * refresh layout. Each onResume triggers an automatic refresh, and its onRefresh callback resets
 * page to 1 before calling SearchUser. onLoadMore advances the shared page field first; the
 * asynchronous callbacks read that same field to decide whether to replace or append rows, and to
 * step it back when a load-more fails.
 */
package com.sytanix.yunnan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.base.BaseActivity;
import com.jylib.callback.Callback;
import com.jylib.util.JsonUitl;
import com.sytanix.yunnan.MyApplication;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.adapter.UserInformationListAdapter;
import com.sytanix.yunnan.base.BaseRecyclerViewAdapter;
import com.sytanix.yunnan.bean.SearchUserBean;
import com.sytanix.yunnan.refresh.OnRefreshLoadMoreListener;
import com.sytanix.yunnan.refresh.RefreshLoadLayout;
import com.sytanix.yunnan.utils.Operator;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UserInformationActivity extends BaseActivity  implements OnRefreshLoadMoreListener {
    private UserInformationListAdapter mAdapter;
    private RefreshLoadLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * 1-based page number shared by the refresh callbacks and the response handlers. The handlers
     * read it when the response arrives, not when the request is sent.
     */
    private int page=1;
    private int Changeindex=0;

    RelativeLayout backRat ;
    TextView userinformation_query;
    TextView titleTV;

    String  userid;
    String  username;
    String  mobile;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinformation_list);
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
        // Refreshing here rather than in onCreate fetches page 1 again each time the screen
        // returns to the foreground, for example after the detail screen finishes.
        initData();
    }

    private void initData() {
        refreshLayout.autorefresh();
    }

    public void initViews() {
        // The three extras are kept unchanged and passed to every SearchUser call, whichever
        // refresh or load-more starts it.
        userid=getIntent().getStringExtra("userid");
        username=getIntent().getStringExtra("username");
        mobile=getIntent().getStringExtra("mobile");
        userinformation_query =findViewById(R.id.userinformation_query);

        backRat =findViewById(R.id.backRat);
        refreshLayout =  findViewById(R.id.refreshLayout);
        recyclerView =  findViewById(R.id.recyclerView);
        mAdapter = new UserInformationListAdapter(UserInformationActivity.this);

        LinearLayoutManager manager = new LinearLayoutManager(UserInformationActivity.this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(mAdapter);
        refreshLayout.setOnRefreshLoadMoreListener(this);

        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            finish();
            }
        });

        mAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<SearchUserBean>() {
            @Override
            public void onItemClick(int position, SearchUserBean searchUserBean) {
                // Passes the tapped row's name, id, stored password, unit and mobile to the detail
                // screen. That screen shows them and sends the id and stored password back with a
                // password change.
                Intent intent =new Intent(UserInformationActivity.this,UserInformationPasswordActivity.class);
                intent.putExtra("name",searchUserBean.getUser_name());
                intent.putExtra("userid",searchUserBean.getUser_id());
                intent.putExtra("oldpwd",searchUserBean.getUser_pwd());
                intent.putExtra("workplace",searchUserBean.getUSER_GROUP_NAME());//所属单位
                intent.putExtra("mobile",searchUserBean.getMobileno());//手机号

                Log.e("sx","=searchUserBean.getUser_id()="+searchUserBean.getUser_id());

                startActivity(intent);
            }
        });
    }


    /**
     * @Description 这个是查询用户的
     */
    public void SearchUser(String userid,String username,String mobilev,int page) {
        // Only the user id is encrypted; page, a fixed page size of 10, mobile and name are sent
        // as given. If encrypt throws, the exception is printed and none of the puts run, so the
        // request is posted with an empty parameter map.
        Map<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();

        try {
            userid= Operator.getInstance().encrypt(userid);
            params.put("Page","" +page);
            params.put("PageCount","10");
            params.put("userid",userid);
            params.put("mobileno",mobilev);
            params.put("username",username);
        }catch (Exception e){
            e.printStackTrace();
        }

        OkHttpUtil.Builder().build(this).doPostAsync(
                HttpInfo.Builder().setUrl("https://www.training-portal.example/ipad/default.aspx?method=SearchUser").addHeads(headers).addParams(params).build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        // The body must be a JSON object with a UserList array. Otherwise the
                        // JSONObject constructor or getJSONArray throws a JSONException, and
                        // onSuccess exits before either finish call.
                        JSONObject jsonObject = new JSONObject(info.getRetDetail());
                        Log.e("sx","接口返回=="+info.getRetDetail());
                        List<SearchUserBean> userBeanList = (List<SearchUserBean>) JsonUitl.stringToList(jsonObject.getJSONArray("UserList").toString(), SearchUserBean.class);
                        if (userBeanList != null) {


                            // Page 1 replaces the adapter contents and ends the refresh, passing
                            // whether the result was empty. Later pages append and end load-more,
                            // passing whether any rows came back. Example: page 2 returns 10 rows,
                            // so addAll grows the list and finishLoadMore gets true, true.
                            if (UserInformationActivity.this.page == 1) {
                                mAdapter.addAllAfterClear(userBeanList);
                                refreshLayout.finishRefresh(true, userBeanList.isEmpty());
                            } else {
                                mAdapter.addAll(userBeanList);
                                refreshLayout.finishLoadMore(true, !userBeanList.isEmpty());
                            }

                        }

                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        Log.e("sx","接口返回cuowu=="+info.getRetDetail());
                        // A failed later page steps the counter back so the next load-more asks
                        // for the same page. Example: page 3 fails, page returns to 2, and the
                        // next onLoadMore requests 3 again.
                        if (UserInformationActivity.this.page == 1) {
                            refreshLayout.finishRefresh(false, false);
                        } else {
                            UserInformationActivity.this.page--;
                            refreshLayout.finishLoadMore(false, true);
                        }
                    }
                });
    }



    @Override
    public void onLoadMore(RefreshLoadLayout layout) {

        // Incremented before the request, so the response handler sees the page that response
        // belongs to.
        page++;
        SearchUser(userid,username,mobile,page);
    }

    @Override
    public void onRefresh(RefreshLoadLayout layout) {
        // Resetting to 1 makes the response handler clear the list instead of appending to it.
        page = 1;
        SearchUser(userid,username,mobile,page);
    }

    private void initPresenter() {

    }
}
