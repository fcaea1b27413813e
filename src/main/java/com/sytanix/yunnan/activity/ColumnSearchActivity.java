/*
 * Searches course topics by keyword and shows the matching pages. The SearchEditText search
 * callback stores the keyword, resets page to 1 and calls GetTopicList. GetTopicList replaces the
 * adapter contents for page 1 and appends later pages. Refresh and load-more reuse the stored
 * keyword; with none, they send no request and just finish the layout's animation. Clearing the
 * search empties the keyword and the adapter and hides the keyboard.
 */
package com.sytanix.yunnan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.sytanix.yunnan.utils.ToastUtil;
import com.sytanix.yunnan.widget.SearchEditText;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ColumnSearchActivity extends BaseActivity implements OnRefreshLoadMoreListener {
    private RecyclerView recyclerView;
    RelativeLayout backRat;
    private RefreshLoadLayout refreshLayout;
    private ColumnListAdapter mAdapter;
    SearchEditText searchET;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_column_search);
        MyApplication.activityList.add(this);

        initViews();
        initTabLayout();
        // Nothing is fetched at start; the list stays empty until a search runs.
        initPresenter();
    }
    @Override
    public void intBaseData() {
        resid = R.id.headRl;
    }
    private void initPresenter() {
        initData();
    }

    public void initViews() {
        searchET = (SearchEditText) findViewById(R.id.searchET);
        searchET.setMiddle(false);
        // Created empty here so onRefresh and onLoadMore can call isEmpty on it before any search
        // has replied.
        getTopicListBeans = new ArrayList<>();
        backRat = (RelativeLayout) findViewById(R.id.backRat);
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
                Intent intent = new Intent(ColumnSearchActivity.this, ColumnStudyActivity.class);
                intent.putExtra("getCourseTopicListBean",bean);
                Log.e("sx","受=="+bean.getImgsrc());
                startActivity(intent);
            }
        });

        searchET.setOnSearchClickListener(new SearchEditText.OnSearchClickListener() {
            @Override
            public void onSearchClick(String keyword) {
                // page is reset before the empty check, so an empty search still leaves page at 1
                // although no request is made.
                page = 1;
                ColumnSearchActivity.this.keyword = keyword;
                // Only the exact empty string is rejected; a keyword of spaces passes and is sent.
                if (("").equals(ColumnSearchActivity.this.keyword)){
                    ToastUtil.showToast("请输入搜索内容");
                    return;
                }
                GetTopicList(ColumnSearchActivity.this.keyword, page);
            }

            @Override
            public void onClearSearchClick() {
                // Once the keyword is dropped, later refresh and load-more finish without
                // requests.
                keyword = "";
                hideSoftInput();
                mAdapter.clear();
            }
        });
    }
    /**
     * Hides the keyboard only when the input method is active and some view has focus, because the
     * window token comes from the focused view.
     */
    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        if (imm.isActive()) {
            View view = getCurrentFocus();
            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
    private List<GetCourseTopicListBean> getTopicListBeans;
    /**
     * Sends keyword, the encrypted user id, page and a page size of 10 as POST parameters. If
     * encryption throws, no parameters are added and the request is still sent.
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
                JSONArray array = object.getJSONArray("DataList");
                // The field holds only the latest reply's page, not the whole list; keyword-less
                // refresh and load-more test its emptiness.
                getTopicListBeans = JsonUitl.stringToList(array.toString(), GetCourseTopicListBean.class);
                if (getTopicListBeans != null) {
                    // Page 1 replaces the adapter contents and finishes the refresh; later pages
                    // append and finish the load-more.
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
                    // The field is rolled back only if it still equals the failed page. Example:
                    // page 3 fails after a new search reset the field to 1; 1 is not 3, so the
                    // field stays 1 instead of dropping to 0.
                    if (ColumnSearchActivity.this.page == page) {
                        ColumnSearchActivity.this.page--;
                    }
                    refreshLayout.finishLoadMore(false, true);
                }
            }
        });
    }
    /**
     * Current page, shared by the search callback, refresh, load-more and the failure rollback.
     */
    private int page = 1;
    String keyword = "";
    @Override
    public void onLoadMore(RefreshLoadLayout layout) {
        page++;
        // Without a keyword, page is still advanced but no request is sent. The load-more finishes
        // at once, passing whether the last reply was non-empty.
        if (!TextUtils.isEmpty(keyword) && !("").equals(keyword)){
            GetTopicList(keyword,page) ;
        }else {
            refreshLayout.finishLoadMore(true, !getTopicListBeans.isEmpty());
        }
    }

    @Override
    public void onRefresh(RefreshLoadLayout layout) {
        page = 1;
        if (!TextUtils.isEmpty(keyword) && !("").equals(keyword)){
            GetTopicList(keyword,page) ;
        }else {
            // Without a keyword, refresh finishes at once and reports whether the last reply was
            // empty; the adapter keeps what it shows.
            refreshLayout.finishRefresh(true, getTopicListBeans.isEmpty());
        }
    }
    private void initData() {
    }


    public void initTabLayout() {
    }

    private void initListener() {
    }
}
