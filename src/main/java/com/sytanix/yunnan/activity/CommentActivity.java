/*
 * Shows a paged list of discussion messages, each carrying its child replies, lets the user post a
 * new message through SubmitCommectActivity and reply to a message through a popup. getCommentList
 * loads a page on create, on every resume, on pull-to-refresh and when scrolling stops on the last
 * item. The shared currentPage tells each request which page to ask for, and lets its callback
 * drop replies for a page that is no longer current. Page 1 is passed to AddHeaderItem and later
 * pages to AddFooterItem; changeMoreStatus is set to 0 when a load-more starts and to 2 when any
 * load ends. addDiscuss shows a reply in its row only after the server answers with type 1, and a
 * 401 type from either request opens the logout dialog.
 */
package com.sytanix.yunnan.activity;

import android.content.Intent;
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
import com.sytanix.yunnan.adapter.CommentItemAdapter;
import com.sytanix.yunnan.bean.HttpResult;
import com.sytanix.yunnan.bean.MessageInfo;
import com.sytanix.yunnan.bean.User;
import com.sytanix.yunnan.utils.DialogShowUtils;
import com.sytanix.yunnan.utils.LogUtils;
import com.sytanix.yunnan.utils.ToastUtil;
import com.sytanix.yunnan.widget.ComtPopWindow;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentActivity extends BaseActivity {

    private ImageView noDataIv;
    SwipeRefreshLayout commentSrlt;
    RecyclerView commentRv;
    CommentItemAdapter commentItemAdapter;
    RelativeLayout commentRat;
    RelativeLayout backRat;
    /**
     * Page of the latest request; callbacks compare the page they captured against it.
     */
    int currentPage = 1;
    LinearLayoutManager mLinearLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        // Registered in the application-wide activity list; onDestroy removes it again.
        MyApplication.activityList.add(this);

        initViews();
        initListener();
        // onResume runs right after onCreate and also loads page 1, so a first start sends two
        // page-1 requests.
        loadDatas();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs when returning from SubmitCommectActivity, so page 1 is requested again after
        // a post.
        currentPage = 1;
        getCommentList();
    }

    @Override
    public void intBaseData() {
        resid = R.id.headRl;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.activityList.remove(this);
    }

    public void initPullRefresh() {
        commentSrlt.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads page 1 after a 500 ms delay; the spinner stays on until a callback turns
                // it off.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        currentPage = 1;
                        getCommentList();
                    }
                }, 500);
            }
        });
    }

    private void initLoadMoreListener() {
        commentRv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Updated in onScrolled and read when the scroll stops.
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The adapter holds one item besides the messages (callers pass its count minus
                // one as the message count), so this fires when scrolling stops with that last
                // item visible.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItem + 1 == commentItemAdapter.getItemCount()) {
                    // Skipped while a pull refresh runs, so a page-1 load and a next-page load are
                    // not started together.
                    if (!commentSrlt.isRefreshing()) {
                        commentItemAdapter.changeMoreStatus(0);
                        currentPage += 1;
                        getCommentList();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 20 carries the posted text in the "CONTENT" extra; the new message is built
        // locally with the current time and user name and has no child replies. Android delivers
        // this before onResume, which then requests page 1 again.
        if (20 == resultCode) {//SubmitCommectActivity回调
            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String content = data.getExtras().getString("CONTENT");
            MessageInfo messageInfo = new MessageInfo();
            messageInfo.setGetChildMsgList(null);
            messageInfo.setContent(content);
            messageInfo.setCreateDate(sdf.format(date));
            messageInfo.setUserName(User.getInstance().getUsername());
            commentItemAdapter.addItem(messageInfo);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void initListener() {
        initPullRefresh();
        initLoadMoreListener();

        commentRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CommentActivity.this, SubmitCommectActivity.class);
                // Request code 0; onActivityResult only checks the result code.
                startActivityForResult(intent, 0);
            }
        });
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        commentItemAdapter.setClickCommect(new CommentItemAdapter.CommectBtnListener() {
            @Override
            public void clickCommect(int position, MessageInfo messageInfo) {
                ComtPopWindow.liveCommentEdit(CommentActivity.this,
                        commentRv,
                        new ComtPopWindow.LiveCommentResult() {
                            @Override
                            public void onResult(boolean isCancel, final String liveComment) {
                                // Passes the message id and its row position so a successful reply
                                // can be written into that row.
                                addDiscuss(messageInfo.getId(), liveComment, position);
                            }
                        });
            }
        });
    }

    /**
     * 添加留言/回复留言
     */
    public void addDiscuss(int id, String msgStr, int position) {
        // The same message id is sent as both the main id and the parent id.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("mainId", id + "");
        paramsMap.put("ParentId", id + "");
        paramsMap.put("Content", msgStr);
        HashMap<String, String> headers = new HashMap<>();
        OkHttpUtil okHttpUtil = OkHttpUtil.getDefault(this);
        HttpInfo info = HttpInfo.Builder()
                .addParams(paramsMap)
                .addHeads(headers)
                .setUrl("https://www.study-portal.example/ipad/default.aspx?method=AddDiscuss?")
                .setRequestType(1)
                .build();
        okHttpUtil.doAsync(info, new Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                // On failure the response detail text is shown as a toast and the row is left
                // unchanged.
                String retDetail = info.getRetDetail();
                showToast(retDetail);
            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                HttpResult mResult = JsonUitl.stringToObject(info.getRetDetail(), HttpResult.class);
                // A 401 type opens the logout dialog and skips the row update.
                if (401 == mResult.getType()) {
                    DialogShowUtils.showLoginOutDialog(CommentActivity.this);
                    return;
                }
                if (mResult.getType() == 1) {
                    // The reply text reaches the row only when the server answers with type 1; any
                    // other type shows the server message.
                    commentItemAdapter.setItemCommect(position, msgStr);
                } else {
                    ToastUtil.showToast(mResult.getMessage());
                }
            }
        });
    }

    public void initViews() {
        noDataIv = (ImageView) findViewById(R.id.comment_noDataIv);
        commentRv = (RecyclerView) findViewById(R.id.commentRv);
        commentSrlt = (SwipeRefreshLayout) findViewById(R.id.commentSrlt);
        commentRat = (RelativeLayout) findViewById(R.id.commentRat);
        backRat = (RelativeLayout) findViewById(R.id.backRat);

        commentSrlt = (SwipeRefreshLayout) findViewById(R.id.commentSrlt);
        commentSrlt.setColorSchemeColors(Color.RED);
        commentRv = (RecyclerView) findViewById(R.id.commentRv);
        mLinearLayoutManager = new LinearLayoutManager(CommentActivity.this, LinearLayoutManager.VERTICAL, false);
        commentRv.setItemAnimator(new DefaultItemAnimator());
        commentRv.setLayoutManager(mLinearLayoutManager);
        // The adapter gets the application context rather than the activity.
        commentItemAdapter = new CommentItemAdapter(getApplicationContext());
        commentRv.setAdapter(commentItemAdapter);
        // The list starts with more-status 2 and the spinner showing; the first page callback
        // turns the spinner off.
        commentItemAdapter.changeMoreStatus(2);
        commentSrlt.setRefreshing(true);
    }

    public void loadDatas() {
        getCommentList();
    }


    public void getCommentList() {
        HashMap<String, String> heads = new HashMap<>();
        Map<String, String> params = new HashMap<>();
        // Captured so the callback can tell whether its reply still matches currentPage.
        final int page = currentPage;
        params.put("Page", currentPage + "");
        params.put("Rows", 10 + "");
        params.put("Order", "desc");
        OkHttpUtil okHttpUtil = OkHttpUtil.Builder().setCacheType(2).build(this);
        HttpInfo info = HttpInfo.Builder().setUrl("https://www.study-portal.example/ipad/default.aspx?method=DiscussList?")
                .addHeads(heads)
                .addParams(params)
                .build();
        okHttpUtil.doPostAsync(info, new Callback() {

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                if (commentSrlt.isRefreshing()) {
                    commentSrlt.setRefreshing(false);
                }
                commentSrlt.setRefreshing(false);
                // Rolls back only for later pages and only when no newer request has moved
                // currentPage: page 3 failing while currentPage is 3 drops it to 2, so the next
                // scroll asks for page 3 again.
                if (page > 1 && page == currentPage) {
                    currentPage -= 1;
                    commentItemAdapter.changeMoreStatus(2);
                }
                String retDetail = info.getRetDetail();
                showToast(retDetail);
                // Passes the adapter count less its extra item as the number of messages.
                setEmptyNoData(commentRv, noDataIv, commentItemAdapter.getItemCount() - 1);
            }

            @Override
            public void onSuccess(HttpInfo info) throws Exception {
                // Drops stale replies: after scrolling to page 2 and then refreshing, currentPage
                // is 1, so a late page-2 reply is ignored.
                if (page != currentPage) {
                    return;
                }
                if (commentSrlt.isRefreshing()) {
                    commentSrlt.setRefreshing(false);
                }
                String retDetail = info.getRetDetail();
                JSONObject mainO = new JSONObject(retDetail);
                LogUtils.e("getCommentList", retDetail);
                // Type is read as a string; "401" opens the logout dialog and leaves the list
                // unchanged.
                String type = mainO.optString("Type");
                if ("401".equals(type)) {
                    DialogShowUtils.showLoginOutDialog(CommentActivity.this);
                    return;
                }
                JSONObject data = mainO.getJSONObject("Data");
                JSONArray jsonArray = data.getJSONArray("List");
                List<MessageInfo> list = JsonUitl.stringToList(
                        jsonArray.toString(),
                        MessageInfo.class);
                // Each parent's own "List" array is parsed as its replies and attached by index,
                // which lines up because list was parsed from the same array; a parent without
                // "List" makes getJSONArray throw.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    JSONArray jsonArray1 = jsonObject.getJSONArray("List");
                    List<MessageInfo> childList = JsonUitl.stringToList(
                            jsonArray1.toString(),
                            MessageInfo.class);
                    list.get(i).setGetChildMsgList(childList);
                }
                if (page == 1) {
                    commentSrlt.setRefreshing(false);
                    commentItemAdapter.AddHeaderItem(list);
                } else {
                    commentItemAdapter.AddFooterItem(list);
                    // An empty later page only shows a toast; currentPage stays on that page, so
                    // the next scroll asks for the one after it.
                    if (list.size() == 0) {
                        commentItemAdapter.changeMoreStatus(2);
                        showToast("数据已加载完毕");
                    }
                }
                // Every successful load ends with more-status 2, whatever branch ran above.
                commentItemAdapter.changeMoreStatus(2);
                setEmptyNoData(commentRv, noDataIv,
                        commentItemAdapter.getItemCount() - 1);
            }
        });
    }

    /**
     * Shows the empty image instead of the list when dataSize is 0, and the list otherwise.
     */
    public void setEmptyNoData(RecyclerView listView, ImageView emptyImage, int dataSize) {
        if (0 == dataSize) {
            listView.setVisibility(View.GONE);
            emptyImage.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyImage.setVisibility(View.GONE);
        }
    }
}
