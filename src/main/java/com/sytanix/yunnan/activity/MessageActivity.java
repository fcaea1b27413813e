/*
 * Shows a paged list of push messages fetched by POST. Pull-to-refresh reloads page 1, and
 * scrolling to the bottom loads the next page. The initial load and both triggers go through
 * GetMessageCenter. Its callback adds rows through the adapter, sets the adapter's more-status
 * back to 2, stops the refresh spinner and switches between the list and the no-data image. The
 * currentPage field is the shared state: it is raised before a next-page request and lowered again
 * when that page fails or comes back empty, so the same page is asked for next time. initView must
 * run before initData, because the listeners and the first request use the adapter and views it
 * builds.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.base.BaseActivity;
import com.jylib.callback.Callback;
import com.jylib.util.JsonUitl;
import com.sytanix.yunnan.MyApplication;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.adapter.MessageAdapter;
import com.sytanix.yunnan.bean.MessageContentBean;
import com.sytanix.yunnan.utils.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * description：消息页面
 */

public class MessageActivity extends BaseActivity {
    RelativeLayout backRat;
    private ImageView noDataIv;
    RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayoutManager mLinearLayoutManager;
    private ListView listView;
    private TextView title;
    private MessageAdapter messageAdapter;
    /**
     * Page number of the latest request. It starts at 1, so the first load fetches page 1, and the
     * callbacks never lower it below 1.
     */
    private int currentPage = 1;
    /**
     * Backing list handed to MessageAdapter in initView. Rows are added through the adapter's
     * AddHeaderItem and AddFooterItem calls, not by changing this list here.
     */
    List<MessageContentBean> messageContentBean = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.avtivity_message );
        // Added to the application-wide activity list here and removed again in onDestroy, so the
        // two calls must stay paired.
        MyApplication.activityList.add(this);
        initView();
        initData();


    }

    @Override
    public void  intBaseData(){
        resid = R.id.headRl;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.activityList.remove(this);
    }

    private void initView() {
        noDataIv = (ImageView) findViewById( R.id.message_noDataIv );
        recyclerView = (RecyclerView) findViewById( R.id.message_RecyclerView );
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById( R.id.message_swipeRefreshLayout );
        swipeRefreshLayout.setColorSchemeColors( Color.RED );
        // The spinner starts on so the first load shows progress. The response callbacks turn it
        // off, and while it is on the scroll listener will not start a next-page load.
        swipeRefreshLayout.setRefreshing( true );

        messageAdapter = new MessageAdapter( MessageActivity.this, messageContentBean );
        mLinearLayoutManager = new LinearLayoutManager( MessageActivity.this, LinearLayoutManager.VERTICAL, false );
        recyclerView.setItemAnimator( new DefaultItemAnimator() );
        recyclerView.setLayoutManager( mLinearLayoutManager );
        recyclerView.setAdapter( messageAdapter );
        // Status 0 is set when a page load starts and status 2 after every response.
        messageAdapter.changeMoreStatus( 2 );

        title = (TextView) findViewById( R.id.titie);
        title.setText("消息中心");
        backRat = (RelativeLayout) findViewById( R.id.icon_back);
        backRat.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                finish();
            }
        } );

    }

    public void initPullRefresh() {
        swipeRefreshLayout.setOnRefreshListener( new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After a 500 ms delay the page is reset to 1. The response then takes the page-1
                // branch in GetMessageCenter and goes through AddHeaderItem.
                new Handler().postDelayed( new Runnable() {
                    @Override
                    public void run() {
                        currentPage = 1;

                        GetMessageCenter( "", currentPage, "20" );
                    }
                }, 500 );
            }
        } );
    }

    private void initData() {
        initPullRefresh();
        initLoadMoreListener();
        loadDatas();
    }

    private void initLoadMoreListener() {
        recyclerView.setOnScrollListener( new RecyclerView.OnScrollListener() {
            // Written on every scroll by onScrolled and read when scrolling stops.
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged( RecyclerView recyclerView, int newState ) {
                super.onScrollStateChanged( recyclerView, newState );
                // More is loaded only when scrolling has stopped, the last adapter position is
                // visible and no pull refresh is running. For example, with 11 items and position
                // 10 visible last, 10 + 1 == 11 requests page currentPage + 1. Status 0 stays set
                // until the callback sets 2.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == messageAdapter.getItemCount() && !swipeRefreshLayout.isRefreshing()) {
                    messageAdapter.changeMoreStatus( 0 );
                    currentPage++;
                    GetMessageCenter( "", currentPage, "10" );
                }
            }

            @Override
            public void onScrolled( RecyclerView recyclerView, int dx, int dy ) {
                super.onScrolled( recyclerView, dx, dy );
                // The cast holds because initView installs a LinearLayoutManager.
                lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            }
        } );
    }

    public void loadDatas() {
        // Initial load: after 500 ms it requests currentPage, which is 1 on a fresh start.
        new Handler().postDelayed( new Runnable() {
            @Override
            public void run() {
                GetMessageCenter( "", currentPage, "10" );
            }
        }, 500 );
    }

    /**
     * Posts the page number to the message-list endpoint and routes the parsed rows into the
     * adapter. Inside the callback, currentPage means this parameter, the page that was requested.
     * MessageActivity.this.currentPage is the field, which may have changed if another request
     * started in the meantime.
     */
    private void GetMessageCenter( String companyNo, int currentPage, String pageCount ) {
        Map<String, String> headers = new HashMap<>();
        Map<String, String> params = new HashMap<>();
        params.put("page",currentPage + "");
        // PageCount is always 10. companyNo and pageCount are not put into the request, so the
        // body carries only page and this value.
        params.put("PageCount", "10");
        OkHttpUtil.Builder().build( this )
                .doPostAsync( HttpInfo.Builder()
                                .setUrl( "https://www.training-portal.example/ipad/default.aspx?method=PushMessageList")
                                .addHeads( headers )
                                .addParams( params )
                                .build(),
                        new Callback() {
                            @Override
                            public void onSuccess( HttpInfo info ) throws IOException, Exception {
                                if (swipeRefreshLayout.isRefreshing()) {
                                    swipeRefreshLayout.setRefreshing( false );
                                }
                                String json = info.getRetDetail();
                                LogUtils.e( "GetMessageCenter", json );
                                List<MessageContentBean> list = JsonUitl.stringToList( json, MessageContentBean.class );
                                LogUtils.e( "GetMessageCenter", list.size() + "" );
                                // Page 1 (first load or pull refresh) goes through AddHeaderItem.
                                // Later pages are appended through AddFooterItem.
                                if (currentPage == 1) {
                                    swipeRefreshLayout.setRefreshing( false );
                                    messageAdapter.AddHeaderItem( list );
                                } else {
                                    messageAdapter.AddFooterItem( list ); //添加list集合，上拉加载
                                    // An empty later page means there is nothing more. The field
                                    // is lowered, for example from 3 to 2, so the next bottom
                                    // scroll asks for page 3 again. This happens only if the field
                                    // still equals the page this response belongs to.
                                    if (list.size() == 0) {
                                        messageAdapter.changeMoreStatus( 2 );
                                        showToast( "数据已加载完毕" );
                                        if (MessageActivity.this.currentPage == currentPage) {
                                            MessageActivity.this.currentPage = currentPage - 1;
                                        }
                                    }
                                }
                              // Runs for every successful response, so the more-status ends at 2
                              // whichever branch ran.
                              messageAdapter.changeMoreStatus( 2 );
                              // The adapter count minus one is passed, so an adapter reporting
                              // exactly one item shows the no-data image.
                              setEmptyNoData( recyclerView, noDataIv, messageAdapter.getItemCount() - 1 );
                            }

                            @Override
                            public void onFailure( HttpInfo info ) throws IOException {
                                if (swipeRefreshLayout.isRefreshing()) {
                                    swipeRefreshLayout.setRefreshing( false );
                                }
                                showToast( info.getRetDetail() );
                                // A failed page above 1 is lowered so a later scroll asks for it
                                // again. A failed page 1 leaves the field at 1.
                                if (currentPage > 1 && MessageActivity.this.currentPage == currentPage) {
                                    MessageActivity.this.currentPage = currentPage - 1;
                                }
                                messageAdapter.changeMoreStatus( 2 );
                                setEmptyNoData( recyclerView, noDataIv, messageAdapter.getItemCount() - 1 );
                            }
                        } );
    }

    /**
     * Only a count of exactly 0 counts as empty. Any other value, negative included, shows the
     * list and hides the image.
     */
    public void setEmptyNoData( RecyclerView recycler, ImageView noDataView, int count ) {
        if (count == 0) {
            recycler.setVisibility( View.GONE );
            noDataView.setVisibility( View.VISIBLE );
        } else {
            recycler.setVisibility( View.VISIBLE );
            noDataView.setVisibility( View.GONE );
        }
    }

}
