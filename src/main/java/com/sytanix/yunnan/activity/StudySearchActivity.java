/*
 * Shows a search screen that queries one of three remote lists (courses, topics or columns),
 * chosen from a drop-down, and pages the results into a single RecyclerView. A search click stores
 * the keyword, resets indexPage to 1, sets the adapter for the current searchType and posts a
 * request. Refresh and load-more go back through getList with the same keyword and the shared
 * indexPage. Every request callback dismisses the progress dialog, then replaces the list for page
 * 1 or appends to it and tells the RefreshLoadLayout to finish; failures go through
 * finishOnFailure, which rolls indexPage back. Topic rows can also save a certificate image to the
 * device gallery once storage permissions are granted.
 */
package com.sytanix.yunnan.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.base.BaseActivity;
import com.jylib.callback.Callback;
import com.jylib.util.JsonUitl;
import com.sytanix.yunnan.ChnnelCallBack;
import com.sytanix.yunnan.MyApplication;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.adapter.BookSearchItemAdapter;
import com.sytanix.yunnan.adapter.ColumnListAdapter;
import com.sytanix.yunnan.adapter.CourseFragmentAdapter;
import com.sytanix.yunnan.adapter.CourseItemAdapter;
import com.sytanix.yunnan.adapter.ExamItemAdapter;
import com.sytanix.yunnan.adapter.InfoItemAdapter;
import com.sytanix.yunnan.adapter.PxItemAdapter;
import com.sytanix.yunnan.adapter.SpecialListAdapter;
import com.sytanix.yunnan.base.BaseRecyclerViewAdapter;
import com.sytanix.yunnan.bean.CourseBean;
import com.sytanix.yunnan.bean.CourseInfo;
import com.sytanix.yunnan.bean.GetCourseTopicListBean;
import com.sytanix.yunnan.bean.GetTopicListBean;
import com.sytanix.yunnan.bean.NewCourseChannelBean;
import com.sytanix.yunnan.bean.ScreeningInfo;
import com.sytanix.yunnan.bean.User;
import com.sytanix.yunnan.present.CoursePresenter;
import com.sytanix.yunnan.refresh.OnRefreshLoadMoreListener;
import com.sytanix.yunnan.refresh.RefreshLoadLayout;
import com.sytanix.yunnan.utils.Operator;
import com.sytanix.yunnan.utils.ProgressDlgUtil;
import com.yuyh.library.imgsel.utils.TimeUtil;
import com.sytanix.yunnan.utils.ToastUtil;
import com.sytanix.yunnan.widget.ScreenPopWindow;
import com.sytanix.yunnan.widget.SearchEditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import static com.bumptech.glide.request.target.Target.SIZE_ORIGINAL;

/**
 * Acts as its own course callback for the presenter, as the refresh/load-more listener of
 * refreshLayout, and as the download listener handed to SpecialListAdapter in initViews.
 */
public class StudySearchActivity extends BaseActivity implements ChnnelCallBack.CourseCallBack, OnRefreshLoadMoreListener, SpecialListAdapter.DownClickListener {

    CourseFragmentAdapter mCourseFragmentAdapter;
    SpecialListAdapter specialListAdapter;
    InfoItemAdapter infoItemAdapter;
    CourseItemAdapter courseItemAdapter;
    BookSearchItemAdapter bookSearchItemAdapter;
    PxItemAdapter pxItemAdapter;
    ExamItemAdapter examItemAdapter;
    ColumnListAdapter columnListAdapter;


    RecyclerView searchRv;
    SwipeRefreshLayout searchSrlt;
    RelativeLayout clearRat;
    RelativeLayout searchBackRat;
    EditText searchContentEt;
    Button searchBtn;

    private RefreshLoadLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * Holds one of the three values listed in loadPop and decides both the endpoint and the
     * adapter; the default equals the option that loadPop marks selected, so label and state agree
     * on first open.
     */
    String searchType = "CourseFragment";

    private List<ScreeningInfo> screenList;
    private ScreenPopWindow popWindow;

    SearchEditText searchET;

    TextView search_type;

    ImageView noDataIv;
    private View search_View;
    /**
     * The 1-based page being requested: a new search or refresh sets it to 1, onLoadMore raises
     * it, and finishOnFailure lowers it again after a failed load-more.
     */
    private int indexPage = 1;
    private LinearLayout rl_search;
    /**
     * Last submitted search term; while it is empty, onRefresh and onLoadMore finish the layout
     * without sending any request.
     */
    String keyword = "";

    /*搜索的输入法*/
    private InputMethodManager mInputMethodManager;

    /**
     * Starts as an empty list in initViews so that onRefresh and onLoadMore can read its size
     * before any topic search has run; a topic search replaces it with the parsed page.
     */
    private List<GetTopicListBean> getTopicListBeans;
    private List<GetCourseTopicListBean> getCourseTopicListBeans;
    /**
     * Created on every search that passes the empty check, and dismissed by each success and
     * failure callback. A non-empty keyword is only stored on a path that also creates it, so
     * refresh and load-more requests find it set.
     */
    ProgressDialog pd;


    CoursePresenter mCoursepresent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initViews creates the adapters and views that initListener attaches
        // listeners to, so initListener must run after it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newsearch);
        // Registers the activity in the shared list; onDestroy removes it again, so each instance
        // appears there only while it is alive.
        MyApplication.activityList.add(this);

        mCoursepresent = new CoursePresenter(this,this,null);

        initViews();
        initListener();
        loadPop();
        getIntent();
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

    /**
     * Builds the three drop-down choices. The second argument of each is the value that searchType
     * is compared against everywhere else, so these strings must stay in step with those
     * comparisons.
     */
    private void loadPop() {
        screenList = new ArrayList<>();
        screenList.add(new ScreeningInfo("课程", "CourseFragment", true));
        screenList.add(new ScreeningInfo("专题", "topic", false));
        screenList.add(new ScreeningInfo("专栏", "coursetopic", false));

        popWindow = new ScreenPopWindow(this, screenList, itemClickListener);
        // Closing the drop-down by any route hides the keyboard and puts the type label back in
        // the primary color.
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                hideSoftInput();
                searchET.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            }
        });
    }


    /**
     * Course search posts the username as UserID without encryption, unlike the topic and column
     * requests, and always asks for 10 rows per page. The result array is read from the
     * CourseInfoList key.
     */
    public void getCourseList(String keyword, int page) {
        Map<String, String> map = new HashMap<>();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("Keyword", keyword);
        paramsMap.put("UserID", User.getInstance().getUsername());
        paramsMap.put("Page", "" + page);
        paramsMap.put("PageCount", "10");
        paramsMap.put("Portal", "1");
        OkHttpUtil.Builder().build(this).doPostAsync(
                HttpInfo.Builder().addHeads(map).setUrl("https://www.studyportal.example/ipad/default.aspx?method=getCourseInfoList").addParams(paramsMap).build(),


                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        pd.dismiss();

                        String retDetail = info.getRetDetail();
                        JSONObject jsonObject = new JSONObject(retDetail);
                        JSONArray messageList = jsonObject.getJSONArray("CourseInfoList");
                        List<CourseBean> courseViewInfoList = JsonUitl.stringToList(messageList.toString(), CourseBean.class);
                        // On page 1 the rows go in through AddHeaderItem and the refresh is
                        // finished with an empty-page flag. On later pages they are appended and
                        // load-more is finished with the inverse flag, and an empty page also
                        // shows a toast saying the data has all been loaded.
                        if (indexPage == 1) {
                            mCourseFragmentAdapter.AddHeaderItem(courseViewInfoList);
                            refreshLayout.finishRefresh(true, courseViewInfoList.isEmpty());
                        } else {

                            mCourseFragmentAdapter.AddFooterItem(courseViewInfoList);
                            refreshLayout.finishLoadMore(true, !courseViewInfoList.isEmpty());

                            if (courseViewInfoList.size() == 0) {
                                mCourseFragmentAdapter.changeMoreStatus(2);
                                showToast("数据已加载完毕");
                            }
                        }
                        // Runs after both branches, so the more-status is set to 2 on every
                        // success, whatever the page size.
                        mCourseFragmentAdapter.changeMoreStatus(2);
                        setNoEmptyData(mCourseFragmentAdapter);

                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        pd.dismiss();

                        // On failure the no-data check still runs, so a first search that fails
                        // leaves the empty image visible when the adapter has no rows.
                        setNoEmptyData(mCourseFragmentAdapter);
                        mCourseFragmentAdapter.changeMoreStatus(2);
                        finishOnFailure(page);
                    }
                });
    }

    /**
     * 专题列表获取
     * GetTopicList
     * keyword: 关键字
     * USERID: 用户名（加密）
     */

    public void GetTopicList(String keyword, String type, int page) {
        Map<String, String> params = new HashMap<>();
        Map<String, String> mHeaders = new HashMap<>();
        try {
            // Encryption runs before any put, so if it throws, the request is still sent with no
            // parameters at all.
            String userId = Operator.getInstance().encrypt(User.getInstance().getUsername()); //账号加密
            params.put("keyword", keyword);
            params.put("USERID", userId);
            // Callers in this class always pass "0" as the Type.
            params.put("Type", type);
            params.put("Page", "" + page);
            params.put("PageCount", "10");

        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtil.Builder().build(this).doPostAsync(
                HttpInfo.Builder().setUrl("https://www.studyportal.example/ipad/default.aspx?method=GetTopicList")
                        .addHeads(mHeaders).addParams(params).build(),
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        pd.dismiss();
                        JSONObject jsonObject = new JSONObject(info.getRetDetail());
                        Log.e("sx", "接口返回==" + info.getRetDetail());
                        JSONArray jsonArray = jsonObject.getJSONArray("DataList");
                        // Parsed rows replace the shared field that onRefresh and onLoadMore read.
                        // The page-1 check below uses the indexPage field rather than the page
                        // argument; the two differ only if indexPage changes before the response
                        // arrives.
                        getTopicListBeans = JsonUitl.stringToList(jsonArray.toString(), GetTopicListBean.class);
                        if (getTopicListBeans != null) {
                            if (indexPage == 1) {
                                // The first page clears the adapter before adding, so a new search
                                // never mixes with old rows; later pages only append.
                                specialListAdapter.addAllAfterClear(getTopicListBeans);
                                refreshLayout.finishRefresh(true, getTopicListBeans.isEmpty());
                            } else {
                                specialListAdapter.addAll(getTopicListBeans);
                                refreshLayout.finishLoadMore(true, !getTopicListBeans.isEmpty());
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        pd.dismiss();
                        finishOnFailure(page);
                    }
                });
    }


    /**
     * 获取专栏列表
     */


    public void GetCourseTopicList(String keyword, int page) {
        Map<String, String> params = new HashMap<>();
        Map<String, String> mHeaders = new HashMap<>();
        try {
            // The same encrypted user id and paging parameters as the topic request, without a
            // Type.
            String userId = Operator.getInstance().encrypt(User.getInstance().getUsername()); //账号加密
            params.put("keyword", keyword);
            params.put("USERID", userId);
            params.put("Page", "" + page);
            params.put("PageCount", "10");

        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtil.Builder().build(this).doPostAsync(
                HttpInfo.Builder().setUrl("https://www.studyportal.example/ipad/default.aspx?method=GetCourseTopicList")
                        .addHeads(mHeaders).addParams(params).build(),
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        pd.dismiss();
                        JSONObject jsonObject = new JSONObject(info.getRetDetail());
                        Log.e("sx", "接口返回==" + info.getRetDetail());
                        JSONArray jsonArray = jsonObject.getJSONArray("DataList");
                        getCourseTopicListBeans = JsonUitl.stringToList(jsonArray.toString(), GetCourseTopicListBean.class);
                        if (getCourseTopicListBeans != null) {
                            // Unlike the topic callback, this one branches on the page argument
                            // captured when the request was made.
                            if (page == 1) {
                                columnListAdapter.addAllAfterClear(getCourseTopicListBeans);
                                refreshLayout.finishRefresh(true, getCourseTopicListBeans.isEmpty());
                            } else {
                                columnListAdapter.addAll(getCourseTopicListBeans);
                                refreshLayout.finishLoadMore(true, !getCourseTopicListBeans.isEmpty());
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        pd.dismiss();
                        // Shows the server's failure detail as a toast before resetting the
                        // refresh state.
                        showToast(info.getRetDetail());
                        finishOnFailure(page);
                    }
                });
    }

    /**
     * A failed first page just ends the refresh. A failed later page rolls indexPage back so the
     * next load-more asks for the same page again: load-more moves 2 to 3, page 3 fails, indexPage
     * returns to 2, and the next load-more asks for 3 again.
     */
    private void finishOnFailure(int page) {
        if (page == 1) {
            refreshLayout.finishRefresh(false, false);
        } else {
            indexPage = page - 1;
            refreshLayout.finishLoadMore(false, true);
        }
    }

    /**
     * Treats an item count of exactly one as empty: getItemCount 1 gives 0, so the no-data image
     * shows and the list hides; a count of 2 or more shows the list. Only the course callbacks
     * call this.
     */
    public void setNoEmptyData(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        if (adapter.getItemCount() - 1 == 0) {
            noDataIv.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);

        } else {
            noDataIv.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    public void initViews() {
        // Only these three adapters are created here, matching the three search types; the other
        // adapter fields stay null.
        mCourseFragmentAdapter = new CourseFragmentAdapter(this);
        columnListAdapter = new ColumnListAdapter(this);
        specialListAdapter = new SpecialListAdapter(this, this);
        getTopicListBeans = new ArrayList<>();

        refreshLayout = (RefreshLoadLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);


        // All pull-to-refresh and load-more events reach onRefresh and onLoadMore through this
        // single listener.
        refreshLayout.setOnRefreshLoadMoreListener(this);

        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        search_View = (View) findViewById(R.id.search_View);
        noDataIv = (ImageView) findViewById(R.id.noDataIv);
        searchET = (SearchEditText) findViewById(R.id.searchET);
        searchET.setMiddle(false);
        rl_search = (LinearLayout) findViewById(R.id.rl_search);
        search_type = (TextView) findViewById(R.id.search_typeTv);
        searchContentEt = (EditText) findViewById(R.id.searchContentEt);
        clearRat = (RelativeLayout) findViewById(R.id.clearRat);
        searchBackRat = (RelativeLayout) findViewById(R.id.searchBackRat);

    }

    public void initListener() {
        // Toggles the type drop-down below the search row. The null check covers a click arriving
        // before loadPop has built the popup.
        search_type.setOnClickListener((View view) -> {
            hideSoftInput();
            if (popWindow != null) {
                if (popWindow.isShowing()) {
                    popWindow.dismiss();
                } else {
                    popWindow.showAsDropDown(rl_search);
                }
            }
        });
        searchBackRat.setOnClickListener((View view) -> finish());
        searchET.setOnSearchClickListener(new SearchEditText.OnSearchClickListener() {

                    @Override
                    public void onSearchClick(String keyword) {
                        // Every search restarts at page 1 and stores the keyword, even an empty
                        // one, so an empty submit also makes later refreshes send nothing.
                        indexPage = 1;
                        StudySearchActivity.this.keyword = keyword;
                        if ("".equals(StudySearchActivity.this.keyword)) {
                            ToastUtil.showToast("请输入搜索内容");

                        } else {
                            pd = ProgressDlgUtil.showPD(StudySearchActivity.this, "正在搜索...");
                            noDataIv.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            // The adapter is swapped only here, so changing the type in the
                            // drop-down leaves the old rows on screen until the next search click.
                            if (searchType.equals("topic")) {
                                recyclerView.setAdapter(specialListAdapter);
                                GetTopicList(StudySearchActivity.this.keyword, "0", indexPage);
                            } else if (searchType.equals("CourseFragment")) {
                                mCourseFragmentAdapter.setCoursePresenter(mCoursepresent);
                                // Sets the course adapter's more-status to 2 before it is attached
                                // and the first page is requested.
                                mCourseFragmentAdapter.changeMoreStatus(2);
                                recyclerView.setAdapter(mCourseFragmentAdapter);
                                getCourseList(StudySearchActivity.this.keyword, indexPage);
                            } else if (searchType.equals("coursetopic")) {
                                recyclerView.setAdapter(columnListAdapter);
                                GetCourseTopicList(StudySearchActivity.this.keyword, indexPage);

                            }
                        }
                    }

                    @Override
                    public void onClearSearchClick() {

                        // Clears the activity's stored keyword, so refresh and load-more stop
                        // sending requests, and empties only the adapter for the current type.
                        keyword = "";
                        hideSoftInput();
                        if (searchType.equals("topic")) {
                            specialListAdapter.clear();
                        } else if (searchType.equals("CourseFragment")) {
                            mCourseFragmentAdapter.clearItems();
                        } else if (searchType.equals("coursetopic")) {
                            columnListAdapter.clear();
                        }

                    }
                });


        specialListAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<GetTopicListBean>() {
            @Override
            public void onItemClick(int position, GetTopicListBean bean) {
                // Compares the topic's start and end times, both in the format "yyyy-MM-dd
                // HH:mm:ss". A result of -1 shows a toast that the class has not opened, 1 opens
                // the detail screen with the bean as an extra, and any other value shows a toast
                // that it has ended.
                int type = TimeUtil.compareExamTime(bean.getStarttime(), bean.getEndtime(), "yyyy-MM-dd HH:mm:ss");
                if (type == -1) {
                    ToastUtil.showToast("未开班");
                } else if (type == 1) {
                    Intent intent = new Intent(StudySearchActivity.this, SpecialDetailActivity.class);
                    intent.putExtra("getTopicListBean", bean);
                    startActivity(intent);
                } else {
                    ToastUtil.showToast("已结束");
                }

            }
        });
        columnListAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<GetCourseTopicListBean>() {
            @Override
            public void onItemClick(int position, GetCourseTopicListBean bean) {
                // Opens the column study screen with the clicked bean passed as an extra under the
                // key getCourseTopicListBean.
                Intent intent = new Intent(StudySearchActivity.this, ColumnStudyActivity.class);
                intent.putExtra("getCourseTopicListBean", bean);
                Log.e("sx", "受==" + bean.getImgsrc());
                startActivity(intent);
            }
        });
        initPullRefresh();
        initLoadMoreListener();
    }


    /**
     * Uses the focused view's window token to hide the keyboard, and does nothing when no view has
     * focus.
     */
    public void hideSoftInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive()) {
            View v = getCurrentFocus();
            if (v != null) {
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            }
        }
    }
    //monitor click to start dynamic arrow

    public void rotateArrowUpAnimation() {
        // setCompoundDrawables draws using the drawable's own bounds, so they are set to its
        // minimum size first; without that the icon would have zero size and not show.
        Drawable drawable = getResources().getDrawable(R.mipmap.pull_up);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        search_type.setCompoundDrawables(null, null, drawable, null);
    }

    public void rotateArrowDownAnimation() {
        Drawable drawable = getResources().getDrawable(R.mipmap.pull_down);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        search_type.setCompoundDrawables(null, null, drawable, null);
    }


    //更改search_type的状态
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            hideSoftInput();
            searchType = screenList.get(position).getValue();
            search_type.setText(screenList.get(position).getName());
            rotateArrowDownAnimation();
            Log.e("sx", "文字==" + searchType);


            for (int i = 0; i < screenList.size(); i++) {
                if (i == position) {
                    screenList.get(position).setSelect(true);
                } else {
                    screenList.get(i).setSelect(false);
                }
            }
            popWindow.refreash(screenList);
            popWindow.dismiss();
        }
    };

    /**
     * Searches with the text of searchContentEt, not the searchET field the click listener uses.
     * TextUtils.isEmpty rejects both null and "", and the method does not store the keyword or
     * change the adapter.
     */
    public void search() {
        String search = searchContentEt.getText().toString();
        if (TextUtils.isEmpty(search)) {
            showToast("请输入搜索内容");
            return;
        }
        if (mInputMethodManager.isActive()) {
            // Hides the keyboard using the content field's own window token.
            mInputMethodManager.hideSoftInputFromWindow(searchContentEt.getWindowToken(), 0);
        }
        indexPage = 1;
        search_View.setVisibility(View.VISIBLE);
        pd = ProgressDlgUtil.showPD(StudySearchActivity.this, "正在搜索...");
        if (searchType.equals("topic")) {
            GetTopicList(search, "0", indexPage);
        } else if (searchType.equals("CourseFragment")) {
            getCourseList(search, indexPage);
        } else if (searchType.equals("coursetopic")) {
            GetCourseTopicList(search, indexPage);
        }
    }

    @Override
    public void downclickListener(GetTopicListBean bean) {

        XXPermissions.with(this)
                .permission(Permission.READ_EXTERNAL_STORAGE)
                .permission(Permission.WRITE_EXTERNAL_STORAGE)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // Glide's submit(...).get() blocks until the image is loaded, so the fetch
                        // and the save run on a new thread instead of the main thread.
                        new Thread() {
                            @Override
                            public void run() {
                                String url;
                                // A certificate value that already contains "http" is used as a
                                // full URL; any other value is treated as a path and joined to the
                                // site's base address.
                                if (bean.getCertificate().contains("http")) {
                                    url = bean.getCertificate();
                                } else {
                                    url = "https://www.studyportal.example" + bean.getCertificate();
                                }
                                try {
                                    // SIZE_ORIGINAL for width and height asks Glide for the image
                                    // at its full size, not scaled to a view. Any exception on
                                    // this thread is only printed, so a failed download shows no
                                    // message.
                                    Bitmap mBitmap = Glide.with(StudySearchActivity.this)
                                            .asBitmap()
                                            .load(url)
                                            .submit(SIZE_ORIGINAL, SIZE_ORIGINAL)
                                            .get();
                                    //保存图片至本地
                                    Bitmap copy = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight());
                                    Log.e("sx", copy.toString());
                                    saveImageToGallery(copy);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        ToastUtil.showToast("你已拒绝文件管理权限，无法使用下载功能，如需开启，请前往手机设置界面打开文件管理权限");
                    }
                });
    }

    /**
     * 保存图片至相册
     */
    public void saveImageToGallery(Bitmap bmp) {
        // A null bitmap is logged and nothing is written.
        if (bmp == null) {
            Log.e("sx", "bitmap---为空");
            return;
        }
        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator);
        // Naming the file by the current millisecond time keeps each save in its own file, rather
        // than overwriting the last one.
        String fileName = System.currentTimeMillis() + ".jpg";
        appDir.mkdirs();
        File mFile = new File(appDir, fileName);

        try {
            FileOutputStream fos = new FileOutputStream(mFile);
            //通过io流的方式来压缩保存图片
            boolean isSuccess = bmp.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            fos.flush();
            fos.close();
            //把文件插入到系统图库
            Uri uri = Uri.fromFile(mFile);
            // The media-scan broadcast lets the system gallery list the new file. It is sent even
            // when compress reported failure.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            sendBroadcast(intent);

            if (isSuccess) {
                // This method runs on the download thread, so the success toast is posted to the
                // UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast("下载成功");
                    }
                });
                Log.e("sx", "图片保存成功 保存在:" + mFile.getPath());
            } else {
                Log.e("sx", "图片保存失败");
            }
        } catch (IOException e) {
            Log.e("sx", "下载图片找不到文件夹");
            e.printStackTrace();
        }

    }

    /**
     * The presenter's three course callbacks are left empty; course search results arrive through
     * getCourseList's own callback instead.
     */
    @Override
    public void onCourseDetail(CourseInfo courseInfo) {

    }

    @Override
    public void responseCourseChannelList(List<NewCourseChannelBean> list) {

    }

    @Override
    public void responseCourseInfoList(List<CourseInfo> list) {

    }

    @Override
    public void onRefresh(RefreshLoadLayout refreshLoadLayout) {
        indexPage = 1;
        if (TextUtils.isEmpty(keyword) || "".equals(keyword)) {
            refreshLayout.finishRefresh(true, getTopicListBeans.isEmpty());
        } else {

            getList(keyword, indexPage);
        }
    }

    @Override
    public void onLoadMore(RefreshLoadLayout refreshLoadLayout) {
        // The page is raised before the request. If the request fails, finishOnFailure lowers it
        // again, and with no keyword only the layout's loading state is ended.
        indexPage++;
        if (TextUtils.isEmpty(keyword) || "".equals(keyword)) {
            refreshLayout.finishLoadMore(true, !getTopicListBeans.isEmpty());
        } else {

            getList(keyword, indexPage);

        }
    }

    /**
     * Routes a refresh or load-more request to the endpoint for the current searchType; any other
     * value sends nothing and leaves the layout unfinished.
     */
    public void getList(String keyword, int page) {
        if (searchType.equals("topic")) {
            GetTopicList(keyword, "0", page);
        } else if (searchType.equals("CourseFragment")) {
            getCourseList(keyword, page);
        } else if (searchType.equals("coursetopic")) {
            GetCourseTopicList(keyword, page);
        }
    }

    /**
     * Left empty; refresh and load-more are handled by the RefreshLoadLayout listener that
     * initViews sets.
     */
    public void initPullRefresh() {
    }

    private void initLoadMoreListener() {
    }
}
