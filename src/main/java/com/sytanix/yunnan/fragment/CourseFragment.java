/*
 * Shows a paged list of courses for one channel, with a sliding left menu that holds the channel
 * tree. onCreateView creates the presenter and then wires views, menu, listeners and the first
 * loads, in that order. The presenter delivers the channel list, which parseData turns into a tree
 * adapter for the menu. A node click, pull-to-refresh, scroll-to-end or a MainActivity selection
 * all end in getCourseList, which posts an async request for one page of 10. The shared fields
 * currentPage and mCurrentChannelID decide which page and channel each request uses and whether a
 * reply replaces or extends the list.
 */
package com.sytanix.yunnan.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.callback.Callback;
import com.jylib.util.JsonUitl;
import com.sytanix.yunnan.ChnnelCallBack;
import com.sytanix.yunnan.MainActivity;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.activity.SearchActivity;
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
 * Its callback methods are called from outside: the presenter answers with
 * responseCourseChannelList and onCourseDetail, the tree adapter reports node clicks to
 * onNewChannelClick, and selectCourseSuccess forwards a course id to the list adapter.
 */
public class CourseFragment extends Fragment implements ChnnelCallBack.CourseCallBack, ChnnelCallBack.CourseTreeNodeCallBack, ChnnelCallBack.UpdateCourseList {

    public SetViewListener setViewListener;
    private RecyclerView course_recycleview;
    RelativeLayout courseFragment_search;
    ImageView noDataIv;
    MainActivity mainActivity;
    int frameLayoutHeight;
    private View view;
    private SharedPreferences sharedPreferences;

    private SlidingMenu mCourseLeftMenu;//侧滑菜单
    private TextView coursefragment_title;
    private RelativeLayout courseFragment_mulu;
    private LinearLayout headll;
    private ImageView showMuluTv;
    private boolean isSkinDefault;
    private SwipeRefreshLayout swipeRefreshlayout;
    private SwipeRefreshLayout course_leftSrlt;
    /**
     * Page 1 means the reply replaces the list and any higher page appends to it; each channel
     * change or refresh resets this to 1 and load-more increases it.
     */
    private int currentPage = 1;
    /**
     * Empty until onResume reads a bundle or a tree node is clicked, so on first creation initData
     * requests Channel_id "" with are "2".
     */
    private String mCurrentChannelID = "";//当前的ChannelID
    RecyclerView menu_rcyView;
    private CoursePresenter mCoursepresent;
    private CourseFragmentAdapter mCourseFragmentAdapter;
    private List<CourseChannelBean> mCourseChannelList;
    private CourseTreeView treeView; //TreeView 核心类

    private CourseTreeViewAdapter adapter;
    private CourseTreeNode treeNode;
    private CourseTreeNode treeNode1, treeNode2;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated only once per fragment instance and reused if onCreateView runs
        // again, while the init methods still re-run and rebind it.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_course, null);
        }
        // The presenter must exist before initListener and initData run, as both call it; initView
        // must also precede initData, which uses the adapter it creates.
        mCoursepresent = new CoursePresenter(this, getActivity(), this);
        initView();
        initSlidingmeau();
        initListener();
        initData();
        return view;
    }

    private void initView() {
        headll = (LinearLayout) view.findViewById(R.id.headll);
        showMuluTv = (ImageView) view.findViewById(R.id.showMuluTv);
        noDataIv = (ImageView) view.findViewById(R.id.noDataIv);
        coursefragment_title = (TextView) view.findViewById(R.id.coursefragment_title);
        courseFragment_mulu = (RelativeLayout) view.findViewById(R.id.courseFragment_mulu);
        courseFragment_search = (RelativeLayout) view.findViewById(R.id.courseFragment_search);

        course_recycleview = (RecyclerView) view.findViewById(R.id.courseFragment_rcyView);


        swipeRefreshlayout = (SwipeRefreshLayout) view.findViewById(R.id.courseFragment_fresh);
        swipeRefreshlayout.setColorSchemeColors(Color.RED);
        course_recycleview.setItemAnimator(new DefaultItemAnimator());

        course_recycleview.setLayoutManager(new LinearLayoutManager(getActivity()));
        mCourseFragmentAdapter = new CourseFragmentAdapter(getActivity());
        // Status 2 is set at rest and after every reply, and status 0 only while a load-more
        // request is pending.
        mCourseFragmentAdapter.changeMoreStatus(2);
        course_recycleview.setAdapter(mCourseFragmentAdapter);

        // The host must be MainActivity, or this cast throws ClassCastException.
        mainActivity = (MainActivity) getActivity();
        // On a selection from MainActivity, the fragment shows the spinner, resets the title and
        // page, and loads page 1 of the given id.
        mainActivity.selectCourse(new MainActivity.CourseListListener() {
            @Override
            public void onSelectCourse(String id){
                // Posting defers setRefreshing until the view's message queue runs it, so the
                // spinner is set even if the layout has not been laid out yet.
                swipeRefreshlayout.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshlayout.setRefreshing(true);
                    }
                });
                coursefragment_title.setText("课程中心");
                currentPage = 1;

                // Channel id "bx" sends are "1", and any other id, including "", sends "2"; the
                // same choice is repeated at every call to getCourseList.
                if (id.equals("bx")){
                    getCourseList(id,currentPage,"1");
                }else {
                    getCourseList(id,currentPage,"2");
                }
            }
        });
    }


    //初始化侧滑菜单
    private void initSlidingmeau() {
        // menu_rcyView and course_leftSrlt are looked up only after setMenu adds the menu layout,
        // so this order must be kept.
        mCourseLeftMenu = (SlidingMenu) view.findViewById(R.id.course_slidingmenulayout);
        mCourseLeftMenu.setMode(SlidingMenu.LEFT);//设置为左侧划出
        mCourseLeftMenu.setShadowWidthRes(R.dimen.shadow_width);
        mCourseLeftMenu.setShadowDrawable(R.drawable.shadow);
        mCourseLeftMenu.setMenu(R.layout.coursefragment_leftmenu);//添加菜单
        menu_rcyView = (RecyclerView) view.findViewById(R.id.course_leftrcyView);
        course_leftSrlt = (SwipeRefreshLayout) view.findViewById(R.id.course_leftSrlt);
        course_leftSrlt.setColorSchemeColors(Color.RED);
    }

    //下拉刷新
    public void initPullRefresh() {
        // Pull-to-refresh waits 500 ms, then reloads page 1 of the current channel; onSuccess or
        // onFailure turns the spinner off.
        swipeRefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshlayout.post(new Runnable() {
                            @Override
                            public void run() {
                                swipeRefreshlayout.setRefreshing(true);
                            }
                        });
                        currentPage = 1;
                        if(mCurrentChannelID.equals("bx")){
                            getCourseList(mCurrentChannelID, currentPage, "1");
                        }else {
                            getCourseList(mCurrentChannelID, currentPage, "2");
                        }

                    }
                }, 500);
            }
        });

        // Pulling the menu reloads the channel tree; responseCourseChannelList stops this spinner.
        course_leftSrlt.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mCoursepresent.getCourseChannelList();
            }
        });
    }

    //加载更多
    private void initLoadMoreListener() {
        // onScrolled records the last visible position, and when scrolling stops with that
        // position at the adapter's end, the next page is requested.
        course_recycleview.setOnScrollListener(new RecyclerView.OnScrollListener() {

            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    // With 11 adapter items, the request fires only once position 10 is visible;
                    // the isRefreshing check keeps load-more from overlapping a page-1 reload.
                    if ((lastVisibleItem + 1 == mCourseFragmentAdapter.getItemCount())
                            && !swipeRefreshlayout.isRefreshing()) {
                        mCourseFragmentAdapter.changeMoreStatus(0);
                        // The page counter moves before the request is sent. onSuccess ignores a
                        // reply whose page no longer matches this field when it arrives.
                        currentPage++;
                        if(mCurrentChannelID.equals("bx")){
                            getCourseList(mCurrentChannelID,currentPage,"1");
                        }else {
                            getCourseList(mCurrentChannelID,currentPage,"2");
                        }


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
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding closes an open menu, and showing calls onResume directly because show and hide do
        // not run the lifecycle resume.
        if (hidden) {
            if (mCourseLeftMenu.isMenuShowing()) {
                mCourseLeftMenu.toggle();
            }
        } else {

            onResume();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // A non-empty clickId means a list item was opened; its detail is fetched for
        // onCourseDetail to redraw that row, and clearing it keeps the next resume from fetching
        // it again.
        if (!("").equals(mCourseFragmentAdapter.clickId)) {
            mCoursepresent.GetCourseDetail(mCourseFragmentAdapter.clickId);
            mCourseFragmentAdapter.clickId = "";
        } else {
            // Otherwise, data handed over through MainActivity sets the channel and title, and is
            // set to null afterwards so it is applied only once.
            Bundle bundle = ((MainActivity) getActivity()).getFragmentData();
            if (bundle != null) {
                mCurrentChannelID = bundle.getString("ChannelID");
                String title = bundle.getString("Title");
                if (!TextUtils.isEmpty(title)) {
                    coursefragment_title.setText(title);
                }
                LogUtils.e("CourseFragment", "mCurrentChannelID==" + mCurrentChannelID);
                ((MainActivity) getActivity()).setFragmentData(null);
            }
        }

    }

    private void initListener() {
        initLoadMoreListener();
        initPullRefresh();

        // Each click on the catalogue button opens the menu if it is closed and closes it if it is
        // open.
        courseFragment_mulu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCourseLeftMenu.isMenuShowing()) {
                }
                mCourseLeftMenu.toggle();
            }
        });
        mCourseLeftMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
            @Override
            public void onOpen() {
            }
        });
        mCourseLeftMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
            @Override
            public void onClosed() {
            }
        });

        courseFragment_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                // The search screen is told which screen opened it through the "SRARCH_TYPE"
                // extra, spelled as its reader expects.
                intent.putExtra("SRARCH_TYPE", "CourseFragment");
                startActivity(intent);
            }
        });
    }

    private void initData() {
        // SKINSETTING defaults to false, so the header is skinblack unless the preference is
        // stored as true, in which case it uses colorPrimary.
        sharedPreferences = getActivity().getSharedPreferences(getActivity().getPackageName() + "_preference", Context.MODE_MULTI_PROCESS);
        isSkinDefault = sharedPreferences.getBoolean("SKINSETTING", false);
        if (isSkinDefault) {
            headll.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        } else {
            headll.setBackgroundColor(getResources().getColor(R.color.skinblack));
        }
        mCourseFragmentAdapter.setCoursePresenter(mCoursepresent);
        mCourseChannelList = new ArrayList<>();
        // The channel tree request and the first course-list request below run in parallel;
        // neither waits for the other.
        mCoursepresent.getCourseChannelList();

        swipeRefreshlayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshlayout.setRefreshing(true);
            }
        });

        if(mCurrentChannelID.equals("bx")){
            getCourseList(mCurrentChannelID,currentPage,"1");
        }else {
            getCourseList(mCurrentChannelID,currentPage,"2");
        }

    }


    /***
     *当前分类
     * @param dataList
     */
    @Override
    public void responseCourseChannelList(List<NewCourseChannelBean> dataList) {
        // The menu spinner stops for any reply, but a null list leaves the current tree as it is.
        if (course_leftSrlt.isRefreshing()) {
            course_leftSrlt.setRefreshing(false);
        }
        if (dataList != null) {
            parseData(dataList);
        }
    }

    /***
     *当前分类底下的课程列表
     * @param dataList
     */
    @Override
    public void responseCourseInfoList(List<CourseInfo> dataList) {
        // Only the size is logged; the list does not reach the adapter from here.
        if (dataList != null) {
            LogUtils.e("responseCourseInfoList", dataList.size() + "");
        }
    }

    /***
     *刷新点击过的课程条目
     * @param courseInfo
     */
    @Override
    public void onCourseDetail(CourseInfo courseInfo) {
        if (courseInfo != null) {
            // The changed course goes to the adapter as a payload, so only the row at
            // clickposition is rebound.
            mCourseFragmentAdapter.notifyItemChanged(mCourseFragmentAdapter.clickposition, courseInfo);

        }
    }

    /**
     * 点击频道节点
     * @param node
     */
    @Override
    public void onNewChannelClick(CourseTreeNode node) {

        // A null node is ignored; otherwise any node, parent or leaf, loads page 1 of its channel
        // and sets the title to its value.
        if (node != null) {
            // 查询点击的课程列表

            swipeRefreshlayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshlayout.setRefreshing(true);
                }
            });


            // Adding "" turns whatever type getChannelId returns into the String compared with
            // "bx".
            mCurrentChannelID = node.getChannelId() + "";
            currentPage=1;
            Log.e("sx","dianjipindapo =="+mCurrentChannelID);
            if(mCurrentChannelID.equals("bx")){
                getCourseList(mCurrentChannelID, currentPage, "1");
            }else {
                getCourseList(mCurrentChannelID, currentPage, "2");
            }
            LogUtils.e("onChannelClick", mCurrentChannelID + "    " + node.getId() + "     " + node.getValue());
            coursefragment_title.setText(node.getValue().toString());
            // Only a leaf node closes the menu; clicking a parent leaves the menu open.
            if (!node.hasChild()) {
                mCourseLeftMenu.toggle();
                swipeRefreshlayout.setRefreshing(true);

            }


        }
    }


    /**
     * Each call builds a fresh root, tree view and adapter, replacing the previous tree; treeNode,
     * treeNode1 and treeNode2 only hold the node being built.
     */
    private void parseData(List<NewCourseChannelBean> dataList) {
        CourseTreeNode root = CourseTreeNode.root();           //创建根节点
        for (int i = 0; i < dataList.size(); i++) {
            NewCourseChannelBean dataBean = dataList.get(i);
            treeNode = new CourseTreeNode(dataBean.getText());
            //需要设置根节点的 ChannelId
            treeNode.setChannelId(dataBean.getChannelid());
            treeNode.setLevel(0);
            List<NewCourseChannelBean> child = dataBean.getNodes();          //read the children//读取子节点
            // A null or empty child list leaves the top-level node as a leaf; nodes below level 2
            // are not read.
            if (child != null && child.size() > 0) {//加入子节点
                for (int k = 0; k < child.size(); k++) {
                    NewCourseChannelBean childBean = child.get(k);
                    treeNode1 = new CourseTreeNode(childBean.getText());
                    treeNode1.setChannelId(childBean.getChannelid());
                    treeNode1.setLevel(1);
                    treeNode.addChild(treeNode1);                              //add child node to parent note
                    List<NewCourseChannelBean> child1 = childBean.getNodes();   //read the children //读取子节点
                    if (child1 != null && child1.size() > 0) {               //加入子节点
                        for (int j = 0; j < child1.size(); j++) {
                            NewCourseChannelBean childBean1 = child1.get(j);
                            treeNode2 = new CourseTreeNode(childBean1.getText());
                            treeNode2.setChannelId(childBean1.getChannelid());
                            treeNode2.setLevel(2);
                            treeNode1.addChild(treeNode2);     //add child node to parent note
                        }
                    }
                }
            }
            root.addChild(treeNode);//add TreeOne to root which means treeNode is the child of root
        }
        CourseMyNodeViewFactory factory = new CourseMyNodeViewFactory();         //根据树节点形成根视图
        treeView = new CourseTreeView(root, getActivity(), factory);    //TreeView 核心, parm1:root 根节点; parm2:上下文; parm3:工厂属性
        // Turning off motion-event splitting stops two rows of the menu from each receiving a
        // separate touch at the same time.
        menu_rcyView.setMotionEventSplittingEnabled(false);
        menu_rcyView.setLayoutManager(new LinearLayoutManager(getActivity()));  // 设置layoutManager
        adapter = new CourseTreeViewAdapter(getActivity(), root, factory, this);//核心适配器，parm1:上下文;parm2:根节点;parm3:节点视图工厂属性;parm4:点击监听
        adapter.setTreeView(treeView); //将 treeView 核心类 设置给 Adapter
        menu_rcyView.setAdapter(adapter);

    }

    /**
     * 获取课程列表
     *
     * @param channelid
     * @param page
     * @param a
     */
    public void getCourseList(String channelid, int page,String a) {

        HashMap<String, String> head = new HashMap<>();//请求头
        Map<String, String> params = new HashMap<>();//参数
        // The page size is fixed at 10, Keyword is always empty and Portal is always "1"; the
        // caller's a becomes "are".
        params.put("Channel_id", channelid);
        params.put("UserID", User.getInstance().getUsername());
        params.put("Page", page + "");
        params.put("PageCount", "10");
        params.put("Keyword", "");
        params.put("Portal", "1");
        params.put("are", a);
        // The page is captured here so that onSuccess can compare it with currentPage when the
        // reply arrives.
        final int requestPage = page;
        OkHttpUtil.Builder().build(this).doPostAsync(
                HttpInfo.Builder().addHeads(head).setUrl("https://courses.example/ipad/default.aspx?method=getCourseInfoList").addParams(params).build(),
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        // A reply for a page other than the current one is out of date.
                        if (requestPage != currentPage) {
                            return;
                        }
                        // Any reply for the current page stops the pull-refresh spinner.
                        if (swipeRefreshlayout.isRefreshing()) {
                            swipeRefreshlayout.setRefreshing(false);
                        }
                        String ret = info.getRetDetail();
                        LogUtils.e("getCourseList====", ret);
                        // getJSONArray throws if the reply has no "CourseInfoList" key, and the
                        // lines below it are then skipped.
                        JSONObject jsonObject = new JSONObject(ret);
                        JSONArray array = jsonObject.getJSONArray("CourseInfoList");
                        List<CourseBean> arr = JsonUitl.stringToList(array.toString(), CourseBean.class);
                        // A page-1 reply replaces the list through AddHeaderItem, while any later
                        // page is appended through AddFooterItem.
                        if (currentPage == 1) {//刷新
                            swipeRefreshlayout.setRefreshing(false);
                            mCourseFragmentAdapter.AddHeaderItem(arr);
                        } else {
                            mCourseFragmentAdapter.AddFooterItem(arr);
                            // An empty later page means the channel has no more courses, and the
                            // user is told so.
                            if (arr.size() == 0) {
                                mCourseFragmentAdapter.changeMoreStatus(2);
                                Toast.makeText(getActivity(), "数据已加载完毕", Toast.LENGTH_SHORT).show();
                            }
                        }

                        mCourseFragmentAdapter.changeMoreStatus(2);
                        // The count minus one is passed on, so an adapter count of 1 gives 0,
                        // which hides the list and shows noDataIv.
                        setEmptyNoData(course_recycleview, noDataIv, mCourseFragmentAdapter.getItemCount() - 1);
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        // A failure stops the spinner, shows the reply detail as a toast and
                        // re-checks the empty state with the list it already has.
                        if (swipeRefreshlayout.isRefreshing()) {
                            swipeRefreshlayout.setRefreshing(false);
                        }
                        swipeRefreshlayout.setRefreshing(false);
                        Toast.makeText(getActivity(), info.getRetDetail(), Toast.LENGTH_SHORT).show();
                        setEmptyNoData(course_recycleview, noDataIv, mCourseFragmentAdapter.getItemCount() - 1);
                    }
                });
    }

    public void setEmptyNoData(RecyclerView recyclerview, ImageView nodata, int arrDataLength) {
        // Only exactly 0 counts as empty; any other value, including a negative one, shows the
        // list.
        if (arrDataLength == 0) {
            recyclerview.setVisibility(View.GONE);
            nodata.setVisibility(View.VISIBLE);
        } else {
            recyclerview.setVisibility(View.VISIBLE);
            nodata.setVisibility(View.GONE);
        }

    }

    @Override
    public void selectCourseSuccess(int id) {
        // The id is passed on to the list adapter, which updates the matching course.
        mCourseFragmentAdapter.updateCourse(id);
    }

    public void setViewHeightListener(SetViewListener mIntfaceImpl) {
        // The listener is stored in the public field setViewListener and kept until replaced.
        setViewListener = mIntfaceImpl;

    }

    /**
     * It reports a height as an int through setViewHeight.
     */
    public interface SetViewListener {
        void setViewHeight(int frameLayoutHeight);
    }


}
