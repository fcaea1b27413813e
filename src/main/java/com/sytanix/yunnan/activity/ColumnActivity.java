/*
 * Shows a paged list of course topics from the GetCourseTopicList request. onCreate binds the
 * list, makes this activity the RefreshLoadLayout listener and calls autorefresh on that layout.
 * onRefresh resets page to 1 and onLoadMore advances it, and both call GetTopicList with an empty
 * keyword. The reply's DataList either replaces the adapter contents (page 1) or is appended, and
 * the page field is rolled back when a later page fails. Tapping a topic opens
 * ColumnStudyActivity; the search row opens ColumnSearchActivity.
 */
package com.sytanix.yunnan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.base.BaseActivity;
import com.jylib.callback.Callback;
import com.jylib.util.JsonUitl;
import com.sytanix.yunnan.MyApplication;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.adapter.ColumnListAdapter;
import com.sytanix.yunnan.base.BaseRecyclerViewAdapter;
import com.sytanix.yunnan.bean.GetCourseTopicListBean;
import com.sytanix.yunnan.bean.User;
import com.sytanix.yunnan.refresh.OnRefreshLoadMoreListener;
import com.sytanix.yunnan.refresh.RefreshLoadLayout;
import com.sytanix.yunnan.utils.Operator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ColumnActivity extends BaseActivity implements OnRefreshLoadMoreListener {
    private RecyclerView recyclerView;
    RelativeLayout backRat,column_search;
    private RefreshLoadLayout refreshLayout;
    private ColumnListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_column);
        MyApplication.activityList.add(this);

        initViews();
        initTabLayout();
        initPresenter();
        // Must follow initViews, which creates refreshLayout and sets this activity as its
        // listener.
        refreshLayout.autorefresh();
    }
    @Override
    public void intBaseData() {
        resid = R.id.headRl;
    }
    private void initPresenter() {
        initData();
    }

    public void initViews() {
        getTopicListBeans = new ArrayList<>();
        backRat = (RelativeLayout) findViewById(R.id.backRat);
        column_search = (RelativeLayout) findViewById(R.id.column_search);
        refreshLayout = (RefreshLoadLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mAdapter = new ColumnListAdapter(this);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(mAdapter);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        initListener();
        backRat.setOnClickListener(v1 -> finish());
        mAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<GetCourseTopicListBean>() {
            @Override
            public void onItemClick(int position, GetCourseTopicListBean bean) {
                Intent intent = new Intent(ColumnActivity.this, ColumnStudyActivity.class);
                // The clicked bean travels to ColumnStudyActivity as an extra under the key
                // getCourseTopicListBean.
                intent.putExtra("getCourseTopicListBean",bean);
                Log.e("sx","受=="+bean.getImgsrc());
                startActivity(intent);
            }
        });
        column_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentt = new Intent(ColumnActivity.this, ColumnSearchActivity.class);
                startActivity(intentt);
            }
        });
    }
    private List<GetCourseTopicListBean> getTopicListBeans;
    /**
     * Sends keyword, the encrypted user id, the page number and a fixed page size of 10 as POST
     * parameters with an empty header map. Encryption runs before any put, so if it throws, the
     * request goes out with no parameters at all.
     */
    public void GetTopicList(String school,int page){
        String url = "https://www.learning-portal.example/ipad/default.aspx?" +
                "method=GetCourseTopicList";
        Map<String, String> params = new HashMap<>();
        Map<String, String> heads = new HashMap<>();
        try {
            String userpwd = Operator.getInstance().encrypt(User.getInstance().getUsername()) ;
            params.put("keyword", school);
            params.put("USERID", userpwd);
            params.put("Page", page+"");
            params.put("PageCount", "10");
        } catch (Exception e) {
            e.printStackTrace();
        }

        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().setUrl(url).addHeads(heads).addParams(params).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {

                JSONObject object = new JSONObject(info.getRetDetail());
                Log.e("sx","接口返回=="+info.getRetDetail());
                // getJSONArray throws when DataList is missing, which ends onSuccess before the
                // adapter or the refresh layout is updated.
                JSONArray array = object.getJSONArray("DataList");
                getTopicListBeans = JsonUitl.stringToList(array.toString(), GetCourseTopicListBean.class);
                if (getTopicListBeans != null) {
                    // The page argument, not the field, picks the mode. Page 1 replaces the list
                    // and finishes the refresh, passing whether the reply was empty. Later pages
                    // append and finish the load-more, passing whether the reply was non-empty.
                    if (page == 1) {
                        mAdapter.addAllAfterClear(getTopicListBeans);
                        refreshLayout.finishRefresh(true, getTopicListBeans.isEmpty());
                    } else {
                        mAdapter.addAll(getTopicListBeans);
                        refreshLayout.finishLoadMore(true, !getTopicListBeans.isEmpty());
                    }
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                Log.e("sx","接口返回cuowu=="+info.getRetDetail());
                if (page == 1) {
                    refreshLayout.finishRefresh(false, false);
                } else {
                    // A failed later page rolls the field back by one, so after page 3 fails the
                    // next load-more asks for page 3 again.
                    ColumnActivity.this.page--;
                    refreshLayout.finishLoadMore(false, true);
                }
            }
        });
    }
    /**
     * Next page to request: starts at 1, is reset by onRefresh and is raised by onLoadMore before
     * each request.
     */
    private int page = 1;
    @Override
    public void onLoadMore(RefreshLoadLayout layout) {
        page++;
        GetTopicList("",page) ;
    }

    @Override
    public void onRefresh(RefreshLoadLayout layout) {
        page = 1;
        GetTopicList("",page) ;
    }
    private void initData() {
    }


    public void initTabLayout() {
    }

    private void initListener() {
    }
}
