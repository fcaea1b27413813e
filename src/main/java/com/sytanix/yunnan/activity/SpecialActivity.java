/*
 * Shows the user's topic classes in a paged, pull-to-refresh list with two tabs, and saves a list
 * item's certificate image to the phone's gallery. Selecting a tab maps its position to a type
 * code, resets paging and asks the refresh layout to load. Refresh and load-more change the shared
 * page counter and call GetTopicList through initData, which posts to the server and fills the
 * adapter. Tapping an item opens SpecialDetailActivity only while the class is running. The
 * download path asks for storage permissions, fetches the image on a worker thread and passes it
 * to saveImageToGallery.
 */
package com.sytanix.yunnan.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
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

public class SpecialActivity extends BaseActivity implements OnRefreshLoadMoreListener, SpecialListAdapter.DownClickListener {


    RelativeLayout special_search;
    private XTabLayout tabLat;

    RelativeLayout backRat;

    TextView titleTV;
    private RefreshLoadLayout refreshLayout;
    private RecyclerView recyclerView;
    private RecyclerView recyclerViewchannel;
    private SpecialListAdapter mAdapter;

    private String title;
    private String ShowTopic;
    private String groupId;
    private List<String> titleList;
    /**
     * page is the last page requested and is shared by onRefresh, onLoadMore and the rollback in
     * GetTopicList's failure handler.
     */
    private int page = 1, ROWS = 10;
    private String KeyWord = "";
    private String SpecialType = "";
    private String NameType = "";
    private boolean isInit = true;
    private int position = 0;

    /**
     * Type code sent to the server: it starts at 0 and becomes 1 or 2 when tab 0 or tab 1 is
     * selected.
     */
    private int Changeindex = 0;
    /**
     * Holds only the rows parsed from the most recent response; the adapter keeps the full list
     * across pages.
     */
    private List<GetTopicListBean> getTopicListBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_list);
        //添加到销毁数组，方便统一管理
        MyApplication.activityList.add(this);
        // initViews attaches the tab listener, so it has to run before initTabLayout adds and
        // selects the tabs, or the listener would not be in place for that selection.
        initViews();
        initTabLayout();
        initPresenter();
    }

    @Override
    public void intBaseData() {
        // Stores the header layout id in the inherited resid field.
        resid = R.id.headRl;
    }

    private void initPresenter() {
        initData();
    }

    public void initViews() {
        getTopicListBeans = new ArrayList<>();
        special_search = findViewById(R.id.special_search);
        tabLat = findViewById(R.id.special_tabs);
        backRat = findViewById(R.id.backRat);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        mAdapter = new SpecialListAdapter(this, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
        // This activity receives onRefresh and onLoadMore from the layout and turns them into page
        // changes.
        refreshLayout.setOnRefreshLoadMoreListener(this);

        initListener();

        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<GetTopicListBean>() {

            @Override
            public void onItemClick(int position, GetTopicListBean item) {
                // The start and end strings must match the pattern yyyy-MM-dd HH:mm:ss. Only a
                // result of 1 opens the detail screen; -1 and every other value just show a toast.
                int type = TimeUtil.compareExamTime(item.getStarttime(), item.getEndtime(), "yyyy-MM-dd HH:mm:ss");
                if (type == -1) {
                    //表示未开始
                    ToastUtil.showToast("未开班");
                } else if (type == 1) {
                    //已经开始可以查看
                    Intent intent = new Intent(SpecialActivity.this, SpecialDetailActivity.class);
                    // The key "getTopicListBean" must match the key that SpecialDetailActivity
                    // reads with getParcelableExtra.
                    intent.putExtra("getTopicListBean", item);
                    startActivity(intent);

                } else {
                    ToastUtil.showToast("已结束");
                }

            }
        });

        special_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SpecialActivity.this, SpecialSrarchActivity.class);
                startActivity(intent);
            }
        });

    }


    /**
     * Called from the download worker thread, so the success toast is posted to the UI thread. A
     * null bitmap is only logged.
     */
    public void saveImageToGallery(Bitmap bmp) {
        if (bmp == null) {
            Log.e("sx", "bitmap---为空");
            return;
        }
        // Target folder is DCIM/Camera on external storage, with a trailing separator.
        String storePath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
        long currentTimeMillis = System.currentTimeMillis();
        String appDir = storePath;
        // The name is the current time in milliseconds, so two saves in the same millisecond would
        // write the same file.
        String fileName = currentTimeMillis + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // JPEG at quality 60; the result says whether compression succeeded.
            boolean isSuccess = bmp.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            fos.flush();
            fos.close();
            Uri uri = Uri.fromFile(file);
            // The media scanner broadcast is sent whether or not compression succeeded, so the
            // gallery can pick up the file.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            if (isSuccess) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast("下载成功");
                    }
                });
                Log.e("sx", "图片保存成功 " + "保存在:" + file.getPath());
            } else {
                Log.e("sx", "图片保存失败");
            }
        } catch (IOException e) {
            Log.e("sx", "下载图片找不到文件夹");
            e.printStackTrace();
        }
    }


    private void initListener() {

        tabLat.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                tab.getPosition();
                // A tab change always restarts paging at page 1.
                page = 1;
                isInit = true;
                // Tab 0 maps to type 1 and tab 1 to type 2; any other position keeps the previous
                // code.
                switch (tab.getPosition()) {
                    case 0:
                        Changeindex = 1;
                        break;
                    case 1:
                        Changeindex = 2;
                        break;
                    default:
                        break;
                }
                if (isInit) {//当第一次的时候 由初始化控制刷新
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
        GetTopicList("", Changeindex + "", page);
    }

    //设置tab选项卡
    public void initTabLayout() {

        titleList = new ArrayList<>();
        titleList.add("公共专题班");
        titleList.add("个性化专题班");

        for (String titles : titleList) {
            tabLat.addTab(tabLat.newTab().setText(titles));
        }

        // Selects the first tab so the list opens on the first category.
        tabLat.getTabAt(0).select();

    }

    /**
     * 获取专题班列表
     *
     * @param keyword
     * @param type
     * @param page
     */

    public void GetTopicList(String keyword, String type, final int page) {

        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        try {
            // If encrypting the user name throws, none of the parameters is added and the request
            // is still sent with an empty map.
            String userid = Operator.getInstance().encrypt(User.getInstance().getUsername());

            params.put("keyword", keyword);
            params.put("USERID", userid);
            params.put("Type", type);
            params.put("Page", page + "");
            // Page size is fixed at 10 rows per request.
            params.put("PageCount", 10 + "");

        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpInfo info = HttpInfo.Builder().setUrl("https://www.topic-portal.example/ipad/default.aspx?method=GetTopicList").addHeads(headers).addParams(params).build();
        OkHttpUtil.Builder().build(SpecialActivity.this).doPostAsync(info, new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {

                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                Log.e("sx", "接口返回==" + info.getRetDetail());
                // The response must hold a "DataList" array. Otherwise it is handled as a failure
                // and the list is left unchanged.
                JSONArray array = jsonObject.optJSONArray("DataList");
                if (array == null) {
                    onFailure(info);
                    return;
                }
                // stringToList may return null, and then the adapter and refresh layout are left
                // unchanged.
                getTopicListBeans = JsonUitl.stringToList(array.toString(), GetTopicListBean.class);
                if (getTopicListBeans != null) {
                    // This reads the page the request was sent for. Page 1 replaces the adapter
                    // contents and later pages append to them.
                    if (page == 1) {
                        mAdapter.addAllAfterClear(getTopicListBeans);
                        // The second argument tells the layout whether page 1 came back empty;
                        // after a load-more it tells whether more rows arrived.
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
                    // The counter is rolled back only if it still equals the failed page. If page
                    // 3 fails while the counter is 3, it drops to 2, so the next load-more asks
                    // for page 3 again. A refresh that has already reset it to 1 is left alone.
                    if (SpecialActivity.this.page == page) {
                        SpecialActivity.this.page--;
                    }
                    refreshLayout.finishLoadMore(false, true);
                }
            }
        });

    }

    @Override
    public void onLoadMore(RefreshLoadLayout refreshlayout) {
        // The page is incremented before the request and rolled back in onFailure if the request
        // fails.
        page++;
        initData();
    }

    @Override
    public void onRefresh(RefreshLoadLayout refreshlayout) {
        // Resetting to 1 makes the response replace the adapter contents instead of appending to
        // them.
        page = 1;
        initData();
    }

    @Override
    public void downclickListener(final GetTopicListBean getTopicListBean) {
        //去下载逻辑

        XXPermissions.with(this).permission(Permission.READ_EXTERNAL_STORAGE)
                .permission(Permission.WRITE_EXTERNAL_STORAGE).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {

                // Glide's submit().get() blocks until the image is loaded, so it runs on a new
                // thread rather than the main thread.
                new Thread() {
                    @Override
                    public void run() {
                        String URL = getTopicListBean.getCertificate().contains("http") ? getTopicListBean.getCertificate() : "https://www.topic-portal.example" + getTopicListBean.getCertificate();

                        try {
                            // SIZE_ORIGINAL in both dimensions loads the image at full resolution
                            // instead of scaling it to a view.
                            Bitmap bitmap = Glide.with(SpecialActivity.this)
                                    .asBitmap()
                                    .load(URL)
                                    .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                                    .get();
                            int bitmapWidth = bitmap.getWidth();
                            int bitmapHeight = bitmap.getHeight();
                            Bitmap bmpWithBorder = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight);
                            Log.e("sx",bmpWithBorder.toString());
                            saveImageToGallery(bmpWithBorder);

                        } catch (Exception e) {
                            // A failed download or decode is only printed; the user gets no toast
                            // in this case.
                            e.printStackTrace();
                        }


                    }
                }.start();

            }

            @Override
            public void onDenied(List<String> permissions, boolean all) {
                ToastUtil.showToast("你已拒绝文件管理权限，无法使用下载功能，如需开启，请前往手机设置界面打开文件管理权限");
            }
        });
    }
}
