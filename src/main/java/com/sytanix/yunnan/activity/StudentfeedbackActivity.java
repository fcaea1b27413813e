/*
 * Lists feedback entries fetched for the current user name in a paged, pull-to-refresh list, opens
 * an entry's details on tap, and opens a form to post new feedback. Each onResume triggers an
 * automatic refresh, so the list reloads on return from the form or the details screen. Refresh
 * and load-more both call AdviseList with the shared page field. Responses are applied according
 * to the requested page: page 1 replaces the list and later pages append. onAdviseListFailed
 * closes the indicator and rolls page back after a failed load-more.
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
import com.sytanix.yunnan.adapter.StudentFeedbackListAdapter;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class StudentfeedbackActivity extends BaseActivity implements OnRefreshLoadMoreListener  {
    RelativeLayout backRat;
    TextView titleTV;
    TextView studentfeedback_release;
    private RefreshLoadLayout refreshLayout;
    private RecyclerView recyclerView;
    private StudentFeedbackListAdapter mAdapter;
    private int page = 1;
    /**
     * Never changed in this class, so every request sends type "0".
     */
    private int Changeindex=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_studentfeedback_list);
        MyApplication.activityList.add(this);
        initViews();
        initPresenter();
    }

    @Override
    public void intBaseData() {
        resid=R.id.headRl;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume also covers the first display, since onCreate itself starts no
        // request.
        initData();
    }

    private void initData() {
        refreshLayout.autorefresh();
    }

    public void initViews() {
        studentfeedback_release=findViewById(R.id.studentfeedback_release);
        backRat = findViewById(R.id.backRat);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        mAdapter = new StudentFeedbackListAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<AdviseListBean>() {
            @Override
            public void onItemClick(int position , AdviseListBean  adviseListBean) {
                Intent  intent =new Intent(StudentfeedbackActivity.this, AdminDetailsActivity.class);
                intent.putExtra("adviseListBean",adviseListBean);
                intent.putExtra("feedback",true);
                startActivity(intent);

            }
        });
        studentfeedback_release.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent  intent =new Intent(StudentfeedbackActivity.this, FeedbackActivity.class);
                startActivity(intent);
            }
        });


    }
    /**
     * Posts the encrypted user name, type, page and a fixed page size of 10. If encryption throws,
     * the trace is printed and the request is sent with no parameters.
     */
    public void AdviseList(String type, final int Page){
        Map<String, String> params = new HashMap<>();
        Map<String, String> header = new HashMap<>();
        try {
            String uuid = Operator.getInstance().encrypt(User.getInstance().getUsername());
            params.put("USERID", uuid);
            params.put("type", type);
            params.put("Page", Page +"");
            params.put("PageCount", 10 +"");
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpInfo info = HttpInfo.Builder().setUrl("https://www.training-portal.example/ipad/default.aspx?method=AdviseList")
                .addHeads(header).addParams(params).build();
        OkHttpUtil.Builder().build(this).doPostAsync(info, new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                JSONObject jsonObj = new JSONObject(info.getRetDetail());
                Log.e("sx","接口返回=="+info.getRetDetail());
                // getJSONArray throws a JSONException if the response has no AdviseList array.
                JSONArray jsonArray = jsonObj.getJSONArray("AdviseList");
                List<AdviseListBean> listBeans = JsonUitl.stringToList(jsonArray.toString(),AdviseListBean.class);
                if(listBeans!=null){
                    // The page this request asked for decides whether the list is replaced,
                    // so a refresh started meanwhile does not change how it is applied.
                    if (Page == 1) {
                        mAdapter.addAllAfterClear(listBeans);
                        refreshLayout.finishRefresh(true, listBeans.isEmpty());
                    } else {
                        mAdapter.addAll(listBeans);
                        refreshLayout.finishLoadMore(true, !listBeans.isEmpty());
                    }
                } else {
                    // A body that parses to no list is handled the same way as a network failure.
                    onAdviseListFailed(Page);
                }

            }
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                Log.e("sx","接口返回cuowu=="+info.getRetDetail());
                onAdviseListFailed(Page);
            }
        });
    }

    /**
     * Shared failure path for both callbacks. A failed refresh only closes the indicator. A failed
     * load-more lowers page by one if page still equals the requested page. For example, if a
     * request for page 4 fails, page returns to 3 and the next load-more asks for 4 again. If a
     * refresh has reset page to 1 in the meantime, page is left alone.
     */
    private void onAdviseListFailed(int requestPage) {
        if (requestPage == 1) {
            refreshLayout.finishRefresh(false, false);
        } else {
            if (page == requestPage) {
                page = requestPage - 1;
            }
            refreshLayout.finishLoadMore(false, true);
        }
    }

    private void initPresenter() {

    }
    @Override
    public void onLoadMore(RefreshLoadLayout refreshLoadLayout) {
        // Incremented before the request and rolled back if the load fails, so the page is
        // requested again next time.
        page = page + 1;
        AdviseList(Changeindex+"", page);
    }

    @Override
    public void onRefresh(RefreshLoadLayout refreshLoadLayout) {
        page = 1;
        AdviseList(Changeindex+"", page);
    }


}
