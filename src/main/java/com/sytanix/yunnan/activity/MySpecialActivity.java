/*
 * Loads the signed-in user's topic list from the training server one page at a time and shows it
 * in a RecyclerView inside a pull-to-refresh and load-more layout. The page field is shared by
 * every path: onRefresh resets it to 1, onLoadMore advances it, and both then go through initData
 * to GetTopicList. The reply callback checks the page the request was sent for. Page 1 replaces
 * the adapter's contents and later pages are added to them. A failed load-more moves the shared
 * page back. Tapping a row checks the topic's start and end times before it opens the detail
 * screen.
 */
package com.sytanix.yunnan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.sytanix.yunnan.adapter.MySpecialListAdapter;
import com.sytanix.yunnan.base.BaseRecyclerViewAdapter;
import com.sytanix.yunnan.bean.GetTopicListBean;
import com.sytanix.yunnan.bean.User;
import com.sytanix.yunnan.refresh.OnRefreshLoadMoreListener;
import com.sytanix.yunnan.refresh.RefreshLoadLayout;
import com.sytanix.yunnan.utils.Operator;
import com.yuyh.library.imgsel.utils.TimeUtil;
import com.sytanix.yunnan.utils.ToastUtil;
import com.sytanix.yunnan.xtablayoutview.XTabLayout;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MySpecialActivity extends BaseActivity implements OnRefreshLoadMoreListener{
    private XTabLayout tabLat;                      //选项卡
    private RecyclerView recyclerView;              //专题列表
    private RecyclerView recyclerViewchannel;       //频道列表
    private RefreshLoadLayout refreshLayout;//控件

    private int page = 1;                  //当前页码
    private int ROWS = 10;                 //每页读取数量
    private String KeyWord = "";           //关键字
    private String SpecialType = "";
    private String NameType = "";
    private boolean isInit = true;      //s数据是否为第一次加载

    private MySpecialListAdapter mAdapter;
    private String title;
    private String groupId;
    private int position = 0;
    /**
     * Sent as the Type parameter by initData. Nothing in this class changes it, so every request
     * asks for type "0".
     */
    private int Changeindex = 0;
    private String ShowTopic;           //获取专题类型

    private List<String> titleList;
    private List<GetTopicListBean> getTopicListBeans;

    TextView titleTV;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myspecial_list);
        MyApplication.activityList.add(this);
        initViews();
        initPresenter();
    }

    @Override
    public void intBaseData() {
        // Hands the header layout id to BaseActivity through its resid field.
        super.resid = R.id.headRl;
    }

    /**
     * 初始化数据
     */
    private void initPresenter() {
        //进页面直接初始化数据
        initData();
    }


    /**
     * 数据获取
     */
    private void initData() {
        // Always sends an empty keyword, the type from Changeindex and the current value of the
        // shared page field. Because of this, callers must set page before they call it.
        GetTopicList("", Changeindex + "", page);
    }

    RelativeLayout backRat;

    public void initViews() {
        tabLat = (XTabLayout) findViewById(R.id.special_tabs);
        backRat = (RelativeLayout) findViewById(R.id.backRat);
        refreshLayout = (RefreshLoadLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // The adapter is created here, before any request is made. The response callbacks depend
        // on this, since they write into mAdapter.
        mAdapter = new MySpecialListAdapter(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(mAdapter);

        refreshLayout.setOnRefreshLoadMoreListener(this);

        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<GetTopicListBean>() {
            @Override
            public void onItemClick(int position, GetTopicListBean item) {
                //根据开班时间判断是否可进入专题详情
                int i = TimeUtil.compareExamTime(item.getStarttime(),item.getEndtime(),"yyyy-MM-dd HH:mm:ss");
                // Compares the current time with the topic's window. Only a result of 1 opens
                // SpecialDetailActivity. A result of -1 shows the "未开班" toast, and any other value
                // shows "已结束".
                if(i == -1){
                    ToastUtil.showToast("未开班");
                }else if(i == 1){
                    Intent intent=new Intent(MySpecialActivity.this,SpecialDetailActivity.class);
                    // Puts the whole bean into the intent, so GetTopicListBean must be
                    // serializable or parcelable for putExtra to take it.
                    intent.putExtra("getTopicListBean",item);
                    startActivity(intent);
                }else{
                    ToastUtil.showToast("已结束");
                }

            }
        });
    }


    /**
     * 根据专题名称和类别获取专题列表
     *
     * @param keyword 关键字
     * @param Type 专题类别
     * @param page 页码
     */
    public void GetTopicList(String keyword, String Type, final int page) {
        Map<String, String> params = new HashMap<>();
        HashMap<String, String> header = new HashMap<>();
        try {

            // The user name is encrypted before it is sent. If encryption throws, the stack trace
            // is printed and the request still goes out, carrying only the parameters put before
            // the exception.
            params.put("USERID", Operator.getInstance().encrypt(User.getInstance().getUsername()));
            params.put("keyword", keyword);
            params.put("Type", Type);
            params.put("Page", String.valueOf(page));
            // The page size sent to the server is fixed at 10 here. It is not taken from ROWS.
            params.put("PageCount", "10");

        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtil.Builder()
                .build(MySpecialActivity.this)
                .doPostAsync(
                        HttpInfo.Builder()
                                .setUrl("https://www.training-center.example/ipad/default.aspx?method=GetTopicList")
                                .addHeads(header)
                                .addParams(params)
                                .build(), new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException, Exception {
                                // This throws if the body is not JSON. A body with no DataList
                                // array is handled as a failure.
                                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                                Log.e("sx", "接口返回==" + info.getRetDetail());
                                // optJSONArray gives null both when DataList is missing and when
                                // it is not an array, so both cases reach onFailure.
                                JSONArray array = jsonObject.optJSONArray("DataList");
                                if (array == null) {
                                    onFailure(info);
                                    return;
                                }
                                List<GetTopicListBean> getTopicListBeans = JsonUitl.stringToList(array.toString(), GetTopicListBean.class);
                                if (getTopicListBeans != null) {
                                    // This reads the page the request was sent for, so a reply is
                                    // handled according to its own page.
                                    if (page == 1) {
                                        mAdapter.addAllAfterClear(getTopicListBeans);
                                        // Refresh completion gets the success flag and whether the
                                        // first page came back empty. Load-more completion gets
                                        // the success flag and whether the page had any rows.
                                        refreshLayout.finishRefresh(true, getTopicListBeans.isEmpty());
                                    } else {
                                        mAdapter.addAll(getTopicListBeans);
                                        refreshLayout.finishLoadMore(true, !getTopicListBeans.isEmpty());
                                    }
                                }
                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                Log.e("sx", "接口返回cuowu==" + info.getRetDetail());
                                if (page == 1) {
                                    refreshLayout.finishRefresh(false, false);
                                } else {
                                    // The page is only stepped back if no later load-more has
                                    // changed it. For example, if page 3 fails while the field
                                    // already reads 4, the field stays at 4.
                                    if (MySpecialActivity.this.page == page) {
                                        MySpecialActivity.this.page--;
                                    }
                                    refreshLayout.finishLoadMore(false, true);
                                }
                            }
                        }
                );
    }

    @Override
    public void onLoadMore(RefreshLoadLayout layout) {
        // The page is advanced before the request is sent, and onFailure steps it back.
        page++;
        initData();

    }

    @Override
    public void onRefresh(RefreshLoadLayout layout) {
        // A refresh always restarts from the first page, and its reply then clears the adapter
        // through addAllAfterClear.
        page=1;
        initData();
    }
}
