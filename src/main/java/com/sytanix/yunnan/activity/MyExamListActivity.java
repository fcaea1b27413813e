/*
 * Shows the signed-in user's exams under three tabs and opens one when it is tapped. The first tab
 * lists unfinished exams read from a JSON list saved in shared preferences. The other two post to
 * the exam server's GetExamList method and page through the results. Tab selection,
 * pull-to-refresh and load-more all reset or move the shared page counter, then call initData,
 * which branches on the selected tab index. Server replies replace the adapter contents for page 1
 * and are appended for later pages, and the refresh layout is told when each load ends.
 */
package com.sytanix.yunnan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.base.BaseActivity;
import com.jylib.callback.Callback;
import com.jylib.util.JsonUitl;
import com.sytanix.yunnan.MyApplication;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.adapter.MyExamlListAdapter;
import com.sytanix.yunnan.base.BaseRecyclerViewAdapter;
import com.sytanix.yunnan.bean.GetTopicListBean;
import com.sytanix.yunnan.bean.MyExamInfo;
import com.sytanix.yunnan.bean.User;
import com.sytanix.yunnan.refresh.OnRefreshLoadMoreListener;
import com.sytanix.yunnan.refresh.RefreshLoadLayout;
import com.sytanix.yunnan.utils.GsonTools;
import com.sytanix.yunnan.utils.Operator;
import com.sytanix.yunnan.xtablayoutview.XTabLayout;

import exam.ExamContentActivity;
import exam.bean.ExamBean;
import exam.bean.LocalExamBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyExamListActivity extends BaseActivity implements OnRefreshLoadMoreListener {
    private RefreshLoadLayout refreshLayout;
    private RecyclerView recyclerView;
    private MyExamlListAdapter mAdapter;
    /**
     * 1-based page of server results. Tab changes and onRefresh set it to 1 and onLoadMore raises
     * it. A failed later page lowers it again so the same page is asked for next time.
     */
    private int page = 1;//当前页
    private int ROWS =10;//每页数量
    private String KeyWord = "";

    private XTabLayout tabLat;                                 //水平显示tab
    private String SpecialType = "";
    private String NameType = "";
    private boolean isInit = true;
    private int position = 0;

    private RecyclerView recyclerViewchannel;
    private List<String> titleList;
    private String groupId;
    private String ShowTopic;
    private List<GetTopicListBean> getTopicListBeans;
    RelativeLayout backRat;
    TextView titleTV;
    private String title;
    /**
     * Index of the selected tab: 0 unfinished, 1 passed, 2 failed. It picks the data source in
     * initData, is sent as the server Type, and decides whether a tapped exam is opened to
     * continue.
     */
    private int  Changeindex=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myexam_list);
        MyApplication.activityList.add(this);
        // initViews must run before initTabLayout, which adds and selects tabs on tabLat and so
        // needs the tab listener and refreshLayout that initViews sets up.
        initViews();
        initTabLayout();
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
        tabLat = (XTabLayout) findViewById(R.id.special_tabs);
        backRat = (RelativeLayout) findViewById(R.id.backRat);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        mAdapter = new MyExamlListAdapter(this);
        LinearLayoutManager layoutmanager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutmanager);
        recyclerView.setAdapter(mAdapter);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        initListener();

        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Opening an exam passes its id. needContinue is added only while the unfinished tab is
        // shown, whose rows come from the locally saved list.
        mAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<MyExamInfo>() {
            @Override
            public void onItemClick(int position, MyExamInfo s) {
                Intent intent1 =new Intent(MyExamListActivity.this, ExamContentActivity.class);
                intent1.putExtra("ExamId",s.getExamID());
                if(Changeindex==0){
                    intent1.putExtra("needContinue",true);
                }
                startActivity(intent1);
            }
        });
    }

    private void initListener() {
        tabLat.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                int s = tab.getPosition();
                // A newly selected tab always starts from page 1. isInit is set just before the
                // check below, so the layout's initialLoad is what runs here.
                page = 1;
                isInit = true;
                // Tab positions 0 to 2 map straight onto Changeindex; any other position keeps the
                // previous value.
                switch (tab.getPosition()) {
                    case 0:
                        Changeindex = 0;
                        break;
                    case 1:
                        Changeindex = 1;
                        break;
                    case 2:
                        Changeindex = 2;
                        break;
                    default:
                        break;
                }
                if (isInit) {
                    refreshLayout.initialLoad();
                    isInit = false;
                } else {
                    refreshLayout.getSmartRefreshLayout().autoRefresh();
                }
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {

            }
        });
    }

    private void initData() {
        // Unfinished exams are read from the locally saved exam list
        if(Changeindex==0){
            // Unfinished exams are saved per user under "exam" followed by the username. Paging
            // does not apply here: the whole saved list replaces the adapter contents on refresh
            // and on load more alike, and a load more is ended at once.
            refreshLayout.getSmartRefreshLayout().finishLoadMore();
            String localSchoolinfo=sharedPreferences.getString("exam"+ User.getInstance().getUsername(),"");
            if(!TextUtils.isEmpty(localSchoolinfo)){
                LocalExamBean localExamBean=  GsonTools.changeGsonToBean(localSchoolinfo,LocalExamBean.class);
                List<ExamBean> list=  localExamBean.getExamBeans();
                List<MyExamInfo> myExamInfos=new ArrayList<>();
                // Each saved ExamBean is copied field by field into a MyExamInfo, so the same
                // adapter shows both local and server rows.
                for (int i=0;i<list.size();i++){
                    MyExamInfo myExamInfo=new MyExamInfo();
                    myExamInfo.setCourseId( list.get(i).getCourseId());
                    myExamInfo.setCoursenumber( list.get(i).getCoursenumber());
                    myExamInfo.setCourseName( list.get(i).getCourseName());
                    myExamInfo.setExamID( list.get(i).getExamID());
                    myExamInfo.setTheme_Count( list.get(i).getThemeCount());
                    myExamInfo.setExamTitle( list.get(i).getExamTitle());
                     myExamInfo.setTime_Limit( list.get(i).getTimeLimit());
                    myExamInfo.setPass_score( list.get(i).getPassScore());
                   myExamInfo.setHighscore( list.get(i).getHighscore());
                   myExamInfos.add(myExamInfo);

                }
                mAdapter.addAllAfterClear(myExamInfos);
           refreshLayout.finishRefresh(true, myExamInfos.isEmpty());
            }else{
                List<MyExamInfo> myExamInfos=new ArrayList<>();
                mAdapter.addAllAfterClear(myExamInfos);
                refreshLayout.finishRefresh(true, myExamInfos.isEmpty());
            }

        }else{

            // Changeindex becomes the server Type, so the passed tab sends "1" and the failed tab
            // "2", together with the current page.
            GetTopicList(Changeindex+"", page);
        }


    }


    public void initTabLayout() {
        titleList = new ArrayList<>();
        titleList.add("未完成");
        titleList.add("已通过");
        titleList.add("未通过");


        for (String s : titleList) {
            tabLat.addTab(tabLat.newTab().setText(s));
        }
        // The screen opens on the unfinished tab.
        tabLat.getTabAt(0).select();
    }



    /**
     * Posts the user name, exam type, page number and a page size of 10 to the exam list endpoint,
     * then fills the adapter from the reply's ExamInfoList array.
     */
    public void GetTopicList(String Type, int Page){
        Map<String, String> _paramsMap = new HashMap<>();
        Map<String, String> _headersMap = new HashMap<>();

        try {
            _paramsMap.put("USERID", Operator.getInstance().encrypt(User.getInstance().getUsername()));
            _paramsMap.put("USERID", User.getInstance().getUsername());
            _paramsMap.put("Type", Type);
            _paramsMap.put("Page",Page+"");
            _paramsMap.put("PageCount", "10");

        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtil.Builder().build(this)
                .doPostAsync(
                        HttpInfo.Builder().setUrl("https://exam-server.example/ipad/default.aspx?method=GetExamList")
                                .addHeads(_headersMap)
                                .addParams(_paramsMap)
                                .build()
                , new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception  {
                        // The body must be a JSON object holding an ExamInfoList array;
                        // getJSONArray throws when that key is missing, and the exception leaves
                        // this method before the adapter or layout is touched.
                        JSONObject jsonObject = new JSONObject(info.getRetDetail());
                        Log.e("sx","接口返回=="+info.getRetDetail());
                        List<MyExamInfo> schoolinfoList=JsonUitl.stringToList(jsonObject.getJSONArray("ExamInfoList").toString(), MyExamInfo.class);
                        if(schoolinfoList!=null) {
                            // The page field is read when the reply arrives, not the Page
                            // argument. For page 1 the rows replace the list, and for any later
                            // page they are appended after the rows already shown.
                            if (page == 1) {
                                mAdapter.addAllAfterClear(schoolinfoList);
                                refreshLayout.finishRefresh(true, schoolinfoList.isEmpty());
                            } else {
                                mAdapter.addAll(schoolinfoList);
                                refreshLayout.finishLoadMore(true, !schoolinfoList.isEmpty());
                            }

                        }


                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        Log.e("sx","接口返回cuowu=="+info.getRetDetail());
                        if (page == 1) {
                            refreshLayout.finishRefresh(false, false);
                        } else {
                            // Stepping page back undoes the increment from onLoadMore. For
                            // example, if page 3 fails the counter returns to 2, and the next load
                            // more asks for page 3 again.
                            page--;
                            refreshLayout.finishLoadMore(false, true);
                        }
                    }
                });
    }




    @Override
    public void onLoadMore(RefreshLoadLayout refreshLayout) {
        // Moves to the next page before loading. On the unfinished tab the page is not used, and
        // the whole local list is shown again.
        page++;
        initData();
    }

    @Override
    public void onRefresh(RefreshLoadLayout refreshLayout) {
        // Refresh restarts paging at page 1 so the server reply replaces the list instead of
        // extending it.
        page = 1;
        initData();
    }
}
