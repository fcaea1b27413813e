/*
 * Lists the user's exams ten per page, with pull-to-refresh, load-more on scroll, a search
 * shortcut and a slide-down filter panel. The list state is currentPage, examFinishType and
 * TypeId, and every load goes through getExamList with these. Page 1 results go to AddHeaderItem,
 * later pages to AddFooterItem, and a failed load-more rolls the page back. The chosen filter is
 * also kept in the MyApplication singleton, so reopening the panel shows it as selected. onStart
 * clears that choice and reloads page 1 whenever the screen becomes visible.
 */
package com.sytanix.yunnan.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.base.BaseActivity;
import com.jylib.callback.Callback;
import com.jylib.util.JsonUitl;
import com.sytanix.yunnan.MyApplication;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.adapter.ExamItemAdapter;
import com.sytanix.yunnan.adapter.ScreenAdapter;
import com.sytanix.yunnan.bean.ExamListInfo;
import com.sytanix.yunnan.bean.FilterEntity;
import com.sytanix.yunnan.utils.DialogShowUtils;
import com.sytanix.yunnan.utils.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyExamActivity extends BaseActivity {

    SwipeRefreshLayout myExamSrLat;
    RecyclerView myExamRv;
    ExamItemAdapter examItemAdapter;
    /**
     * One-based number of the page last requested. It rises before each load-more and falls again
     * if that load fails.
     */
    int currentPage=1;
    /**
     * examFinishType is sent as the Type filter: "" by default, or "Finish", "UnFinish" or
     * "UnJoin" from the panel. TypeId is passed through unchanged.
     */
    String TypeId,examFinishType;
    RelativeLayout backRat,searchRat;
    private ImageView noDataIv;
    LinearLayout screenLat,ll_content_list_view;
    /**
     * True while the filter panel is open; show uses it to act as a toggle.
     */
    boolean isShow;
    /**
     * Measured each time the panel opens, and used by hide as the distance to slide it up.
     */
    private int panelHeight;
    View view_mask_bg;
    ListView lv_screen;
    ImageView pullIv;
    ScreenAdapter screenAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_myexam);


        MyApplication.activityList.add(this);
        initViews();
        // Depends on initViews having bound every view it attaches listeners to.
        initListener();
    }

    @Override
    public void intBaseData() {
        resid=R.id.headRl;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.activityList.remove(this);
    }

    public void loadDatas(){
        getExamList(TypeId,currentPage,examFinishType);
    }
    public void initListener(){
        initPullRefresh();
        initLoadMoreListener();
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        screenLat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show();;
            }
        });
        view_mask_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        searchRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyExamActivity.this, SearchActivity.class);
                // The extra key is spelled "SRARCH_TYPE" as SearchActivity is given it; the value
                // "exam" selects exam search.
                intent.putExtra("SRARCH_TYPE", "exam");
                startActivity(intent);
            }
        });
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Runs on each return to the screen, including after search, so the filter falls back to
        // its default and the list restarts at page 1.
        MyApplication.getInstance().setExamSelectFilterEntity(null);
        examFinishType="";
        currentPage=1;
        loadDatas();
    }
    public void initViews(){

        view_mask_bg = (View) findViewById(R.id.view_mask_bg);
        ll_content_list_view = (LinearLayout) findViewById(R.id.ll_content_list_view);
        lv_screen = (ListView) findViewById(R.id.lv_screen);
        // Panel and mask start hidden; show reveals them.
        view_mask_bg.setVisibility(View.GONE);
        ll_content_list_view.setVisibility(View.GONE);
        screenLat=findViewById(R.id.screenLst);
        backRat=findViewById(R.id.backRat);
        pullIv=findViewById(R.id.pullIv);
        searchRat=findViewById(R.id.searchRat);
        myExamSrLat=findViewById(R.id.myExamSrLat);
        myExamRv=findViewById(R.id.myExamRv);
        myExamSrLat.setColorSchemeColors(Color.RED);
        myExamRv.setItemAnimator(new DefaultItemAnimator());
        myExamRv.setLayoutManager(new LinearLayoutManager(this));
        examItemAdapter=new ExamItemAdapter(this);
        myExamRv.setAdapter(examItemAdapter);
        // Status 2 is set after every finished load, and 0 while a load-more is in flight.
        examItemAdapter.changeMoreStatus(2);
        // The spinner shows until the first response or failure turns it off.
        myExamSrLat.setRefreshing(true);
        noDataIv = findViewById(R.id.myexam_noDataIv);
    }

    public void initPullRefresh(){
        myExamSrLat.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After a 500 ms delay, the list reloads from page 1 with the current filter.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        currentPage=1;
                        getExamList(TypeId,currentPage,examFinishType);
                    }
                },500);
            }
        });

    }
    private void initLoadMoreListener(){
        myExamRv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page when scrolling stops on the adapter's last position. With 11
                // items, a lastVisibleItem of 10 gives 10+1==11 and triggers a load. It is skipped
                // while a refresh runs, so the two loads never mix pages.
                if(newState==RecyclerView.SCROLL_STATE_IDLE
                        &&lastVisibleItem+1==examItemAdapter.getItemCount()){
                    if(!myExamSrLat.isRefreshing()) {
                        examItemAdapter.changeMoreStatus(0);
                        currentPage++;
                        getExamList(TypeId,currentPage,examFinishType);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager= (LinearLayoutManager) recyclerView.getLayoutManager();
                // Kept up to date during scrolling because onScrollStateChanged has no position of
                // its own.
                lastVisibleItem=linearLayoutManager.findLastVisibleItemPosition();
            }
        });
    }
    public void hide() {
        isShow = false;
        view_mask_bg.setVisibility(View.GONE);
        rotateArrowDownAnimation(pullIv);
        examItemAdapter.setIsShowScreen(false);
        // Slides the panel up by its measured height and turns the arrow back down.
        ObjectAnimator.ofFloat(ll_content_list_view, "translationY", 0, -panelHeight)
                .setDuration(200).start();
    }
    public void setScreenAdapter(){
        // Four fixed choices, each value sent as the Type parameter; the first one sends no
        // filter.
        List<FilterEntity> datas=new ArrayList<>();
        FilterEntity defaultFiterEntity=new FilterEntity(R.mipmap.normal,"默认","");
        FilterEntity greenFiterEntity=new FilterEntity(R.mipmap.green_face,"已过","Finish");
        FilterEntity redFiterEntity=new FilterEntity(R.mipmap.red_face,"未过","UnFinish");
        FilterEntity grayFiterEntity=new FilterEntity(R.mipmap.gray_face,"未考","UnJoin");
        datas.add(defaultFiterEntity);
        datas.add(greenFiterEntity);
        datas.add(redFiterEntity);
        datas.add(grayFiterEntity);
        screenAdapter = new ScreenAdapter(this, datas);
        // Restores the choice stored in the application singleton, or marks the first entry when
        // none is stored.
        if(MyApplication.getInstance().getExamSelectFilterEntity()!=null){
            screenAdapter.setSelectedEntity(MyApplication.getInstance().getExamSelectFilterEntity());
        }else{
            screenAdapter.setSelectedEntity(screenAdapter.getItem(0));
        }
        lv_screen.setAdapter(screenAdapter);
        lv_screen.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the choice app-wide, marks it in the list, closes the panel and reloads
                // from page 1 after 500 ms.
                MyApplication.getInstance().setExamSelectFilterEntity(screenAdapter.getItem(position));
                screenAdapter.setSelectedEntity(screenAdapter.getItem(position));
                examFinishType=screenAdapter.getItem(position).getValue();
                hide();
                myExamSrLat.setRefreshing(true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        currentPage=1;
                        getExamList(TypeId,currentPage,examFinishType);
                    }
                },500);
            }
        });
    }

    /**
     * 箭头朝上的动画;
     *
     * @param imageView
     */
    public static void rotateArrowUpAnimation(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        // Turns the arrow from 0 to 180 degrees about its centre; fillAfter keeps it at the final
        // angle.
        RotateAnimation animation = new RotateAnimation(0, 180,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        animation.setDuration(200);
        animation.setFillAfter(true);
        imageView.startAnimation(animation);
    }

    /**
     * 箭头朝下的动画;
     *
     * @param imageView
     */
    public static void rotateArrowDownAnimation(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        // The reverse turn from 180 back to 0, also held at its end.
        RotateAnimation animation = new RotateAnimation(180, 0,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        animation.setDuration(200);
        animation.setFillAfter(true);
        imageView.startAnimation(animation);
    }

    public void show() {
        // A second tap while the panel is open closes it instead.
        if (isShow) {
            hide();
            return;
        }
        ll_content_list_view.setVisibility(View.VISIBLE);
        view_mask_bg.setVisibility(View.VISIBLE);
        // The panel's height is only known after layout. The listener removes itself so it runs
        // once, then slides the panel from -height down to 0.
        ll_content_list_view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        ll_content_list_view.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                        panelHeight = ll_content_list_view.getHeight();
                        ObjectAnimator
                                .ofFloat(ll_content_list_view, "translationY",
                                        -panelHeight, 0)
                                .setDuration(200).start();
                    }
                });
        rotateArrowUpAnimation(pullIv);
        // The filter adapter is rebuilt on every open, so the selection comes from the stored
        // entity.
        setScreenAdapter();
        isShow = true;
        examItemAdapter.setIsShowScreen(true);
    }
    /**
     * 考试列表
     *
     * @param TypeId
     */
    public void getExamList(String TypeId,int page,String Type) {

        HashMap<String, String> heads = new HashMap<>();
        Map<String,String> pmas = new HashMap<>();
        // The same filter value goes out as both Type and ExamType, and each page is fixed at ten
        // items.
        pmas.put("Type", Type);
        pmas.put("TypeId", TypeId);
        pmas.put("page", page+"");
        pmas.put("pageCount", 10+"");
        pmas.put("ExamType", Type);
        LogUtils.e("------KKK-",TypeId+"");
        OkHttpUtil.Builder().build(this).doPostAsync(
                HttpInfo.Builder()
                        .setUrl("https://www.training.example/ipad/default.aspx?method=GetExamList")
                        .addHeads(heads)
                        .addParams(pmas)
                        .build(),
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws Exception {
                        if (myExamSrLat.isRefreshing()) {
                            myExamSrLat.setRefreshing(false);
                        }
                        String str= info.getRetDetail();
                        LogUtils.e("--------------------",str);
                        JSONObject jsonObject=new JSONObject(str);
                        // A "401" Type opens the logout dialog and returns early, leaving the list
                        // as it was.
                        if("401".equals(jsonObject.optString("Type"))){
                            DialogShowUtils.showLoginOutDialog(MyExamActivity.this);
                            return;
                        }
                        // Expects the exam array at Data.List; if it is missing, a JSONException
                        // is thrown.
                        JSONArray jsonArray=jsonObject.getJSONObject("Data").getJSONArray("List");
                        List<ExamListInfo> datas = JsonUitl.stringToList(jsonArray.toString(), ExamListInfo.class);
                        if(currentPage==1){
                            myExamSrLat.setRefreshing(false);
                            examItemAdapter.AddHeaderItem(datas);
                        }else{
                            examItemAdapter.AddFooterItem(datas);
                            // An empty later page means no more exams, and a toast says loading is
                            // complete.
                            if(datas.size()==0){
                                examItemAdapter.changeMoreStatus(2);
                                showToast("数据已加载完毕");
                            }
                        }

                        examItemAdapter.changeMoreStatus(2);
                        // One is taken off the adapter count, so a count of 1 is treated as empty
                        // and the no-data image is shown.
                        setEmptyNoData(myExamRv, noDataIv,examItemAdapter.getItemCount()-1);
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        if (myExamSrLat.isRefreshing()) {
                            myExamSrLat.setRefreshing(false);
                        }
                        showToast(info.getRetDetail());
                        // Rolls back the failed load-more so the next scroll asks for the same
                        // page again; page 1 never goes below 1.
                        if(currentPage>1){
                            currentPage--;
                        }
                        examItemAdapter.changeMoreStatus(2);
                        setEmptyNoData(myExamRv, noDataIv,examItemAdapter.getItemCount()-1);
                    }
                });
    }

    public void setEmptyNoData(RecyclerView recyclerView, ImageView noDataIv,int itemCount){
        if (itemCount==0){
            recyclerView.setVisibility(View.GONE);
            noDataIv.setVisibility(View.VISIBLE);
        }else {
            recyclerView.setVisibility(View.VISIBLE);
            noDataIv.setVisibility(View.GONE);

        }
    }
}
