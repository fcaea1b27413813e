/*
 * Shows a paged course list with pull-to-refresh and scroll-to-bottom loading, next to a left
 * sliding menu that holds a channel tree of up to three levels. onCreate builds the views and the
 * sliding menu and attaches the listeners. It then asks CoursePresenter for the channel list and
 * calls getCourseList for the first page of courses. The presenter answers through the callback
 * methods: parseData rebuilds the tree, and picking a node restarts paging for that channel.
 * Refresh, load-more and channel selection all share currentPage, mCurrentChannelID and
 * listGeneration, so a late response from a list that has since been replaced is ignored.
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
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.base.BaseActivity;
import com.jylib.callback.Callback;
import com.jylib.util.JsonUitl;
import com.sytanix.yunnan.ChnnelCallBack;
import com.sytanix.yunnan.MainActivity;
import com.sytanix.yunnan.MyApplication;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.adapter.CourseFragmentAdapter;
import com.sytanix.yunnan.bean.CourseBean;
import com.sytanix.yunnan.bean.CourseChannelBean;
import com.sytanix.yunnan.bean.CourseInfo;
import com.sytanix.yunnan.bean.NewCourseChannelBean;
import com.sytanix.yunnan.bean.User;
import com.sytanix.yunnan.present.CoursePresenter;
import com.sytanix.yunnan.treeview.CourseMyNodeViewFactory;
import com.sytanix.yunnan.treeview.CourseTreeNode;
import com.sytanix.yunnan.treeview.CourseTreeView;
import com.sytanix.yunnan.treeview.CourseTreeViewAdapter;
import com.sytanix.yunnan.utils.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>课程列表</>
 */

public class CourseActivity extends BaseActivity implements ChnnelCallBack.CourseCallBack,ChnnelCallBack.CourseTreeNodeCallBack,ChnnelCallBack.UpdateCourseList {

    LinearLayout course_channel;
    private SlidingMenu mCourseLeftMenu;
    RecyclerView menu_rcyView;
    private SwipeRefreshLayout course_leftSrlt;
    private RecyclerView course_recycleview;
    private CoursePresenter mCoursepresent;
    private List<CourseChannelBean> mCourseChannelList;
    private TextView showMuluTv;
    RelativeLayout backRat;
    private SwipeRefreshLayout swipeRefreshlayout;
    private CourseFragmentAdapter mCourseFragmentAdapter;
    private TextView coursefragment_title;
    private RelativeLayout courseFragment_mulu;
    RelativeLayout courseFragment_search;
    /**
     * Page number most recently requested; it starts at 1, goes back to 1 on refresh or channel
     * change, rises by one on load-more and drops back by one when a load-more fails.
     */
    private int currentPage=1;
    /**
     * Rises each time page 1 is requested, and each request keeps the value it saw. Example: page
     * 2 of channel A is sent at generation 3, then channel B is chosen (generation 4); A's reply
     * sees 3 != 4 and is dropped.
     */
    private int listGeneration=0;
    /**
     * Empty until a channel is chosen; the value "bx" sends request type "1", and any other value,
     * including the empty one, sends "2".
     */
    private String mCurrentChannelID="";//当前频道id
    private CourseTreeNode treeNode,treeNode1,treeNode2;
    private CourseTreeView treeView;
    ImageView noDataIv;
    public SetViewListener setViewListener;
    MainActivity mainActivity;
    int frameLayoutHeight;
    private CourseTreeViewAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_course);
        MyApplication.activityList.add(this);
        // The activity is passed three times because it serves as all three presenter callbacks.
        mCoursepresent=new CoursePresenter(this,this,this);
        // Order matters: initListener needs the views from initView and the menu views from
        // initSlidingmeau, and initData needs the adapter and the presenter.
        initView();
        initSlidingmeau();
        initListener();
        initData();
    }

    private void initView() {
        backRat = (RelativeLayout) findViewById(R.id.backRat);
        showMuluTv = (TextView) findViewById(R.id.showMuluTv);
        course_channel = (LinearLayout) findViewById(R.id.course_channel);
        noDataIv = (ImageView) findViewById(R.id.noDataIv);
        coursefragment_title = (TextView) findViewById(R.id.coursefragment_title);
        courseFragment_mulu = (RelativeLayout) findViewById(R.id.courseFragment_mulu);
        courseFragment_search = (RelativeLayout) findViewById(R.id.courseFragment_search);
        course_recycleview = (RecyclerView) findViewById(R.id.courseFragment_rcyView);
        swipeRefreshlayout = (SwipeRefreshLayout) findViewById(R.id.courseFragment_fresh);
        swipeRefreshlayout.setColorSchemeColors(Color.RED);
        course_recycleview.setItemAnimator(new DefaultItemAnimator());
        course_recycleview.setLayoutManager(new LinearLayoutManager(this));
        mCourseFragmentAdapter = new CourseFragmentAdapter(this);
        mCourseFragmentAdapter.setSkinDefault(isSkinDefault);
        // Footer status 2 is the value restored after every load; 0 is set only while a further
        // page is being fetched.
        mCourseFragmentAdapter.changeMoreStatus(2);
        course_recycleview.setAdapter(mCourseFragmentAdapter);
        // isSkinDefault comes from BaseActivity and picks the channel bar background, and it is
        // also handed to the adapter above.
        if(isSkinDefault){
            course_channel.setBackground(getResources().getDrawable(R.mipmap.course_top));
        }else{
            course_channel.setBackground(getResources().getDrawable(R.mipmap.course_top_hui));
        }
    }
    private void initSlidingmeau() {
        mCourseLeftMenu = (SlidingMenu) findViewById(R.id.course_slidingmenulayout);
        mCourseLeftMenu.setMode(SlidingMenu.LEFT);
        mCourseLeftMenu.setShadowWidthRes(R.dimen.shadow_width);
        mCourseLeftMenu.setShadowDrawable(R.drawable.shadow);
        mCourseLeftMenu.setMenu(R.layout.coursefragment_leftmenu);
        mCourseLeftMenu.setTopPadding(0);
        // These views sit in the menu layout, so they can only be found after setMenu has inflated
        // it.
        menu_rcyView = (RecyclerView) findViewById(R.id.course_leftrcyView);
        course_leftSrlt = (SwipeRefreshLayout) findViewById(R.id.course_leftSrlt);
        course_leftSrlt.setColorSchemeColors(Color.RED);
    }

    /**
     * Also wires the left-menu refresh and the back button, not only the main pull-to-refresh.
     */
    public void initPullRefresh(){
        //下拉刷新
        swipeRefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
            // After a 500 ms delay the list reloads from page 1, with type "1" or "2" chosen by
            // the channel id.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshlayout.post(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshlayout.setRefreshing(true);
                        }
                    });
                    // Resetting to page 1 makes getCourseList bump the generation, so any
                    // load-more still in flight is ignored when it returns.
                    currentPage = 1;
                    if(mCurrentChannelID.equals("bx")){
                        getCourseList(mCurrentChannelID, currentPage, "1");
                    }else{
                        getCourseList(mCurrentChannelID, currentPage, "2");
                    }
                }
            }, 500);
            }
        });

        //侧边栏刷新
        course_leftSrlt.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The left spinner is stopped in responseCourseChannelList when the presenter
                // replies.
                mCoursepresent.getCourseChannelList();
            }
        });
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 初始化 加载更多监听
     */
    private void initLoadMoreListener() {
        // lastVisibleItem is written in onScrolled and read only once scrolling has stopped.
        course_recycleview.setOnScrollListener(new RecyclerView.OnScrollListener() {

            /**
             * 最后一个可见item的位置
             */
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) { //停止滚动事件
                        // The list counts as at the bottom when the last visible position plus one
                        // equals the item count; for example, with 11 items position 10 must be
                        // visible.
                        if (lastVisibleItem + 1 == mCourseFragmentAdapter.getItemCount()) //判断滚动到底部
                            if (!swipeRefreshlayout.isRefreshing()) {
                                mCourseFragmentAdapter.changeMoreStatus(0);
                                // The page is advanced before the request; onFailure lowers it
                                // again so the next scroll retries the same page.
                                currentPage+=1;
                                if(mCurrentChannelID.equals("bx")){
                                    getCourseList(mCurrentChannelID, currentPage, "1");
                                }else{
                                    getCourseList(mCurrentChannelID, currentPage, "2");
                                }
                            }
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

    @Override
    public void onResume() {
        super.onResume();
        // A non-empty clickId left on the adapter triggers one detail request when the screen
        // comes back, and is then cleared so later resumes do not repeat it.
        if (!"".equals(mCourseFragmentAdapter.clickId)){
            mCoursepresent.GetCourseDetail(mCourseFragmentAdapter.clickId);  // 请求课程详情
            mCourseFragmentAdapter.clickId="";
        }
    }
    @Override
    public void intBaseData() {
        super.resid = R.id.headll;
    }

    private void initListener() {
        initLoadMoreListener();
        initPullRefresh();
        course_channel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean showMenu = mCourseLeftMenu.isMenuShowing();
                mCourseLeftMenu.toggle();
            }
        });
        mCourseLeftMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
            @Override
            public void onOpen() {
                Log.d("","");
            }
        });

        mCourseLeftMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
            @Override
            public void onClosed() {
                Log.d("","");
            }
        });

        courseFragment_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CourseActivity.this, SearchActivity.class);
                // The extra tells SearchActivity which screen opened it.
                intent.putExtra("SRARCH_TYPE", "CourseFragment");
                startActivity(intent);

            }
        });
    }

    /**
     * Requests the channels and the first course page at the same time; on entry the channel id is
     * "" and currentPage is 1, so type "2" is sent for page 1.
     */
    private void initData() {
        //课程列表
        mCourseFragmentAdapter.setCoursePresenter(mCoursepresent);
        //获取频道信息
        mCourseChannelList=new ArrayList<>();
        mCoursepresent.getCourseChannelList();
        //获取课程列表
        swipeRefreshlayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshlayout.setRefreshing(true);
            }
        });
        if(mCurrentChannelID.equals("bx")){
            getCourseList(mCurrentChannelID, currentPage, "1");
        }else{
            getCourseList(mCurrentChannelID, currentPage, "2");
        }


    }

    @Override
    public void responseCourseChannelList(final List<NewCourseChannelBean> courseChannelList) {
        // The left spinner stops even when the list is null, and in that case the tree is left as
        // it was.
        if (course_leftSrlt.isRefreshing()){
            course_leftSrlt.setRefreshing(false);
        }
        if(courseChannelList!=null){
            parseData(courseChannelList);
        }
    }
    @Override
    public void responseCourseInfoList(List<CourseInfo> courseInfoList) {
        if(courseInfoList!=null){
            LogUtils.e("responseCourseInfoList",""+courseInfoList.size());
        }
    }
//ChnnelCallBack.CourseCallBack之中的方法监听
    @Override
    public void onCourseDetail(final CourseInfo courseInfo) {
        if (courseInfo!=null){
            mCourseFragmentAdapter.notifyItemChanged(mCourseFragmentAdapter.clickposition,courseInfo);
        }
    }



    @Override
    public void onNewChannelClick(CourseTreeNode selctNode) {
        if (selctNode!=null){
            swipeRefreshlayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshlayout.setRefreshing(true);
                }
            });
            // The channel id is turned into a string, and paging restarts at page 1, which moves
            // to a new generation.
            mCurrentChannelID = ""+selctNode.getChannelId();
            currentPage = 1;
            if(mCurrentChannelID.equals("bx")){
                getCourseList(mCurrentChannelID, currentPage, "1");
            }else{
                getCourseList(mCurrentChannelID, currentPage, "2");
            }
            LogUtils.e("onChannelClick",mCurrentChannelID+"    "+selctNode.getId()+"     "+selctNode.getValue());
            // Only a node without children closes the menu; a node with children leaves it open,
            // though its list is still loaded.
            if (!selctNode.hasChild()){
                mCourseLeftMenu.toggle();
                swipeRefreshlayout.setRefreshing(true);
            }
        }

    }

    /**
     * Builds the tree only from the children of the first element; levels 0, 1 and 2 are kept and
     * deeper nodes are ignored. An empty list makes get(0) throw. Each call builds a new root,
     * tree view and adapter, replacing the menu's previous ones.
     */
    private void parseData(List<NewCourseChannelBean> courseChannelList) {
        CourseTreeNode root = CourseTreeNode.root();

        List<NewCourseChannelBean> nodes = courseChannelList.get(0).getNodes();
        for (int i=0;i<nodes.size();i++){
            NewCourseChannelBean allcourseBean = nodes.get(i);
            treeNode = new CourseTreeNode(allcourseBean.getText());
            treeNode.setChannelId(allcourseBean.getChannelid());
            treeNode.setLevel(0);
            List<NewCourseChannelBean> nodes1 = allcourseBean.getNodes();
            if (nodes1!=null && nodes1.size()>0){
                for (int j=0;j<nodes1.size();j++){
                    NewCourseChannelBean allcourseBean1 = nodes1.get(j);
                    treeNode1 = new CourseTreeNode(allcourseBean1.getText());
                    treeNode1.setChannelId(allcourseBean1.getChannelid());
                    treeNode1.setLevel(1);
                    treeNode.addChild(treeNode1);
                    List<NewCourseChannelBean> nodes2 = allcourseBean1.getNodes();
                    if (nodes2!=null && nodes2.size()>0){
                        for (int k=0;k<nodes2.size();k++){
                            NewCourseChannelBean allcourseBean2 = nodes2.get(k);
                            treeNode2 = new CourseTreeNode(allcourseBean2.getText());
                            treeNode2.setChannelId(allcourseBean2.getChannelid());
                            treeNode2.setLevel(2);
                            treeNode1.addChild(treeNode2);
                        }
                    }
                }
            }
            root.addChild(treeNode);
        }

        CourseMyNodeViewFactory factory = new CourseMyNodeViewFactory();
        treeView = new CourseTreeView(root, this, factory);
        menu_rcyView.setMotionEventSplittingEnabled(false);// 设置多点触摸只响应第一根手指
        menu_rcyView.setLayoutManager(new LinearLayoutManager(this));
        // The activity is also passed as the tree adapter's callback, which is how node taps reach
        // onNewChannelClick.
        adapter = new CourseTreeViewAdapter(this,root,factory,this);
        adapter.setTreeView(treeView);
        menu_rcyView.setAdapter(adapter);
    }

    /**
     * Posts asynchronously for 10 courses per page. Results from page 1 go through AddHeaderItem
     * and results from later pages through AddFooterItem. The spinner, the footer status and the
     * empty view are updated on both success and failure.
     */
    public void getCourseList(String channelID,final int page,String type) {
        if (page == 1) {
            listGeneration++;
        }
        // Captured here so the callbacks can tell whether a newer page-1 request has replaced this
        // one.
        final int generation = listGeneration;
        HashMap<String, String> header = new HashMap<>();
        Map<String, String> params = new HashMap<>();
        params.put("Channel_id",channelID);
        params.put("UserID", User.getInstance().getUsername());
        params.put("Page",page+"");
        params.put("PageCount","10");
        params.put("Keyword","");
        params.put("Portal","1");
        params.put("are",type);
        final HttpInfo info = HttpInfo.Builder()
                .addHeads(header)
                .setUrl("https://www.course-portal.example/ipad/default.aspx?method=getCourseInfoList")
                .addParams(params)
                .build();
        OkHttpUtil.Builder()
                .build(this)
                .doPostAsync(info, new Callback() {
                    @Override
                    public void onSuccess(HttpInfo httpInfo) throws IOException, Exception {
                        // A stale reply leaves the list, the spinner and currentPage untouched.
                        if (generation != listGeneration) {
                            return;
                        }
                        if (swipeRefreshlayout.isRefreshing()){
                            swipeRefreshlayout.setRefreshing(false);
                        }
                        String retDetail = httpInfo.getRetDetail();
                        LogUtils.e("getCourseList====",retDetail);
                        // The body must be a JSON object with a CourseInfoList array; anything
                        // else throws from onSuccess before the adapter is touched.
                        JSONObject jsonObject = new JSONObject(retDetail);
                        JSONArray course = jsonObject.getJSONArray("CourseInfoList");
                        String result = course.toString();
                        List<CourseBean> courses = JsonUitl.stringToList(result, CourseBean.class);
                        if (page==1){//刷新主页面
                            swipeRefreshlayout.setRefreshing(false);
                            mCourseFragmentAdapter.AddHeaderItem(courses);
                        }else {//加载更多
                            mCourseFragmentAdapter.AddFooterItem(courses);
                            // An empty later page means there is no more data, and the toast tells
                            // the user so.
                            if (courses.size()==0){
                                mCourseFragmentAdapter.changeMoreStatus(2);
                                Toast.makeText(CourseActivity.this,"数据已加载完毕",Toast.LENGTH_SHORT).show();
                            }
                        }
                        mCourseFragmentAdapter.changeMoreStatus(2);

                        // The item count minus one is passed, so an adapter holding a single item
                        // shows the empty image in place of the list.
                        setEmptyNoData(course_recycleview, noDataIv, mCourseFragmentAdapter.getItemCount() - 1);
                    }

                    @Override
                    public void onFailure(HttpInfo httpInfo) throws IOException {
                        // Only a failed later page of the current generation rolls back; for
                        // example, when page 3 fails currentPage goes back to 2, and the next
                        // scroll to the bottom asks for page 3 again.
                        if (page > 1 && generation == listGeneration) {
                            currentPage -= 1;
                            mCourseFragmentAdapter.changeMoreStatus(2);
                        }
                        if (swipeRefreshlayout.isRefreshing()){
                            swipeRefreshlayout.setRefreshing(false);
                        }
                        swipeRefreshlayout.setRefreshing(false);
                        // The toast shows the failure detail text from HttpInfo.
                        Toast.makeText(CourseActivity.this,httpInfo.getRetDetail(),Toast.LENGTH_SHORT).show();
                        setEmptyNoData(course_recycleview, noDataIv, mCourseFragmentAdapter.getItemCount() - 1);

                    }
                });
    }


    /**
     * Hides the list and shows the image only when count is exactly 0; any other value, including
     * a negative one, shows the list.
     */
    public void setEmptyNoData(RecyclerView recyclerview, ImageView emptyIv, int count){
        if (count==0){
            recyclerview.setVisibility(View.GONE);
            emptyIv.setVisibility(View.VISIBLE);
        }else{
            recyclerview.setVisibility(View.VISIBLE);
            emptyIv.setVisibility(View.GONE);
        }

    }

    @Override
    public void selectCourseSuccess(int positon) {
        mCourseFragmentAdapter.updateCourse(positon);
    }

    /**
     * Stores the listener in the public setViewListener field, replacing any earlier one.
     */
    public void setViewHeightListener(SetViewListener setViewListener) {
        this.setViewListener = setViewListener;
    }

    public interface SetViewListener {
        void setViewHeight(int height);
    }

}
