/*
 * Lists advice entries fetched page by page from the AdviseList method and lets the user filter
 * them by reply status. The refresh layout drives loading: onRefresh resets page to 1, onLoadMore
 * advances it, and both call AdviseList. Its callback either replaces or appends the adapter rows,
 * depending on the page field when the response arrives. A drop-down filter panel opened by show()
 * and closed by hide() sets the status field and restarts from page 1. The type and title come
 * from intent extras that initViews reads once.
 */
package com.sytanix.yunnan.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.base.BaseActivity;
import com.jylib.callback.Callback;
import com.jylib.util.JsonUitl;
import com.sytanix.yunnan.MyApplication;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.adapter.AdminListAdapter;
import com.sytanix.yunnan.adapter.ScreenAdapter;
import com.sytanix.yunnan.base.BaseRecyclerViewAdapter;
import com.sytanix.yunnan.bean.AdviseListBean;
import com.sytanix.yunnan.bean.FilterEntity;
import com.sytanix.yunnan.bean.User;
import com.sytanix.yunnan.refresh.OnRefreshLoadMoreListener;
import com.sytanix.yunnan.refresh.RefreshLoadLayout;
import com.sytanix.yunnan.utils.Operator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AdminTypeActivity extends BaseActivity implements OnRefreshLoadMoreListener {
    RelativeLayout backRat;
    private RefreshLoadLayout refreshLayout;
    private RecyclerView recyclerView;
    private AdminListAdapter mAdapter;
    /**
     * Current page number, starting at 1. onRefresh, onLoadMore, the filter click and the response
     * callbacks all share it, and the callbacks read it to choose between replacing and appending
     * rows.
     */
    private int page = 1;
    /**
     * Each AdviseList call increments this, and its callbacks keep the value they were issued
     * with. A callback drops its result when a newer request has started, so a slow earlier
     * response cannot overwrite newer rows. Example: a refresh issues seq 3, then a filter pick
     * issues seq 4; when the seq 3 response arrives, 3 != 4 and it returns early.
     */
    private int requestSeq = 0;
    private int Changeindex = 0;
    /**
     * Reply-status filter sent as the "status" parameter. It starts as "" and is later set to the
     * chosen FilterEntity value from initSelect: "", "1" or "0".
     */
    private String status = "";
    String UnReplayType, Title;
    ListView lv_screen;
    ScreenAdapter screenAdapter;
    TextView screenTV, titleTV;
    View view_mask_bg;
    LinearLayout llContentListView;

    /**
     * Registers the activity in the application-wide list, builds the views, then starts the first
     * load. initViews must run first because the load relies on the refresh listener and adapter
     * it sets up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admintype_list);
        MyApplication.activityList.add(this);
        initViews();
        initPresenter();
        page = 1;
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Hands the header view id to the base class through resid.
     */
    @Override
    public void intBaseData() {
        resid = R.id.headrl;
    }

    private void initData() {
        refreshLayout.autorefresh();
    }

    public void initViews() {
        view_mask_bg = this.findViewById(R.id.view_mask_bg);
        view_mask_bg.setVisibility(View.GONE);
        lv_screen = (ListView) this.findViewById(R.id.lv_screen);
        screenTV = (TextView) this.findViewById(R.id.screenTV);
        llContentListView = (LinearLayout) this.findViewById(R.id.ll_content_list_view);
        // The filter panel starts hidden; show() makes it visible and slides it in.
        llContentListView.setVisibility(View.GONE);
        UnReplayType = getIntent().getStringExtra("UnReplayType");
        Title = getIntent().getStringExtra("Title");
        Log.e("sx", "UnReplayType==" + UnReplayType);
        backRat = (RelativeLayout) this.findViewById(R.id.backRat);
        titleTV = (TextView) this.findViewById(R.id.titleTV);
        titleTV.setText(Title);
        refreshLayout = (RefreshLoadLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mAdapter = new AdminListAdapter(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(mAdapter);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Tapping a row opens the detail screen with the tapped bean and a fixed UserType extra.
        mAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<AdviseListBean>() {
            @Override
            public void onItemClick(int position, AdviseListBean item) {
                Intent intent = new Intent(AdminTypeActivity.this, AdminDetailsActivity.class);
                intent.putExtra("adviseListBean", item);
                intent.putExtra("UserType", "chaoguan");
                startActivity(intent);
            }
        });
        view_mask_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        screenTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show();
            }
        });
    }

    /**
     * isShow tracks whether the filter panel is open, so a second tap on the filter label closes
     * it. panelHeight holds the panel's measured height, which hide() reuses to slide it back up.
     */
    boolean isShow = false;
    private int panelHeight;

    /**
     * When the panel is already open this delegates to hide(). Otherwise it shows the panel and
     * the dimming mask, then waits for the next global layout, since the panel's height is only
     * known after measuring. The listener removes itself so it runs once per opening, and the
     * panel animates from -panelHeight to 0 over 200 ms. Example: a 300 px panel starts 300 px
     * above its resting place.
     */
    public void show() {
        if (isShow) {
            hide();
            return;
        }
        llContentListView.setVisibility(View.VISIBLE);
        view_mask_bg.setVisibility(View.VISIBLE);
        llContentListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                llContentListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                panelHeight = llContentListView.getHeight();
                ObjectAnimator.ofFloat(llContentListView, "translationY", -panelHeight, 0.0f).setDuration(200).start();
            }
        });
        rotateArrowUpAnimation();
        // A fresh ScreenAdapter and item listener are built on every opening.
        initSelect();
        isShow = true;
    }

    /**
     * No animation runs here; it swaps the label's right-hand drawable for the up arrow. The
     * bounds are set to the drawable's minimum size because setCompoundDrawables uses bounds
     * exactly as given.
     */
    public void rotateArrowUpAnimation() {
        Drawable drawable = getResources().getDrawable(R.mipmap.pull_up);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        screenTV.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Mirror of rotateArrowUpAnimation that restores the down arrow.
     */
    public void rotateArrowDownAnimation() {
        Drawable drawable = getResources().getDrawable(R.mipmap.pull_down);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        screenTV.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Hides the mask and slides the panel up by the height measured in show(). The panel stays
     * VISIBLE and is only translated out of view, so the slide depends on panelHeight having been
     * set by an earlier show().
     */
    public void hide() {
        view_mask_bg.setVisibility(View.GONE);
        isShow = false;
        rotateArrowDownAnimation();
        ObjectAnimator.ofFloat(llContentListView, "translationY", 0.0f, -panelHeight).setDuration(200).start();
    }

    private void initPresenter() {
    }

    /**
     * Sends one page request with the type, the page, a fixed page size of 10 and the current
     * status filter, posted asynchronously. The result reaches the screen only through the adapter
     * and the refresh layout in the callback.
     */
    public void AdviseList(String UnReplayType, int page) {
        Map<String, String> map = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        final int seq = ++requestSeq;
        try {
            String username = User.getInstance().getUsername();
            username = Operator.getInstance().encrypt(username);
            map.put("type", UnReplayType);
            map.put("Page", "" + page);
            map.put("PageCount", "" + 10);
            map.put("status", status);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtil.Builder()
                .build(this)
                .doPostAsync(
                        HttpInfo.Builder()
                                .setUrl("https://www.training-portal.example/ipad/default.aspx?method=AdviseList")
                                .addHeads(headers)
                                .addParams(map)
                                .build(), new Callback() {
                            // Parses the AdviseList array from the response body. Page 1 replaces
                            // the adapter contents and ends the refresh; later pages append and
                            // end the load-more, each passing a flag derived from whether the
                            // batch was empty.
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException, Exception {
                                if (seq != requestSeq) {
                                    return;
                                }
                                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                                Log.e("sx", "接口返回==" + info.getRetDetail());
                                List<AdviseListBean> adviseListBeans = JsonUitl.stringToList(jsonObject.getJSONArray("AdviseList").toString(), AdviseListBean.class);
                                if (adviseListBeans != null) {
                                    // This reads the field, not the page argument. Only the latest
                                    // request's response reaches here, so the field still holds
                                    // the page it asked for.
                                    if (AdminTypeActivity.this.page == 1) {
                                        mAdapter.addAllAfterClear(adviseListBeans);
                                        refreshLayout.finishRefresh(true, adviseListBeans.isEmpty());
                                    } else {
                                        mAdapter.addAll(adviseListBeans);
                                        refreshLayout.finishLoadMore(true, !adviseListBeans.isEmpty());
                                    }
                                }
                            }

                            // A failed refresh is simply ended. A failed load-more also steps page
                            // back, so the next load-more asks for the same page again. Example:
                            // page 3 fails, page returns to 2, and the next onLoadMore requests 3.
                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                // Logged before the staleness check, so failures of superseded
                                // requests still appear in the log.
                                Log.e("sx", "接口返回cuowu==" + info.getRetDetail());
                                if (seq != requestSeq) {
                                    return;
                                }
                                if (AdminTypeActivity.this.page == 1) {
                                    refreshLayout.finishRefresh(false, false);
                                } else {
                                    AdminTypeActivity.this.page--;
                                    refreshLayout.finishLoadMore(false, true);
                                }
                            }
                        });
    }

    @Override
    public void onLoadMore(RefreshLoadLayout refreshLayout) {
        page++;
        AdviseList("" + UnReplayType, page);
    }

    @Override
    public void onRefresh(RefreshLoadLayout refreshLayout) {
        page = 1;
        AdviseList("" + UnReplayType, page);
    }

    /**
     * Builds the three filter choices, whose values "", "1" and "0" become the status parameter.
     * Picking one closes the panel, stores the value, resets to page 1 and calls AdviseList
     * directly rather than through the refresh layout.
     */
    public void initSelect() {
        List<FilterEntity> filterEntities = new ArrayList<>();
        filterEntities.add(new FilterEntity(R.mipmap.normal, "默认", ""));
        filterEntities.add(new FilterEntity(R.mipmap.green_face, "已回复", "1"));
        filterEntities.add(new FilterEntity(R.mipmap.red_face, "未回复", "0"));
        screenAdapter = new ScreenAdapter(this, filterEntities);
        lv_screen.setAdapter(screenAdapter);
        lv_screen.setOnItemClickListener((parent, view, position, id) -> {
            screenAdapter.setSelectedEntity(screenAdapter.getItem(position));
            hide();
            status = screenAdapter.getData().get(position).getValue();
            page = 1;
            AdviseList("" + UnReplayType, page);
        });
    }
}
