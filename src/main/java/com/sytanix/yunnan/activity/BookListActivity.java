/*
 * Shows books in a three-column grid with pull-to-refresh, a search button and a back button.
 * onCreate finds the views, wires the clicks, starts the first request and then installs the
 * refresh listener. getBookList posts a fixed query, parses the Data.List array into BookInfo
 * objects and hands them to the adapter, then switches between the grid and a no-data image.
 * currentPage decides whether results go to the top of the list or are appended, and
 * MyApplication.activityList holds this activity from creation until destruction.
 */
package com.sytanix.yunnan.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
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
import com.sytanix.yunnan.adapter.BookItemAdapter;
import com.sytanix.yunnan.bean.BookInfo;
import com.sytanix.yunnan.utils.DialogShowUtils;
import com.sytanix.yunnan.utils.LogUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/*
* 图书列表
*/
public class BookListActivity extends BaseActivity {

    RelativeLayout backRat;
    RelativeLayout searchBookRat;
    SwipeRefreshLayout bookSrlt;

    RecyclerView bookRv;
    BookItemAdapter bookItemAdapter;


    private ImageView noDataIv;

    /**
     * Starts at 1 and nothing in this class changes it, so every response takes the first branch
     * in onSuccess.
     */
    int currentPage = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_book_list);

        initViews();
        initListener();
        loadDatas();
        initPullRefresh();


        // Registered after setup and removed in onDestroy, so the shared list holds this activity
        // only while it has not been destroyed.
        MyApplication.activityList.add(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.activityList.remove(this);
    }

    @Override
    public void intBaseData() {
        // Gives the header layout id to BaseActivity through its resid field.
        resid = R.id.headrl;
    }

    public void initViews() {
        noDataIv = findViewById(R.id.booklist_nodataiv);
        bookRv = findViewById(R.id.bookRv);

        searchBookRat = findViewById(R.id.searchBookRat);
        backRat = findViewById(R.id.bookBackRat);
        bookSrlt = findViewById(R.id.bookSrlt);
        bookSrlt.setColorSchemeColors(Color.RED);

        bookRv.setLayoutManager(new GridLayoutManager(BookListActivity.this, 3));
        bookItemAdapter = new BookItemAdapter(this);

        bookRv.setAdapter(bookItemAdapter);

        // Posted rather than called directly so the spinner turns on after the layout is attached,
        // showing progress for the first load started in onCreate.
        bookSrlt.post(new Runnable() {
            @Override
            public void run() {

                bookSrlt.setRefreshing(true);

            }
        });
    }




    public void loadDatas() {

        getBookList();
    }




    public void getBookList(){
        Map<String, String> head = new HashMap<>();
        Map<String, String> params = new HashMap<>();
        // The request always asks for page 1 of book type 1, with ten items and an empty keyword,
        // whatever currentPage holds.
        params.put("Keyword", "");
        params.put("bookTypeId", "1");
        params.put("pageCount", "10");
        params.put("page", "1");

        OkHttpUtil.Builder()
                .build(this)
                .doPostAsync(
                        HttpInfo.Builder().setUrl("https://www.training.example/ipad/default.aspx?method=GetBookInfoList?")
                                .addHeads(head)
                                .addParams(params)
                                .build(),
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws Exception {
                        bookSrlt.setRefreshing(false);
                        String reString = info.getRetDetail();
                        LogUtils.e("getBookList",reString);

                        JSONObject jsonObject = new JSONObject(reString);
                        // A Type of "401" shows the logged-out dialog and returns before the Data
                        // object is read.
                        if ("401".equals(jsonObject.optString("Type"))) {
                            DialogShowUtils.showLoginOutDialog(BookListActivity.this);
                            return;
                        }

                        // getJSONObject and getJSONArray throw when Data or List is missing, so a
                        // reply without them ends onSuccess here.
                        String listString = jsonObject.getJSONObject("Data").getJSONArray("List").toString();
                        List<BookInfo> bookInfos = JsonUitl.stringToList(listString,BookInfo.class);

                        // First-page results go to AddHeaderItem. A later page is appended with
                        // AddFooterItem, and an empty later page also tells the user that
                        // everything has loaded.
                        if (currentPage == 1){
                            bookSrlt.setRefreshing(false);
                            bookItemAdapter.AddHeaderItem(bookInfos);
                        } else {

                            bookItemAdapter.AddFooterItem(bookInfos);

                            if (bookInfos.size() == 0) {
                                bookItemAdapter.changeMoreStatus(2);
                                showToast("数据已加载完毕");
                            }
                        }

                        bookItemAdapter.changeMoreStatus(2);
                        // The adapter count is reduced by one before the check, so an adapter
                        // reporting 1 item counts as empty: 1 - 1 = 0 hides the grid and shows
                        // noDataIv.
                        setEmptyNoData(bookRv, noDataIv, bookItemAdapter.getItemCount()-1);

                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        bookSrlt.setRefreshing(false);
                        LogUtils.e("getBookList", info.getRetDetail());
                        showToast(info.getRetDetail());

                        // Runs the same visibility check after a failure, so a failed first load
                        // with nothing in the adapter shows the no-data image.
                        setEmptyNoData(bookRv, noDataIv, bookItemAdapter.getItemCount()-1);

                    }
                });

    }

    public void initListener() {

        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();

            }
        });

        searchBookRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BookListActivity.this, com.sytanix.yunnan.activity.SearchActivity.class);
                intent.putExtra("SRARCH_TYPE", "bookList");
                startActivity(intent);
            }
        });


    }

    public void initPullRefresh() {

        bookSrlt.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Runs 500 ms after the swipe, through a Handler made on the thread that
                        // delivered onRefresh, and reloads through the same page-1 path.
                        getBookList();

                    }
                },500);
            }
        });

    }

    /**
     * A size of 0 hides the list and shows the image. Any other value, negative ones included,
     * shows the list and hides the image.
     */
    public void setEmptyNoData(RecyclerView recyclerView, ImageView imageView, int size){
        if (size == 0) {
            recyclerView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
        }
    }


}
