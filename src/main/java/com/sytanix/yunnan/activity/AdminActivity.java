/*
 * Shows an admin screen with a paged list of advice entries and three category buttons, each with
 * a badge for its unreplied count. onCreate wires views and listeners, then asks the refresh
 * layout to auto-refresh; onRefresh and onLoadMore set the shared page field and call AdviseList,
 * whose callback replaces or appends adapter rows depending on that field. Every onResume calls
 * AdviseUnReplyCount, which fetches three counts and shows or hides the matching badges. Tapping a
 * button or a list row opens another activity, with extras saying what to show.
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
import com.sytanix.yunnan.adapter.AdminListAdapter;
import com.sytanix.yunnan.base.BaseRecyclerViewAdapter;
import com.sytanix.yunnan.bean.AdviseListBean;
import com.sytanix.yunnan.bean.User;
import com.sytanix.yunnan.refresh.OnRefreshLoadMoreListener;
import com.sytanix.yunnan.refresh.RefreshLoadLayout;
import com.sytanix.yunnan.utils.Operator;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AdminActivity extends BaseActivity implements OnRefreshLoadMoreListener {

    private RefreshLoadLayout refreshLayout;
    private RecyclerView recyclerView;
    private AdminListAdapter mAdapter;
    /**
     * One-based page of the list currently requested; both network callbacks read this field, not
     * the page argument, to decide between replacing and appending.
     */
    private int page = 1;
    RelativeLayout backRat;
    /**
     * Latest unreplied counts as strings from the server, filled only by AdviseUnReplyCount's
     * success callback.
     */
    String UnReplayCount1,UnReplayCount2,UnReplayCount3;
    TextView admin_yijian,admin_wenti,admin_xianyan,admin_number_one,admin_number_two,admin_number_three;
/**
 * Value sent as the list's type parameter by both refresh and load-more.
 */
private int Changeindex=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_list);
        // Registers this screen in the application-wide activity list kept by MyApplication.
        MyApplication.activityList.add(this);
        // Views and the refresh listener must exist before initData triggers the first refresh.
        initViews();
        page = 1;
        initData();
    }

    private void initPresenter() {
        AdviseUnReplyCount();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so the badges update after the category or detail
        // screens are closed.
        initPresenter();
    }

    @Override
    public void intBaseData() {
        // Hands the header view id to BaseActivity through its resid field.
        resid = R.id.headrl;
    }

    private void initData() {
        refreshLayout.autorefresh();
    }

    public void initViews() {
        admin_yijian = findViewById(R.id.admin_yijian);
        admin_wenti = findViewById(R.id.admin_wenti);
        admin_xianyan = findViewById(R.id.admin_xianyan);
        admin_number_one = findViewById(R.id.admin_number_one);

        admin_number_two = findViewById(R.id.admin_number_two);
        admin_number_three = findViewById(R.id.admin_number_three);
        Log.e("sx","UnReplayCount1接收=="+UnReplayCount1);

        backRat = (RelativeLayout) findViewById(R.id.backRat);
        refreshLayout = (RefreshLoadLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mAdapter = new AdminListAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
        refreshLayout.setOnRefreshLoadMoreListener(this);


        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        admin_yijian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three category buttons differ only in the UnReplayType extra ("1", "2", "3")
                // and the title; the type numbers line up with the badges for UnReplayCount1 to
                // UnReplayCount3.
                Intent intent = new Intent(AdminActivity.this, AdminTypeActivity.class);
                intent.putExtra("UnReplayType","1");
                intent.putExtra("Title","意见建议");
                startActivity(intent);
            }
        });

        admin_wenti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AdminActivity.this, AdminTypeActivity.class);
                intent.putExtra("UnReplayType","2");
                intent.putExtra("Title","问题解答");
                startActivity(intent);
            }
        });

        admin_xianyan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AdminActivity.this, AdminTypeActivity.class);
                intent.putExtra("UnReplayType","3");
                intent.putExtra("Title","闲言杂语");
                startActivity(intent);
            }
        });


        mAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<AdviseListBean>() {
            @Override
            public void onItemClick(int position, AdviseListBean mdata) {



                Intent intent = new Intent(AdminActivity.this, AdminDetailsActivity.class);
                // The tapped row's bean travels as an extra, so AdviseListBean has to be
                // Serializable or Parcelable for this putExtra call to compile.
                intent.putExtra("adviseListBean", mdata);
                intent.putExtra("UserType","chaoguan");
                startActivity(intent);
            }
        });
    }

    /**
     * The page parameter is only used to build the request; the callbacks below check the field
     * AdminActivity.this.page, which onRefresh and onLoadMore set before calling.
     */
    public void AdviseList(String typeId, final int page) {
        Map<String, String> params = new HashMap<>();
        Map<String, String> heads = new HashMap<>();
        try {
            // the encrypted user name is not sent
            Operator.getInstance().encrypt(User.getInstance().getUsername());
            params.put("type", typeId);
            params.put("Page", page+"");
            // Pages hold ten entries each.
            params.put("PageCount","10");
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().setUrl("https://www.portal.example/ipad/default.aspx?method=AdviseList").addHeads(heads).addParams(params).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                Log.e("sx","接口返回=="+info.getRetDetail());
                // Expects the response to carry a JSON array named AdviseList; a missing key
                // throws JSONException out of onSuccess.
                List<AdviseListBean> annualLeaves2 = JsonUitl.stringToList(jsonObject.getJSONArray("AdviseList").toString(), AdviseListBean.class);
                if (annualLeaves2 != null) {
                    // Page 1 means a refresh, so old rows are cleared; any later page is appended
                    // after the rows already shown.
                    if (AdminActivity.this.page == 1) {
                        mAdapter.addAllAfterClear(annualLeaves2);
                        // Refresh completion also reports whether the first page came back empty,
                        // while load-more below reports whether the batch had any rows.
                        refreshLayout.finishRefresh(true, annualLeaves2.isEmpty());
                    } else {
                        mAdapter.addAll(annualLeaves2);
                        refreshLayout.finishLoadMore(true, !annualLeaves2.isEmpty());
                    }
                }
            }


            @Override
            public void onFailure(HttpInfo info) throws IOException {
                Log.e("sx","接口返回cuowu=="+info.getRetDetail());
                if (AdminActivity.this.page == 1) {
                    refreshLayout.finishRefresh(false, false);
                } else {
                    // Rolls back the increment made by onLoadMore, so a failed load of page 3
                    // leaves page at 2 and the next load-more asks for page 3 again.
                    AdminActivity.this.page = AdminActivity.this.page - 1;
                    refreshLayout.finishLoadMore(false, true);
                }
            }
        });
    }


    public  void  AdviseUnReplyCount(){
        Map<String, String> params = new HashMap<>();
        Map<String, String> heads = new HashMap<>();
        // Sends an empty parameter map; the three counts come back as string fields in the
        // response object.
        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().setUrl("https://www.portal.example/ipad/default.aspx?method=AdviseUnReplyCount").addHeads(heads).addParams(params).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                String data=info.getRetDetail();
                JSONObject jsonObject = new JSONObject(data);
                UnReplayCount1=jsonObject.getString("UnReplayCount1");
                UnReplayCount2=jsonObject.getString("UnReplayCount2");
                UnReplayCount3=jsonObject.getString("UnReplayCount3");

                // Each count is parsed as an int: a positive value such as "3" makes its badge
                // visible with that text, while "0" hides the badge with GONE so it takes no
                // layout space. A non-numeric string throws NumberFormatException from this
                // callback.
                if (Integer.parseInt(UnReplayCount1)>0){
                    admin_number_one.setVisibility(View.VISIBLE);
                    admin_number_one.setText(UnReplayCount1);
                }else {
                    admin_number_one.setVisibility(View.GONE);
                }

                if (Integer.parseInt(UnReplayCount2)>0){
                    admin_number_two.setVisibility(View.VISIBLE);
                    admin_number_two.setText(UnReplayCount2);
                }else {
                    admin_number_two.setVisibility(View.GONE);
                }

                if (Integer.parseInt(UnReplayCount3)>0){
                    admin_number_three.setVisibility(View.VISIBLE);
                    admin_number_three.setText(UnReplayCount3);
                }else {
                    admin_number_three.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                // Failure only logs, so the badges keep whatever state they had before.
                Log.e("sx","接口返回cuowu=="+info.getRetDetail());
            }
        });
    }

    @Override
    public void onLoadMore(RefreshLoadLayout refreshLayout) {
        // Moves to the next page before requesting it; AdviseList's failure callback undoes this
        // if the request fails.
        page = page + 1;
        AdviseList(Changeindex+"", page);
    }

    @Override
    public void onRefresh(RefreshLoadLayout refreshLayout) {
        // Resetting to 1 makes the success callback clear the adapter instead of appending.
        page = 1;
        AdviseList(Changeindex+"", page);
    }
}
