/*
 * Searches topic classes by keyword within one of two tab-chosen types and lists the results with
 * pull-to-refresh and paged load-more; it can also download a class's certificate image into the
 * gallery. Tab selection and the search box both lead to GetTopicList. GetTopicList posts the
 * keyword, encrypted user name, type and page, then replaces the adapter's list for page 1 or
 * appends for later pages. The page, keyword and Changeindex fields are shared state: onRefresh
 * and onLoadMore only call the server while a keyword is set, and a failed load-more steps page
 * back. Downloads first ask for storage permissions, then fetch and save the image on a worker
 * thread.
 */
package com.sytanix.yunnan.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.base.BaseActivity;
import com.jylib.callback.Callback;
import com.jylib.util.JsonUitl;
import com.sytanix.yunnan.MyApplication;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.adapter.SpecialListAdapter;
import com.sytanix.yunnan.base.BaseRecyclerViewAdapter;
import com.sytanix.yunnan.bean.GetTopicListBean;
import com.sytanix.yunnan.bean.User;
import com.sytanix.yunnan.refresh.OnRefreshLoadMoreListener;
import com.sytanix.yunnan.refresh.RefreshLoadLayout;
import com.sytanix.yunnan.utils.Operator;
import com.yuyh.library.imgsel.utils.TimeUtil;
import com.sytanix.yunnan.utils.ToastUtil;
import com.sytanix.yunnan.widget.SearchEditText;
import com.sytanix.yunnan.xtablayoutview.XTabLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpecialSrarchActivity extends BaseActivity implements OnRefreshLoadMoreListener, SpecialListAdapter.DownClickListener  {
    RelativeLayout backRat;
    TextView titleTV;
    SearchEditText searchET;
    private RefreshLoadLayout refreshLayout;
    private RecyclerView recyclerView;
    private RecyclerView recyclerViewchannel;
    private SpecialListAdapter mAdapter;
    private XTabLayout tabLat;
    private List<String>titleList;
    /**
     * Page number of the current or next request. Refresh, search and tab changes set it to 1,
     * load-more raises it, and a failed load-more lowers it again.
     */
    private int page = 1;
    private int  ROWS = 10;
    private String SpecialType="";
    private String groupId;
    private String ShowTopic;
    /**
     * Holds only the most recently received page of results, not the whole shown list. Refresh and
     * load-more read whether it is empty when no keyword is set.
     */
    private List<GetTopicListBean>getTopicListBeans;
    private String NameType="";
    private boolean  isInit=true;
    private int position=0;
    /**
     * Sent as the Type parameter: the selected tab sets it, tab 0 to 1 and tab 1 to 2.
     */
    private int Changeindex=0;
    /**
     * Last non-empty search term. While it is empty, refresh and load-more send no request.
     */
    String keyword="";
    private String title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_search_list);
        MyApplication.activityList.add(this);
        // initViews must run before initTabLayout. It registers the tab listener through
        // initListener, so the selection made while building the tabs reaches that listener and
        // sets Changeindex. With the order swapped, Changeindex would stay 0.
        initViews();
        initTabLayout();
        initPresenter();
    }

    @Override
    public void intBaseData() {
        resid=R.id.headRl;
    }

    public void initViews() {
        searchET=findViewById(R.id.searchET);
        searchET.setMiddle(false);
        getTopicListBeans=new ArrayList<>();
        tabLat=findViewById(R.id.special_tabs);
        backRat = findViewById(R.id.backRat);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        mAdapter = new SpecialListAdapter(this,this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        initListener();
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<GetTopicListBean>() {
            @Override
            public void onItemClick(int position , GetTopicListBean getTopicListBean) {
                // compareExamTime is read as three cases: -1 shows the not-started toast, 1 opens
                // the detail screen with the bean, and any other value shows the ended toast.
                int i = TimeUtil.compareExamTime(getTopicListBean.getStarttime(), getTopicListBean.getEndtime(), "yyyy-MM-dd HH:mm:ss");
                if(i==-1){
                    ToastUtil.showToast("未开班");
                }else if(i==1){
                    Intent intent = new Intent(SpecialSrarchActivity.this,  SpecialDetailActivity.class);
                    intent.putExtra("getTopicListBean",getTopicListBean);
                    startActivity(intent);
                }else {
                    ToastUtil.showToast("已结束");
                }

            }
        });
        searchET.setOnSearchClickListener(new SearchEditText.OnSearchClickListener() {
            @Override
            public void onSearchClick(String searchWord) {
                // Page is reset before the empty check, so an empty search still leaves page at 1
                // while the list already shown is kept.
                page=1;
                keyword= searchWord;
                if ("".equals(keyword)){
                    ToastUtil.showToast("请输入搜索内容");
                    return;
                }
                // Type is sent as the tab-derived Changeindex, for example "2" while the second
                // tab is selected.
                GetTopicList( keyword, ""+Changeindex, page);
            }

            @Override
            public void onClearSearchClick() {
                // Clearing the keyword sends refresh and load-more to their no-request branch
                // until a new search is made.
                keyword="";
                 hideSoftInput();
                mAdapter.clear();
            }
        });

    }
    /**
     * 隐藏软键盘
     */
    public void hideSoftInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // Both checks are needed because without a focused view there is no window token to hide
        // the keyboard from.
        if (inputMethodManager.isActive() && this.getCurrentFocus() != null) {

            inputMethodManager.hideSoftInputFromWindow(this
                            .getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }
    /**
     * 保存图片到图库
     */
    public void saveImageToGallery(Bitmap bmp) {
        if (bmp == null)
        {
            Log.e("sx","bitmap---为空");
            return;
        }
        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator);
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Saved as JPEG at quality 60. The result only decides the toast and log below,
            // because the scan broadcast is sent either way.
            boolean isSuccess = bmp.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            fos.flush();
            fos.close();
            Uri uri = Uri.fromFile(file);
            // 最后通知图库更新
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            if (isSuccess) {
                // This method is called from the download worker thread, so the toast is posted to
                // the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        ToastUtil.showToast("下载成功");
                    }
                });

                Log.e("sx","图片保存成功 保存在:" + file.getPath());
            } else {
                Log.e("sx","图片保存失败");
            }
        } catch (IOException e) {
            // Any IOException, such as a missing folder, is only logged and no toast is shown.
            Log.e("sx","下载图片找不到文件夹");
            e.printStackTrace();
        }
    }
    public void initTabLayout() {
        titleList=new ArrayList<>();
        titleList.add("公共专题班");
        titleList.add("个性化专题班");

        for (String title : titleList) {
            tabLat.addTab(tabLat.newTab().setText(title));
        }
        // Selects the first tab at startup; the listener set in initListener sets Changeindex.
        tabLat.getTabAt(0).select();

    }
    private void initListener() {
        tabLat.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                // As in SpecialActivity: page 1 of the chosen type, reloaded for the keyword.
                page = 1;
                Changeindex = tab.getPosition() + 1;
                refreshLayout.initialLoad();
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {

            }
        });
    }
    /**
     * Page is the page this request asks for. The callbacks compare against it rather than the
     * field, which may change while the request is in flight.
     */
    public void GetTopicList(String keyword,String type, int Page){
        Map<String, String> params = new HashMap<>();
        Map<String, String> header = new HashMap<>();
        try {
            // encrypt runs before any put. If it throws, the trace is printed and the request goes
            // out with an empty parameter map.
            String uuid = Operator.getInstance().encrypt(User.getInstance().getUsername());
            params.put("keyword", keyword);
            params.put("USERID", uuid);
            params.put("Type", type);
            params.put("Page", Page +"");
            // Page size is fixed at 10 here.
            params.put("PageCount", 10 +"");
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpInfo info = HttpInfo.Builder().setUrl("https://www.training-portal.example/ipad/default.aspx?method=GetTopicList")
                .addHeads(header).addParams(params).build();
        OkHttpUtil.Builder().build(this).doPostAsync(info, new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                JSONObject jsonObj = new JSONObject(info.getRetDetail());
                Log.e("sx","接口返回=="+info.getRetDetail());
                // A body with no DataList array is handled as a failure.
                JSONArray jsonArray = jsonObj.optJSONArray("DataList");
                if (jsonArray == null) {
                    onFailure(info);
                    return;
                }
                // The parsed page replaces the field, so after a load-more the field holds only
                // the appended items.
                getTopicListBeans = JsonUitl.stringToList(jsonArray.toString(),GetTopicListBean.class);
                if(getTopicListBeans!=null){
                    // Reads the page value that was sent, so a refresh meanwhile does not change
                    // how the response is applied.
                    if (Page == 1) {
                        mAdapter.addAllAfterClear(getTopicListBeans);
                        refreshLayout.finishRefresh(true, getTopicListBeans.isEmpty());
                    } else {
                        mAdapter.addAll(getTopicListBeans);
                        refreshLayout.finishLoadMore(true, !getTopicListBeans.isEmpty());
                    }
                }
            }
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                // Failure is logged and the indicator is closed; a failed load-more steps the page back.
                Log.e("sx","接口返回cuowu=="+info.getRetDetail());
                if (Page == 1) {
                    refreshLayout.finishRefresh(false, false);
                } else {
                    // Page is only rolled back if no refresh or newer load-more has moved it in
                    // the meantime. For example, a failed request for page 3 sets page to 2, so
                    // the next load-more asks for 3 again.
                    if (page == Page) {
                        page = Page - 1;
                    }
                    refreshLayout.finishLoadMore(false, true);
                }

            }
        });
    }
    private void initPresenter() {

    }
    @Override
    public void onLoadMore(RefreshLoadLayout refreshLoadLayout) {
        page = page + 1;
        if(!TextUtils.isEmpty(keyword) && !"".equals(keyword)){
            GetTopicList(keyword,""+Changeindex, page);
        }else {
            // With no keyword, no request is made and the indicator is closed at once, using
            // whether the last received page was empty.
            refreshLayout.finishLoadMore(true, !getTopicListBeans.isEmpty());
        }
    }

    @Override
    public void onRefresh(RefreshLoadLayout refreshLoadLayout) {
        page = 1;
        if(!TextUtils.isEmpty(keyword) && !"".equals(keyword)){
            GetTopicList( keyword,""+Changeindex, page);
        }else {
            refreshLayout.finishRefresh(true,getTopicListBeans.isEmpty());
        }
    }

    @Override
    public void downclickListener(GetTopicListBean mModel) {
        // Storage read and write permissions are requested first because the image is written to
        // external storage.
        XXPermissions.with(this)
                .permission(Permission.READ_EXTERNAL_STORAGE)
                .permission(Permission.WRITE_EXTERNAL_STORAGE)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // Glide's submit().get() blocks until the image has loaded, so loading and
                        // saving run on a new thread instead of the UI thread.
                        new Thread() {
                            @Override
                            public void run() {
                                String ImagePath="";
                                // A certificate value containing http is used as a full address.
                                // Otherwise it is treated as a path on the portal host, so for
                                // example /upload/c.jpg is appended to the site root.
                                if (mModel.getCertificate().contains("http")) {
                                    ImagePath = mModel.getCertificate();
                                } else {
                                    ImagePath = "https://www.training-portal.example" + mModel.getCertificate();
                                }
                                Bitmap remoteBitmap = null;
                                try {
                                    remoteBitmap = Glide.with(SpecialSrarchActivity.this)
                                            .asBitmap()
                                            .load(ImagePath)
                                            .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                                            .get();

                                    // Copies the whole bitmap, from offset 0,0 at full width and
                                    // height, and saves that copy.
                                    Bitmap rotateBitmap = Bitmap.createBitmap(remoteBitmap, 0, 0,
                                            remoteBitmap.getWidth(), remoteBitmap.getHeight());
                                    Log.e("sx",rotateBitmap.toString());
                                    saveImageToGallery(rotateBitmap);
                                } catch (Exception e) {
                                    // Any failure while loading or saving shows the failure toast,
                                    // posted to the UI thread.
                                    e.printStackTrace();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtil.showToast("下载失败");
                                        }
                                    });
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
}
