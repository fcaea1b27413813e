/*
 * Shows the portal's notice list in a RecyclerView, with pull-to-refresh from SwipeRefreshLayout
 * and scroll-triggered loading of further pages. The first page is requested in onCreate, and the
 * swipe spinner is shown programmatically until that reply clears it. The currentPage and
 * loadingMore fields are shared by the scroll listener and the response callbacks. The loadingMore
 * flag and the isRefreshing check stop a load-more from starting while another load-more or a
 * refresh is pending. Each reply, success or failure, ends by switching between the list and the
 * empty-data image.
 */
package com.sytanix.yunnan.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.base.BaseActivity;
import com.jylib.callback.Callback;
import com.jylib.util.JsonUitl;
import com.sytanix.yunnan.MyApplication;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.adapter.NoticeItemAdapter;
import com.sytanix.yunnan.bean.Notice;
import com.sytanix.yunnan.utils.LogUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 公告列表页面
 */
public class NoticeListActivity extends BaseActivity {

    NoticeItemAdapter noticeItemAdapter;
    LinearLayoutManager mLinearLayoutManager;
    SwipeRefreshLayout noticeSrlt;
    RecyclerView noticeRv;
    ImageView noDataIv;
    /**
     * Page number of the most recent request. Pull-to-refresh resets it to 1, and the scroll
     * listener increments it. A failed load-more rolls it back.
     */
    private int currentPage = 1; //加载页数
    /**
     * Set only by the scroll listener when it starts a load-more. It is cleared by the reply of
     * any request for a page above 1.
     */
    private boolean loadingMore = false;
    RelativeLayout backRat;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        MyApplication.activityList.add(this);
        initViews();
        initListener();
        loadDatas();
    }

    @Override
    public void intBaseData() {
        super.resid = R.id.headRl;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate, so that the application's activity list does
        // not keep this finished activity.
        MyApplication.activityList.remove(this);
    }

    public void initViews(){
        noDataIv = (ImageView) findViewById(R.id.notice_noDataIv);
        backRat = (RelativeLayout) findViewById(R.id.backRat);
        noticeSrlt = (SwipeRefreshLayout) findViewById(R.id.notice_infoSrlt);
        noticeSrlt.setColorSchemeColors(Color.RED);
        noticeRv = (RecyclerView) findViewById(R.id.notice_infoRv);
        mLinearLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        noticeRv.setItemAnimator(new DefaultItemAnimator());//设置动画
        noticeRv.setLayoutManager(mLinearLayoutManager);
        // The adapter gets the application context, not the activity.
        noticeItemAdapter = new NoticeItemAdapter(getApplicationContext());
        noticeRv.setAdapter(noticeItemAdapter);
        noticeItemAdapter.changeMoreStatus(2);
        // setRefreshing is posted so that it runs after the layout pass, which lets the spinner
        // appear for the first load. While it shows, isRefreshing blocks load-more until the first
        // reply turns it off.
        noticeSrlt.post(new Runnable() {
            @Override
            public void run() {
                noticeSrlt.setRefreshing(true);
            }
        });
    }

    public void initListener(){
        initPullRefresh();
        initLoadMoreListener();
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 初始化下拉刷新监听
     */
    public void initPullRefresh(){
        noticeSrlt
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The Handler is created on the main thread inside the refresh callback.
                        // The page-1 request therefore starts 500 ms after the swipe, and it runs
                        // on that thread.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                currentPage = 1;
                                getNoticeList(currentPage);
                            }
                        }, 500);
                    }
                });
    }

    /**
     * 初始化加载更多监听
     */
    private void initLoadMoreListener() {
        noticeRv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Updated on every scroll by onScrolled, so onScrollStateChanged can read where the
            // list stopped.
            int lastVisibleItem ;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A load-more fires only when scrolling stops with the last adapter position
                // visible, no refresh spinner showing and no load-more pending. For example, with
                // 11 adapter items the last visible position must be 10.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItem + 1 == noticeItemAdapter.getItemCount()
                        && !noticeSrlt.isRefreshing()//解决刷新冲突问题
                        && !loadingMore) {
                    loadingMore = true;
                    noticeItemAdapter.changeMoreStatus(0);
                    // The pre-increment already updates the field, and the assignment stores the
                    // same value again, so the page goes up by exactly one, for example from 1 to
                    // 2.
                    currentPage = ++currentPage;
                    getNoticeList(currentPage);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    public void loadDatas(){
        getNoticeList(currentPage);
    }


    /**
     * 网络请求获取公告列表
     * @param currentPage 页数
     */
    public void getNoticeList(final int currentPage) {
        HashMap<String, String> headers = new HashMap<>();
        Map<String, String> params = new HashMap<>();
        // The page is sent as a string, with a fixed size of 10 per page. The isHtml and Portal
        // flags are set to 1 on every request.
        params.put("page",currentPage+"");
        params.put("PageCount","10");
        params.put("isHtml","1");
        params.put("Portal","1");


        OkHttpUtil.Builder().build(NoticeListActivity.this).doPostAsync(
                HttpInfo.Builder().setUrl("https://www.training-center.example/ipad/default.aspx?method=getNoticeInfoList")
                        .addHeads(headers)
                        .addParams(params)
                        .build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws Exception {
                        // Only requests for pages above 1 come from the scroll listener, so only
                        // they clear loadingMore. A page-1 reply leaves the flag as it is.
                        if(currentPage > 1){
                            loadingMore = false;
                        }
                        if(noticeSrlt.isRefreshing()){
                            noticeSrlt.setRefreshing(false);
                        }
                        String result = info.getRetDetail();
                        LogUtils.e("RESULT",result);
                        JSONObject jsonObject = new JSONObject(result);
                        // getJSONArray throws if NoticeInfoList is absent. By that point the
                        // spinner and loadingMore have already been reset above.
                        List<Notice> commentList = JsonUitl.stringToList(jsonObject.getJSONArray("NoticeInfoList").toString(), Notice.class);
                        if(currentPage==1){
                            noticeSrlt.setRefreshing(false);
                            // The first page is handed to AddHeaderItem, and later pages go to
                            // AddFooterItem.
                            noticeItemAdapter.AddHeaderItem(commentList);
                        }else{
                            noticeItemAdapter.AddFooterItem(commentList);
                            if(commentList.size()==0){
                                noticeItemAdapter.changeMoreStatus(2);
                                showToast("数据已加载完毕");
                            }
                        }
                        noticeItemAdapter.changeMoreStatus(2);
                        // One is subtracted from the adapter's count before the empty test. An
                        // adapter reporting exactly 1 item therefore shows the no-data image.
                        setEmptyNoData(noticeRv, noDataIv, noticeItemAdapter.getItemCount()-1);
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        LogUtils.e("RESULT",info.getRetDetail());
                        if(currentPage > 1){
                            loadingMore = false;
                            // Rolls the page back only if no later load-more has moved it. For
                            // example, a failure for page 3 while the field reads 3 sets it to 2.
                            if(NoticeListActivity.this.currentPage == currentPage){
                                NoticeListActivity.this.currentPage = currentPage - 1;
                            }
                        }
                        if(noticeSrlt.isRefreshing()){
                            noticeSrlt.setRefreshing(false);
                        }
                        // The toast shows the raw failure detail from the response.
                        showToast(info.getRetDetail());
                        setEmptyNoData(noticeRv, noDataIv, noticeItemAdapter.getItemCount()-1);
                    }
                }
        );
    }

    /**
     * 设置空数据
     * @param recyclerView  RecyclerView
     * @param imageView 空数据图片
     * @param count 数据中条目
     */
    public void setEmptyNoData(RecyclerView recyclerView, ImageView imageView, int count) {
        // Only a count of exactly 0 hides the list. Any other value, negative ones included, shows
        // the list and hides the image.
        if (count == 0) {
            recyclerView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
        }
    }
}
