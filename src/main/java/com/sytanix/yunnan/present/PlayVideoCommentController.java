/*
 * Runs the comment panel of a course video screen. It binds a RecyclerView whose adapter carries
 * an inflated header holding a star bar and a submit button, loads course comments page by page
 * over HTTP, and posts the user's star score. The constructor wires the views first and then
 * fetches page 1. Pull-to-refresh goes back to page 1, and when the refresh flag is set, scrolling
 * to the last item fetches the next page. The currentPage, lastVisibleItem and ratingscore fields
 * are shared by these listeners and the asynchronous HTTP callbacks, and a successful score post
 * passes the server's average score to the supplied callback.
 */
package com.sytanix.yunnan.present;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.callback.Callback;
import com.jylib.util.JsonUitl;
import com.sytanix.yunnan.ChnnelCallBack;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.adapter.PlayVideoCommentAdapter;
import com.sytanix.yunnan.bean.CourseCommentBean;
import com.sytanix.yunnan.bean.User;
import com.sytanix.yunnan.utils.DialogShowUtils;
import com.sytanix.yunnan.utils.LogUtils;
import com.sytanix.yunnan.utils.ToastUtil;
import com.sytanix.yunnan.widget.MyRatingBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayVideoCommentController {
    /**
     * Handed to the adapter when it is built; its size is logged after each page load.
     */
    private List<CourseCommentBean> CommentList = new ArrayList<>();
    private View view;
    private Context mContext;
    private RecyclerView evaluate_rcylv;
    private View headview;
    private View header;
    private TextView comment_evalute;
    /**
     * Set by the constructor; true adds the load-more scroll listener, false disables the swipe
     * layout instead.
     */
    private boolean refresh = true;
    private TextView comment_count;
    public MyRatingBar commenthead_RatingBar;
    /**
     * Starts at 5, so submit works without touching the stars; both the header bar and the dialog
     * bar overwrite it with a truncated rating.
     */
    private int ratingscore = 5;
    public LinearLayout comment_layout;
    private PlayVideoCommentAdapter playVideoCommentAdapter;
    private SwipeRefreshLayout evaluate_Srlt;
    private String courseId;
    /**
     * Stays 0 until initData sets it to 1; scrolling increments it, refresh resets it to 1, and a
     * failed load rolls it back.
     */
    private int currentPage = 0;
    /**
     * Written on every onScrolled and read only when scrolling settles to idle.
     */
    private int lastVisibleItem;
    public TextView comment_commit, comment_text;
    private ChnnelCallBack.CourseCurrentScoreCallBack courseCurrentScoreCallBack;

    /**
     * initView must run before initData, because the request callbacks touch the swipe layout, the
     * adapter and the count label that initView assigns.
     */
    public PlayVideoCommentController(Context context, View view, String courseId, ChnnelCallBack.CourseCurrentScoreCallBack courseCurrentScoreCallBack, boolean refresh) {
        this.mContext = context;
        this.courseId = courseId;
        this.view = view;
        this.courseCurrentScoreCallBack = courseCurrentScoreCallBack;
        this.refresh = refresh;
        initView();
        initData();
    }

    private void initView() {
        evaluate_rcylv = view.findViewById(R.id.evaluate_rcylv);
        evaluate_rcylv.setLayoutManager(new LinearLayoutManager(mContext));
        evaluate_Srlt = view.findViewById(R.id.evaluate_Srlt);
        evaluate_Srlt.setRefreshing(false);
        playVideoCommentAdapter = new PlayVideoCommentAdapter(mContext, CommentList);
        evaluate_rcylv.setAdapter(playVideoCommentAdapter);
        // Inflating against the RecyclerView with attachToRoot false gives the header RecyclerView
        // layout params while leaving attachment to the adapter.
        header = LayoutInflater.from(mContext).inflate(R.layout.playcomment_head, evaluate_rcylv, false);
        playVideoCommentAdapter.setHeaderView(header);
        comment_commit = (TextView) header.findViewById(R.id.comment_commit);
        comment_text = (TextView) header.findViewById(R.id.comment_text);
        comment_evalute = (TextView) header.findViewById(R.id.commenthead_evalute);
        comment_count = (TextView) header.findViewById(R.id.comment_count);
        comment_layout = (LinearLayout) header.findViewById(R.id.comment_layout);
        // Both labels start hidden; the count text is still rewritten on every successful load.
        comment_evalute.setVisibility(View.GONE);
        comment_count.setVisibility(View.GONE);
        //一目了然星星评分
        commenthead_RatingBar = (MyRatingBar) header.findViewById(R.id.commenthead_RatingBar);
        commenthead_RatingBar.setOnRatingChangeListener(new MyRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float RatingCount) {
                // The cast truncates, e.g. 3.5 becomes 3 and 0.5 becomes 0, which the submit guard
                // then rejects.
                ratingscore = (int) RatingCount;
            }
        });
        comment_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a positive score is posted; the comment text sent from here is always
                // empty.
                if (ratingscore > 0) {
                    AddCourseComment(courseId, "", ratingscore);
                } else {
                    ToastUtil.showToast("请先进行评分");
                }
            }
        });
        evaluate_Srlt.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from page 1 with 10 rows; the response goes through the page-1
                // branch of the list callback.
                currentPage = 1;
                getCourseCommentList(courseId, "", currentPage, 10);
            }
        });
        // With refresh true, infinite scrolling is installed and the swipe layout keeps its
        // default enabled state; otherwise pull-to-refresh is switched off.
        if (evaluate_Srlt == null || refresh) {
            evaluate_rcylv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    //下拉列表状态改为没有滑动时
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        //获取加载的最后一个可见视图在适配器的位置。
                        if (lastVisibleItem + 1 == playVideoCommentAdapter.getItemCount() && !evaluate_Srlt.isRefreshing()) {
                            // The page number is bumped before the request. For example, with 11
                            // adapter items a last visible position of 10 meets 10 + 1 == 11 and
                            // requests the next page. The isRefreshing check stops a page load
                            // from overlapping a pull-to-refresh.
                            currentPage += 1;
                            // This footer status is set back to 2 when the list response
                            // arrives or fails.
                            playVideoCommentAdapter.changeMoreStatus(0);
                            getCourseCommentList(courseId, "", currentPage, 10);
                        }
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    //判断是否滑动到底
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    //获取最后一个可见view的位置
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                }
            });
        } else
            evaluate_Srlt.setEnabled(refresh);

    }

    //获取课程评论列表
    public void getCourseCommentList(String NodeNumber, String Key, final int Page, int Row) {
        // Page is final because the callbacks compare it with currentPage and use it to pick the
        // insert path; Key is sent as the Keyword parameter.
        Map<String, String> params = new HashMap();
        params.put("courseId", NodeNumber);
        params.put("Keyword", Key);
        params.put("Page", String.valueOf(Page));
        params.put("Rows", String.valueOf(Row));
        Map<String, String> head = new HashMap<>();
        OkHttpUtil.getDefault(this)
                .doAsync(HttpInfo.Builder().setUrl("https://www.training-portal.example/ipad/default.aspx?method=getCourseCommentList?")
                        .addParams(params)
                        .addHeads(head)
                        .setRequestType(1)
                        .build(), new Callback() {
                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        LogUtils.e("getCourseCommentList", info.getRetDetail());
                        // Rolls back only a page this request still owns. For example, if page 3
                        // fails while currentPage is 3, it returns to 2 so the next scroll retries
                        // page 3. If a refresh has already reset currentPage to 1, it is left
                        // alone.
                        if (Page > 1 && currentPage == Page) {
                            currentPage = Page - 1;
                        }
                        evaluate_Srlt.setRefreshing(false);
                        playVideoCommentAdapter.changeMoreStatus(2);
                    }

                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, JSONException {
                        String retDetail = info.getRetDetail();
                        JSONObject jsonObjectTemp = new JSONObject(retDetail);
                        LogUtils.e("getCourseCommentList", retDetail);
                        // A Type of "401" shows the logged-out dialog and leaves the list, spinner
                        // and footer untouched.
                        if ("401".equals(jsonObjectTemp.optString("Type"))) {
                            DialogShowUtils.showLoginOutDialog(mContext);
                        } else {
                            // getJSONObject throws a JSONException if Data is absent, so nothing
                            // below runs for such a response.
                            JSONObject obj = jsonObjectTemp.getJSONObject("Data");
                            String totalCount = obj.optString("TotalCount");
                            List<CourseCommentBean> list = JsonUitl.stringToList(obj.optJSONArray("List").toString(), CourseCommentBean.class);
                            // The first page goes through AddHeaderItem and every later page
                            // through AddFooterItem.
                            if (Page == 1) {
                                playVideoCommentAdapter.AddHeaderItem(list);
                            } else {
                                playVideoCommentAdapter.AddFooterItem(list);
                            }
                            //评论
                            comment_count.setText("评论详情(" + totalCount + "个评论)");
                            // Redraws after either insert path, then clears the spinner and resets
                            // the footer status.
                            playVideoCommentAdapter.notifyDataSetChanged();
                            evaluate_Srlt.setRefreshing(false);
                            playVideoCommentAdapter.changeMoreStatus(2);
                            LogUtils.e("getCourseCommentList", retDetail);
                            LogUtils.e("getCourseCommentList", totalCount + "集合长度" + CommentList.size());
                        }

                    }
                });
    }


    /****
     * 提交评论
     *
     * @param CourseNumber
     * @param content
     * @param ratingscore
     */
    public void AddCourseComment(final String CourseNumber, final String content, int ratingscore) {
        // Sends the course number, the current user's username and the score.
        Map<String, String> params = new HashMap();
        params.put("CourseNumber", CourseNumber);
        params.put("UserID", User.getInstance().getUsername());
        params.put("Score", String.valueOf(ratingscore));
        Map<String, String> head = new HashMap<>();
        OkHttpUtil.getDefault(this)
                .doAsync(HttpInfo.Builder().setUrl("https://www.training-portal.example/ipad/default.aspx?method=AddCourseComment")
                        .addParams(params)
                        .addHeads(head)
                        .setRequestType(1)
                        .build(), new Callback() {
                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        LogUtils.e("AddCourseComment", info.getRetDetail());
                    }

                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, JSONException {
                        LogUtils.e("============================", info.getRetDetail());
                        String retDetail = info.getRetDetail();
                        JSONObject jsonObjectv = new JSONObject(retDetail);
                        String result = jsonObjectv.getString("result");
                        // getString throws if result or avgScore is missing, which skips the
                        // callback and all toasts.
                        String avgScore = jsonObjectv.getString("avgScore");
                        // The average is reported before result is checked, so it fires for every
                        // result code, not only success.
                        if (courseCurrentScoreCallBack != null)
                            courseCurrentScoreCallBack.onCourseCurrentScore(avgScore);
                        // Only "1" changes the header: the star bar is marked unclickable, the
                        // submitted score is shown and submit is hidden. Codes 0, 3 and 2 only
                        // toast, and any other value gives no feedback.
                        if ("1".equals(result)) {
                            commenthead_RatingBar.setClickable(false);
                            comment_text.setVisibility(View.VISIBLE);
                            // ratingscore here is the method parameter, which shadows the field,
                            // so the label shows the submitted score; 4 renders as "四".
                            comment_text.setText("您为该课程打\"" + numtoNum(String.valueOf(ratingscore)) + "星\"");
                            comment_commit.setVisibility(View.GONE);
                            ToastUtil.showToast("评论成功");
                        } else if ("0".equals(result)) {
                            ToastUtil.showToast("提交失败,");

                        } else if ("3".equals(result)) {
                            ToastUtil.showToast("已经打过分");
//课程未选修
                        } else if ("2".equals(result)) {
                            ToastUtil.showToast("未选课");
                        }


                    }
                });
    }

    //弹出评论对话框（有评分星星，有提交评论框）
    private void showCommentDialog() {
        // show() comes before getWindow().setContentView, so the custom layout replaces the dialog
        // content after the window exists.
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_comment);
        WindowManager.LayoutParams attributes = window.getAttributes();
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        // Width is 80% of the screen width in pixels, e.g. 1080 px gives 864.
        attributes.width = (int) (width * 0.8);
        window.setAttributes(attributes);
        //此处解决AlertDialog无法接收软键盘输入的问题
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // The keyboard starts hidden, and the window resizes when it does appear.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        MyRatingBar mRatingBar = (MyRatingBar) window.findViewById(R.id.dialog_comment_RatingBar);
        final EditText comment_et = (EditText) window.findViewById(R.id.dialog_comment_et);
        final TextView comment_recommend = (TextView) window.findViewById(R.id.comment_recommend);
        comment_et.requestFocus();
        final TextView commitView = (TextView) window.findViewById(R.id.dialog_comment_commit);
        //点评评论不需要输入文本，故隐藏edittext
        comment_et.setVisibility(View.GONE);
        // Shares the ratingscore field with the header bar. A label is set only for whole ratings
        // 1 to 5, and any other value leaves the previous label.
        mRatingBar.setOnRatingChangeListener(new MyRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float RatingCount) {
                ratingscore = (int) RatingCount;
                if (RatingCount == 5.0)
                    comment_recommend.setText("极佳");
                if (RatingCount == 4.0)
                    comment_recommend.setText("推荐");
                if (RatingCount == 3.0)
                    comment_recommend.setText("良好");
                if (RatingCount == 2.0)
                    comment_recommend.setText("一般");
                if (RatingCount == 1.0)
                    comment_recommend.setText("较差");
            }
        });
        commitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, then the text is read from the EditText that is
                // still held and posted with the current ratingscore.
                dialog.dismiss();
                String content = comment_et.getText().toString();
                AddCourseComment(courseId, content, ratingscore);
            }
        });

    }

    /**
     * Maps "0" through "5" to a display numeral; "0" stays the digit, and any other input falls
     * through to the initial value "一".
     */
    public String numtoNum(String a) {
        String change = "一";
        switch (a) {
            case "0":
                change = "0";
                break;
            case "1":
                change = "一";
                break;
            case "2":
                change = "二";
                break;
            case "3":
                change = "三";
                break;
            case "4":
                change = "四";
                break;
            case "5":
                change = "五";
                break;
            default:
                break;
        }
        return change;

    }

    /**
     * Sets the first page, then requests 10 rows for it.
     */
    private void initData() {
        currentPage = 1;
        getCourseCommentList(courseId, "", currentPage, 10);
    }
}
