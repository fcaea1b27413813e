/*
 * Keyword search screen serving six list types, chosen by the "SRARCH_TYPE" intent extra that
 * onCreate reads to build the single adapter that type uses. A search starts from the edit text's
 * search action, the button or a pull-to-refresh; it resets the shared page counter to 1, opens a
 * progress dialog and posts the keyword to that type's endpoint. Scrolling to rest on the last row
 * instead raises the counter and asks for the next page through loadType and getList. Each async
 * callback clears the loading flag, dismisses the dialog and stops the refresh spinner. A
 * successful reply then gives page 1 to AddHeaderItem and later pages to AddFooterItem.
 * setNoEmptyData shows the no-data image in place of the list when the adapter reports exactly one
 * item.
 */
package com.sytanix.yunnan.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.base.BaseActivity;
import com.jylib.callback.Callback;
import com.jylib.util.JsonUitl;
import com.sytanix.yunnan.ChnnelCallBack;
import com.sytanix.yunnan.MyApplication;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.adapter.BookSearchItemAdapter;
import com.sytanix.yunnan.adapter.CourseFragmentAdapter;
import com.sytanix.yunnan.adapter.CourseItemAdapter;
import com.sytanix.yunnan.adapter.ExamItemAdapter;
import com.sytanix.yunnan.adapter.InfoItemAdapter;
import com.sytanix.yunnan.adapter.PxItemAdapter;
import com.sytanix.yunnan.bean.ArticleInfo;
import com.sytanix.yunnan.bean.BookInfo;
import com.sytanix.yunnan.bean.CourseBean;
import com.sytanix.yunnan.bean.CourseInfo;
import com.sytanix.yunnan.bean.ExamListInfo;
import com.sytanix.yunnan.bean.NewCourseChannelBean;
import com.sytanix.yunnan.bean.PxbInfo;
import com.sytanix.yunnan.bean.User;
import com.sytanix.yunnan.present.CoursePresenter;
import com.sytanix.yunnan.utils.DialogShowUtils;
import com.sytanix.yunnan.utils.LogUtils;
import com.sytanix.yunnan.utils.ProgressDlgUtil;
import com.sytanix.yunnan.widget.SearchEditText;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <pre>
 * desc:搜索功能实现
 * </pre>
 */

public class SearchActivity extends BaseActivity implements ChnnelCallBack.CourseCallBack {
    SearchEditText searchContentEt;
    RelativeLayout searchBackRat;
    RecyclerView searchRv;
    ImageView noDataIv;
    SwipeRefreshLayout searchSrlt;
    RelativeLayout clearRat;
    Button searchBtn;

    /**
     * infoItemAdapter：资讯列表的fragment的适配器
     * mCourseFragmentAdapter：课程fragment的适配器
     * bookSearchItemAdapter：书籍的适配器
     * pxItemAdapter：培训班适配器
     * examItemAdapter：考试列表适配器
     * courseItemAdapter：课程设置里 我的课程适配器
     * 各种适配器
     */
    InfoItemAdapter infoItemAdapter;
    CourseFragmentAdapter mCourseFragmentAdapter;
    PxItemAdapter pxItemAdapter;
    ExamItemAdapter examItemAdapter;
    CourseItemAdapter courseItemAdapter;
    BookSearchItemAdapter bookSearchItemAdapter;

    /**
     * mCoursepresent：课程列表的逻辑处理
     */
    CoursePresenter mCoursepresent;

    /**
     * 输入法管理
     */
    private InputMethodManager mInputMethodManager;
    /**
     * pd：进度对话框
     */
    ProgressDialog pd;

    /**
     * 搜索结果区域
     */
    private View search_View;
    /**
     * Page number of the next request. search() resets it to 1 and loadType adds one per
     * load-more. Callbacks read it when the reply arrives to choose AddHeaderItem (page 1) or
     * AddFooterItem (any later page).
     */
    private int indexPage = 1;
    /**
     * Set by loadType before a next-page request and cleared at the start of every callback.
     * Scroll events arriving while a page is in flight therefore request no further pages.
     */
    private boolean isLoadingMore = false;
    /**
     * searchType：传输过来的搜索类型
     */
    String searchType;

    /**
     * Order matters: initViews must run before the branch below, because the branch sets adapters
     * on searchRv, which initViews looks up. The listeners from initListener read searchType only
     * when they fire, so assigning it afterwards is in time.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Registered in the application's shared activity list; onDestroy removes it again.
        MyApplication.activityList.add(this);
        /**
         * mCoursepresent：课程列表逻辑实现类
         */
        mCoursepresent = new CoursePresenter(this, this, null);
        /**
         * 初始化view
         * 初始化监听事件
         */
        initViews();
        initListener();
        /**
         * 传过来的搜索类型
         */
        searchType = getIntent().getStringExtra("SRARCH_TYPE");
        // The extra must be present, because equals is called on it directly. A value other than
        // the six handled here leaves every adapter null and sets no adapter on searchRv.
        if (searchType.equals("information")) {
//            资訊fragment界面的跳转到搜索页面
            infoItemAdapter = new InfoItemAdapter(this);
            infoItemAdapter.changeMoreStatus(2);
            searchRv.setAdapter(infoItemAdapter);
        } else if (searchType.equals("CourseFragment")) {
//            课程fragment界面的跳转到搜索界面
            mCourseFragmentAdapter = new CourseFragmentAdapter(this);
            // isSkinDefault comes from BaseActivity and is the same flag that picks the search
            // button background in initViews.
            mCourseFragmentAdapter.setSkinDefault(isSkinDefault);
            mCourseFragmentAdapter.setCoursePresenter(mCoursepresent);
            mCourseFragmentAdapter.changeMoreStatus(2);
            searchRv.setAdapter(mCourseFragmentAdapter);
        } else if (searchType.equals("bookList")) {
//            图书馆的跳转到搜索页面
            bookSearchItemAdapter = new BookSearchItemAdapter(this);
            bookSearchItemAdapter.changeMoreStatus(2);
            searchRv.setAdapter(bookSearchItemAdapter);
        } else if (searchType.equals("exam")) {
//            考試的搜索
            examItemAdapter = new ExamItemAdapter(this);
            searchRv.setAdapter(examItemAdapter);
            examItemAdapter.changeMoreStatus(2);
        } else if (searchType.equals("px")) {
//             培训班的搜索
            pxItemAdapter = new PxItemAdapter(this);
            searchRv.setAdapter(pxItemAdapter);
            pxItemAdapter.changeMoreStatus(2);
        } else if (searchType.equals("myCourse")) {
//            课程设置界面的跳转到搜索
            courseItemAdapter = new CourseItemAdapter(this);
            courseItemAdapter.setSkinDefault(isSkinDefault);
            searchRv.setAdapter(courseItemAdapter);
            courseItemAdapter.changeMoreStatus(2);
        }
    }

    @Override
    public void intBaseData() {
        // Gives the inherited resid field the id of the headRl view.
        resid = R.id.headRl;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        /**
         * 移除activity
         */
        MyApplication.activityList.remove(this);
    }

    /**
     * The three course callback methods have empty bodies, so results delivered through this
     * interface change nothing on this screen.
     */
    @Override
    public void responseCourseInfoList(List<CourseInfo> courseBeanList) {

    }

    @Override
    public void onCourseDetail(CourseInfo courseBean) {

    }

    @Override
    public void responseCourseChannelList(List<NewCourseChannelBean> courseBeanList) {

    }

    /**
     * 获取课程列表的接口方法
     *
     * @param str      搜索的传参，课程名称
     * @param indexRows
     */
    public void getCourseList(String str, int indexRows) {
        // Request body: the keyword, the username held by the User singleton, the page from
        // indexRows, a fixed page size of 10 and a Portal value of "1". The header map stays
        // empty.
        HashMap<String, String> headers = new HashMap<>();
        Map<String, String> params = new HashMap<>();
        params.put("Keyword", str);
        params.put("UserID", User.getInstance().getUsername());
        params.put("Page", indexRows + "");//	页码？
        params.put("PageCount", "10");//	每业条数？
        params.put("Portal", "1");
        // doPostAsync returns at once and the Callback runs when the reply or failure arrives. By
        // then indexPage may already differ from indexRows if another request was started.
        OkHttpUtil.Builder().build(this)
                .doPostAsync(
                        HttpInfo.Builder()
                                .addHeads(headers)
                                .setUrl("https://learning.example/ipad/default.aspx?method=getCourseInfoList")
                                .addParams(params).build(),
                        new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException, Exception {
                                // Reset before parsing, so a reply that fails to parse still frees
                                // load-more and closes the dialog.
                                isLoadingMore = false;
                                pd.dismiss();
                                searchSrlt.setRefreshing(false);
                                String retHttp = info.getRetDetail();
                                // org.json's getJSONArray throws when CourseInfoList is missing or
                                // not an array, which ends this handler before the adapter is
                                // touched.
                                JSONObject object = new JSONObject(retHttp);
                                JSONArray array = object.getJSONArray("CourseInfoList");
                                List<CourseBean> list = JsonUitl.stringToList(array.toString(), CourseBean.class);
                                // indexPage is read here, at reply time, not the indexRows this
                                // request was built with. Example: a fresh search leaves it at 1,
                                // so AddHeaderItem; after one load-more it is 2, so AddFooterItem,
                                // and an empty page 2 also shows a toast.
                                if (indexPage == 1) {
                                    //第一次进入界面赋值
                                    mCourseFragmentAdapter.AddHeaderItem(list);
                                } else {
                                    mCourseFragmentAdapter.AddFooterItem(list);
                                    if (list.size() == 0) {
                                        mCourseFragmentAdapter.changeMoreStatus(2);
                                        showToast("\u6570\u636e\u5df2\u52a0\u8f7d\u5b8c\u6bd5");
                                    }
                                }
                                mCourseFragmentAdapter.changeMoreStatus(2);
                                /**
                                 * 判断是否没有数据，如果没有数据显示暂无数据页面
                                 */
                                setNoEmptyData(mCourseFragmentAdapter);
                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                isLoadingMore = false;
                                pd.dismiss();
                                // Failure leaves the current items in place and only updates
                                // visibility and the adapter status.
                                setNoEmptyData(mCourseFragmentAdapter);
                                mCourseFragmentAdapter.changeMoreStatus(2);
                                searchSrlt.setRefreshing(false);
                            }
                        }
                );
    }

    /**
     * 获取我的课程列表的接口方法
     *
     * @param str      搜索的关键字转入
     * @param indexRows
     */
    public void getMyCourseRequest(String str, int indexRows) {
        // Same request shape as getCourseList (keyword, username, page, page size 10, Portal "1"),
        // posted to the user-course method. The reply's array is read from UserCourseInfoList.
        HashMap<String, String> headers = new HashMap<>();
        Map<String, String> params = new HashMap<>();
        params.put("Keyword", str);
        params.put("UserID", User.getInstance().getUsername());
        params.put("Page", indexRows + "");//	页码？
        params.put("PageCount", "10");//	每业条数？
        params.put("Portal", "1");
        OkHttpUtil.Builder().build(this)
                .doPostAsync(
                        HttpInfo.Builder()
                                .setUrl("https://learning.example/ipad/default.aspx?method=getUserCourseInfo")
                                .addHeads(headers)
                                .addParams(params).build(),
                        new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws Exception {
                                isLoadingMore = false;
                                pd.dismiss();
                                searchSrlt.setRefreshing(false);
                                String retHttp = info.getRetDetail();
                                JSONObject object = new JSONObject(retHttp);
                                JSONArray array = object.getJSONArray("UserCourseInfoList");
                                List<CourseBean> list = JsonUitl.stringToList(array.toString(), CourseBean.class);
                                // Page 1 goes to AddHeaderItem and later pages are appended with
                                // AddFooterItem; an empty later page also shows a toast.
                                if (indexPage == 1) {
                                    //第一次进入界面赋值
                                    courseItemAdapter.AddHeaderItem(list);
                                } else {
                                    courseItemAdapter.AddFooterItem(list);
                                    if (list.size() == 0) {
                                        courseItemAdapter.changeMoreStatus(2);
                                        showToast("\u6570\u636e\u5df2\u52a0\u8f7d\u5b8c\u6bd5");
                                    }
                                }
                                courseItemAdapter.changeMoreStatus(2);
                                setNoEmptyData(courseItemAdapter);
                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                isLoadingMore = false;
                                pd.dismiss();
                                searchSrlt.setRefreshing(false);
                                courseItemAdapter.changeMoreStatus(2);
                                setNoEmptyData(courseItemAdapter);
                                // The failure detail text from HttpInfo is shown to the user as a
                                // toast.
                                showToast(info.getRetDetail());
                            }
                        }
                );

    }

    /**
     * 获取资讯列表的接口方法
     *
     * @param str：  搜索的关键字转入
     * @param indexRows
     */
    public void getInformationList(String str, int indexRows) {
        // Sends only the keyword, a lower-case page key and PageCount 10. Unlike the two course
        // requests, there is no UserID or Portal.
        HashMap<String, String> headers = new HashMap<>();
        Map<String, String> params = new HashMap<>();
        params.put("Keyword", str);
        params.put("page", indexRows + "");//	页码？
        params.put("PageCount", "10");//	每业条数？
        OkHttpUtil.Builder().build(this)
                .doPostAsync(
                        HttpInfo.Builder()
                                .setUrl("https://learning.example/ipad/default.aspx?method=getArticleInfoList")
                                .addHeads(headers)
                                .addParams(params).build(),
                        new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws Exception {
                                isLoadingMore = false;
                                pd.dismiss();
                                searchSrlt.setRefreshing(false);
                                String retHttp = info.getRetDetail();
                                JSONObject jsonObject = new JSONObject(retHttp);
                                // The array key is articleInfoList with a lower-case first letter;
                                // org.json matches keys exactly.
                                JSONArray jsonArray = jsonObject.getJSONArray("articleInfoList");
                                List<ArticleInfo> list = JsonUitl.stringToList(jsonArray.toString(), ArticleInfo.class);
                                if (indexPage == 1) {
                                    //第一次进入界面赋值
                                    infoItemAdapter.AddHeaderItem(list);
                                } else {
                                    infoItemAdapter.AddFooterItem(list);
                                    if (list.size() == 0) {
                                        infoItemAdapter.changeMoreStatus(2);
                                        showToast("\u6570\u636e\u5df2\u52a0\u8f7d\u5b8c\u6bd5");
                                    }
                                }
                                infoItemAdapter.changeMoreStatus(2);
                                setNoEmptyData(infoItemAdapter);
                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                isLoadingMore = false;
                                pd.dismiss();
                                searchSrlt.setRefreshing(false);
                                infoItemAdapter.changeMoreStatus(2);
                                setNoEmptyData(infoItemAdapter);
                                showToast(info.getRetDetail());
                            }
                        });

    }

    /**
     * 展示暂无列表
     * @param adapter
     */
    public void setNoEmptyData(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        // Exactly one item counts as empty. Trace: count 1 gives 1-1 = 0, so the image is shown
        // and the list hidden. Count 0 gives -1 and count 5 gives 4; both show the list and hide
        // the image.
        if (adapter.getItemCount() - 1 == 0) {
            noDataIv.setVisibility(View.VISIBLE);
            searchRv.setVisibility(View.GONE);
        } else {
            noDataIv.setVisibility(View.GONE);
            searchRv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取图书馆列表的接口方法
     *
     * @param str      搜索的图名
     * @param indexRows
     */
    public void getBookList(String str, int indexRows) {
        // Posts the keyword with lower-case page and pageCount keys. The builder gets cache type
        // 2, as do the exam and training-class requests.
        HashMap<String, String> headers = new HashMap<>();
        Map<String, String> params = new HashMap<>();
        params.put("Keyword", str);
        params.put("pageCount", "10");
        params.put("page", indexRows + "");//	页码？
        LogUtils.e("eeeeeee",""+str);
        OkHttpUtil.Builder().setCacheType(2)
                .build(this)
                .doPostAsync(
                        HttpInfo.Builder()
                                .setUrl("https://learning.example/ipad/default.aspx?method=GetBookInfoList?")
                                .addHeads(headers)
                                .addParams(params).build(),
                        new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws Exception {
                                isLoadingMore = false;
                                searchSrlt.setRefreshing(false);
                                pd.dismiss();
                                String retHttp = info.getRetDetail();
                                LogUtils.e("eeeeeee",retHttp);
                                JSONObject object = new JSONObject(retHttp);
                                // optString does not throw when Type is absent, so replies without
                                // it go on to the data parsing. Only a Type of "401" opens the
                                // log-out dialog and returns without touching the list.
                                String noType = object.optString("Type");
                                if ("401".equals(noType)) {
                                    // 身份令牌丢失
                                    DialogShowUtils.showLoginOutDialog(SearchActivity.this);
                                    return;
                                }
                                // Book items sit one level deeper than the course and article
                                // replies: under Data, then List.
                                JSONObject object1 = object.getJSONObject("Data");
                                JSONArray array = object1.getJSONArray("List");
                                List<BookInfo> list = JsonUitl.stringToList(array.toString(), BookInfo.class);
                                // A null list from JsonUitl skips the adapter update but still
                                // runs the status and visibility calls below.
                                if (list != null) {
                                    if (indexPage == 1) {
                                        //第一次进入界面赋值
                                        bookSearchItemAdapter.AddHeaderItem(list);
                                    } else {
                                        bookSearchItemAdapter.AddFooterItem(list);
                                        if (list.size() == 0) {
                                            bookSearchItemAdapter.changeMoreStatus(2);
                                            showToast("\u6570\u636e\u5df2\u52a0\u8f7d\u5b8c\u6bd5");
                                        }
                                    }
                                }
                                bookSearchItemAdapter.changeMoreStatus(2);
                                setNoEmptyData(bookSearchItemAdapter);
                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                // This failure handler shows the failure detail as a toast and
                                // leaves the visibility of the list and the no-data image as they
                                // were.
                                isLoadingMore = false;
                                pd.dismiss();
                                searchSrlt.setRefreshing(false);
                                bookSearchItemAdapter.changeMoreStatus(2);
                                showToast(info.getRetDetail());
                            }
                        });

    }

    /**
     * 初始化各种控件
     */
    public void initViews() {
        // Only looks up views and sets up the list. It must run before anything touches searchRv,
        // searchSrlt or searchContentEt.
        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        searchSrlt = (SwipeRefreshLayout) findViewById(R.id.searchSrlt);
        // 设置下拉进度的颜色
        searchSrlt.setColorSchemeColors(Color.RED);
        search_View = (View) findViewById(R.id.search_View);
        noDataIv = (ImageView) findViewById(R.id.noDataIv);
        searchBtn = (Button) findViewById(R.id.searchBtn);
        searchContentEt = (SearchEditText) findViewById(R.id.searchContentEt);
        searchContentEt.setMiddle(false);
        searchRv = (RecyclerView) findViewById(R.id.searchRv);
        clearRat = (RelativeLayout) findViewById(R.id.clearRat);
        searchBackRat = (RelativeLayout) findViewById(R.id.searchBackRat);
        // RecyclerView needs a layout manager to lay out rows. The load-more listener casts it
        // back to LinearLayoutManager, so the two must stay in step.
        searchRv.setLayoutManager(new LinearLayoutManager(this));
        // The button background follows the inherited isSkinDefault flag: the default drawable
        // when true, the dark one otherwise.
        if (isSkinDefault) {
            searchBtn.setBackgroundResource(R.drawable.background_button);
        } else {
            searchBtn.setBackgroundResource(R.drawable.background_button_dark);
        }
    }

    /**
     * 初始化各种事件监听
     */
    public void initListener() {
        // The edit text's search action and the button both go through search(), which reads the
        // keyword from searchContentEt itself.
        searchContentEt.setOnSearchClickListener(new SearchEditText.OnSearchClickListener() {
            @Override
            public void onSearchClick(String key) {
                search();
            }

            @Override
            public void onClearSearchClick() {

            }
        });
        /**
         * 当输入框的内容为空时，清空列表并隐藏暂无列表
         */
        searchContentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit but acts only when the field becomes empty. Each branch
                // checks its adapter for null before clearing it, and searchRv's visibility is
                // left as it was.
                if (s.length() == 0) {
                    if (searchType.equals("information") && infoItemAdapter != null) {
                        infoItemAdapter.clearItems();
                    } else if (searchType.equals("CourseFragment") && mCourseFragmentAdapter != null) {
                        mCourseFragmentAdapter.clearItems();
                    } else if (searchType.equals("bookList") && bookSearchItemAdapter != null) {
                        bookSearchItemAdapter.clearItems();
                    } else if (searchType.equals("exam") && examItemAdapter != null) {
                        examItemAdapter.clearItems();
                    } else if (searchType.equals("px") && pxItemAdapter != null) {
                        pxItemAdapter.clearItems();
                    } else if (searchType.equals("myCourse") && courseItemAdapter != null) {
                        courseItemAdapter.clearItems();
                    }
                    // Hidden whether or not an adapter matched, so an emptied field leaves the
                    // no-data image hidden.
                    noDataIv.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        /**
         * 返回事件
         */
        searchBackRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        // Both helpers attach to searchSrlt and searchRv, so they depend on initViews having run
        // first.
        initPullRefresh();
        initLoadMoreListener();
    }

    /**
     * 进行搜索功能的实现区域
     * 管理软键盘的作用
     */
    public void search() {
        // Shared entry for the search action, the button and pull-to-refresh.
        String searchContent = searchContentEt.getText().toString();
        if (TextUtils.isEmpty(searchContent)) {
            // Pull-to-refresh reaches here too, so the spinner is stopped before returning.
            // Otherwise it would keep spinning with no request callback to end it.
            if (searchSrlt != null && searchSrlt.isRefreshing()) {
                searchSrlt.setRefreshing(false);
            }
            showToast("\u8bf7\u8f93\u5165\u641c\u7d22\u5185\u5bb9");
            return;
        } else {
            if (mInputMethodManager.isActive()) {
                mInputMethodManager.hideSoftInputFromWindow(searchContentEt.getWindowToken(), 0);
            }
            // Every new search restarts from page 1, so its reply goes through AddHeaderItem
            // rather than being appended.
            indexPage = 1;
            search_View.setVisibility(View.VISIBLE);
            // pd is assigned only here. Next-page requests from loadType open no new dialog, so
            // their callbacks dismiss this same one again.
            pd = ProgressDlgUtil.showPD(SearchActivity.this, "\u6b63\u5728\u641c\u7d22...");
            // Same dispatch as getList, kept inline here after the page reset and dialog setup.
            if (searchType.equals("information")) {
                //如果是资讯进入的搜索
                getInformationList(searchContent, indexPage);
            } else if (searchType.equals("CourseFragment")) {
                //如果是课程进入的搜索
                getCourseList(searchContent, indexPage);
            } else if (searchType.equals("bookList")) {
                //如果是图书馆进入的搜索
                getBookList(searchContent, indexPage);
            } else if (searchType.equals("exam")) {
                //如果是考試进入的搜索
                getExamList(searchContent, indexPage);
            } else if (searchType.equals("px")) {
                //如果是培训班进入的搜索
                getPxList(searchContent, indexPage);
            } else if (searchType.equals("myCourse")) {
                //如果是课程设置里我的课程进入的搜索
                getMyCourseRequest(searchContent, indexPage);
            }
        }
    }

    /**
     * 获取考试列表的接口方法
     *
     * @param str      搜索的关键字
     * @param indexRows
     */
    public void getExamList(String str, int indexRows) {
        // Keyword with lower-case page and pageCount keys; the reply layout and the 401 check
        // match getBookList.
        HashMap<String, String> headers = new HashMap<>();
        Map<String, String> params = new HashMap<>();
        params.put("Keyword", str);
        params.put("pageCount", "10");
        params.put("page", indexRows + "");//	页码？
        OkHttpUtil.Builder().setCacheType(2)
                .build(this)
                .doPostAsync(
                        HttpInfo.Builder()
                                .setUrl("https://learning.example/ipad/default.aspx?method=GetExamList")
                                .addHeads(headers)
                                .addParams(params).build(),
                        new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws Exception {
                                isLoadingMore = false;
                                pd.dismiss();
                                searchSrlt.setRefreshing(false);
                                String retHttp = info.getRetDetail();
                                LogUtils.e("getExamList", retHttp);
                                JSONObject object = new JSONObject(retHttp);
                                String noType = object.optString("Type");
                                if ("401".equals(noType)) {
                                    // 身份令牌丢失
                                    DialogShowUtils.showLoginOutDialog(SearchActivity.this);
                                    return;
                                }
                                JSONObject object1 = object.getJSONObject("Data");
                                JSONArray array = object1.getJSONArray("List");
                                List<ExamListInfo> list = JsonUitl.stringToList(array.toString(), ExamListInfo.class);
                                // Same page split as the other lists: the first page goes to
                                // AddHeaderItem and later pages to AddFooterItem.
                                if (indexPage == 1) {
                                    //第一次进入界面赋值
                                    examItemAdapter.AddHeaderItem(list);
                                } else {
                                    examItemAdapter.AddFooterItem(list);
                                    if (list.size() == 0) {
                                        examItemAdapter.changeMoreStatus(2);
                                        showToast("\u6570\u636e\u5df2\u52a0\u8f7d\u5b8c\u6bd5");
                                    }
                                }
                                examItemAdapter.changeMoreStatus(2);
                                setNoEmptyData(examItemAdapter);
                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                // This failure handler only resets the flag, closes the dialog and
                                // stops the spinner. The exam adapter status and the no-data image
                                // are left as they were.
                                isLoadingMore = false;
                                pd.dismiss();
                                searchSrlt.setRefreshing(false);
                                searchSrlt.setRefreshing(false);
                            }
                        });

    }

    /**
     * 获取培训班列表的接口方法
     *
     * @param str      搜索的传参，培训班名称
     * @param indexRows
     */
    public void getPxList(String str, int indexRows) {
        HashMap<String, String> headers = new HashMap<>();
        Map<String, String> params = new HashMap<>();
        // The keyword goes under TrainName, not Keyword as in the other requests.
        params.put("TrainName", str);
        params.put("pageCount", "10");
        params.put("page", indexRows + "");//	页码？
        OkHttpUtil.Builder().setCacheType(2)
                .build(this)
                .doPostAsync(
                        HttpInfo.Builder()
                                .setUrl("https://learning.example/ipad/default.aspx?method=GetTrainingClass?")
                                .addHeads(headers)
                                .addParams(params).build(),
                        new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws Exception {
                                isLoadingMore = false;
                                pd.dismiss();
                                searchSrlt.setRefreshing(false);
                                String retHttp = info.getRetDetail();
                                JSONObject object = new JSONObject(retHttp);
                                String noType = object.optString("Type");
                                // A Type of "401" opens the log-out dialog and returns before the
                                // Data/List parsing below.
                                if ("401".equals(noType)) {
                                    // 身份令牌丢失
                                    DialogShowUtils.showLoginOutDialog(SearchActivity.this);
                                    return;
                                }
                                JSONObject object1 = object.getJSONObject("Data");
                                JSONArray array = object1.getJSONArray("List");
                                List<PxbInfo> list = JsonUitl.stringToList(array.toString(), PxbInfo.class);
                                if (indexPage == 1) {
                                    //第一次进入界面赋值
                                    pxItemAdapter.AddHeaderItem(list);
                                } else {
                                    pxItemAdapter.AddFooterItem(list);
                                    if (list.size() == 0) {
                                        pxItemAdapter.changeMoreStatus(2);
                                        showToast("\u6570\u636e\u5df2\u52a0\u8f7d\u5b8c\u6bd5");
                                    }
                                }
                                pxItemAdapter.changeMoreStatus(2);
                                setNoEmptyData(pxItemAdapter);
                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                isLoadingMore = false;
                                pd.dismiss();
                                searchSrlt.setRefreshing(false);
                                // Failure keeps the items already shown and only refreshes status
                                // and visibility.
                                pxItemAdapter.changeMoreStatus(2);
                                setNoEmptyData(pxItemAdapter);
                            }
                        }
                );

    }

    /**
     * 实现下拉刷新的功能实现
     */
    public void initPullRefresh() {
        searchSrlt.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The Handler is created on the main thread inside the refresh callback, so
                // search() runs there after a 500 ms delay. search() resets to page 1, so a pull
                // reloads from the start rather than appending.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 此方法在ui线程中执行
                        // 更新数据
                        search();
                    }
                }, 500);
            }
        });
    }

    /**
     * 滑动到底部时加载更多
     */
    private void initLoadMoreListener() {
        // onScrolled keeps the last visible position in the listener's own lastVisibleItem field.
        // onScrollStateChanged acts only once scrolling stops, the last row is visible and no
        // pull-refresh is running. Example: 11 items with last visible position 10 gives 10 + 1 ==
        // 11, so the status is set to 0 and loadType asks for the next page.
        searchRv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast relies on the LinearLayoutManager set in initViews.
                lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager())
                        .findLastVisibleItemPosition();
            }

            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Each branch runs the same test against the adapter that onCreate created for
                // searchType.
                if (searchType.equals("information")) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE
                            && lastVisibleItem + 1 == infoItemAdapter.getItemCount() && !searchSrlt.isRefreshing()) {
                        // The status is changed before loadType, so it changes even when loadType
                        // returns early because a page is already loading.
                        infoItemAdapter
                                .changeMoreStatus(0);
                        loadType(lastVisibleItem, newState, infoItemAdapter);
                    }
                } else if (searchType.equals("CourseFragment")) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE
                            && lastVisibleItem + 1 == mCourseFragmentAdapter.getItemCount()
                            && !searchSrlt.isRefreshing()) {
                        mCourseFragmentAdapter
                                .changeMoreStatus(0);
                        loadType(lastVisibleItem, newState, mCourseFragmentAdapter);
                    }
                } else if (searchType.equals("bookList")) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE
                            && lastVisibleItem + 1 == bookSearchItemAdapter.getItemCount()
                            && !searchSrlt.isRefreshing()) {
                        bookSearchItemAdapter
                                .changeMoreStatus(0);
                        loadType(lastVisibleItem, newState, bookSearchItemAdapter);
                    }
                } else if (searchType.equals("exam")) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE
                            && lastVisibleItem + 1 == examItemAdapter.getItemCount() && !searchSrlt.isRefreshing()) {
                        examItemAdapter
                                .changeMoreStatus(0);
                        loadType(lastVisibleItem, newState, examItemAdapter);
                    }
                } else if (searchType.equals("px")) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE
                            && lastVisibleItem + 1 == pxItemAdapter.getItemCount() && !searchSrlt.isRefreshing()) {
                        pxItemAdapter
                                .changeMoreStatus(0);
                        loadType(lastVisibleItem, newState, pxItemAdapter);
                    }
                } else if (searchType.equals("myCourse")) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE
                            && lastVisibleItem + 1 == courseItemAdapter.getItemCount() && !searchSrlt.isRefreshing()) {
                        courseItemAdapter
                                .changeMoreStatus(0);
                        loadType(lastVisibleItem, newState, courseItemAdapter);
                    }
                }
            }
        });
    }

    public void loadType(int lastVisibleItem, int newState, RecyclerView.Adapter recyclerViewAdapter) {
        // Guard against overlapping next-page requests; the flag is cleared only inside the
        // request callbacks.
        if (isLoadingMore) {
            return;
        }
        isLoadingMore = true;
        // Example: after a search indexPage is 1; the first load-more makes it 2 and requests page
        // 2, the next makes it 3.
        indexPage += 1;
        // The keyword is read from the field now, so text edited since the last search is what the
        // next page uses.
        getList(searchContentEt.getText().toString(), indexPage);
    }

    /**
     * 根据搜索类型，调用不同的列表请求接口
     *
     * @param str      搜索的关键字
     * @param indexRows
     */
    public void getList(String str, int indexRows) {
        // Picks the request method for searchType; a type matching none of the six makes no
        // request.
        if (searchType.equals("information")) {
            getInformationList(str, indexRows);
        } else if (searchType.equals("CourseFragment")) {
            getCourseList(str, indexRows);
        } else if (searchType.equals("bookList")) {
            getBookList(str, indexRows);
        } else if (searchType.equals("exam")) {
            getExamList(str, indexRows);
        } else if (searchType.equals("px")) {
            getPxList(str, indexRows);
        } else if (searchType.equals("myCourse")) {
            getMyCourseRequest(str, indexRows);
        }
    }

}
