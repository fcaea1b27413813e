/*
 * Drop-down filter bar with three tabs (province, year, join rate), one shared list panel and a
 * background mask. Tapping a tab only reports its index through OnFilterClickListener. The panel
 * opens when show is called with an index: it slides the panel in, highlights that tab and loads
 * the tab's list from the FilterData given to setFilterData. Picking a row stores the entity for
 * that tab in the MyApplication singleton, closes the panel and passes the entity to
 * OnItemSortClickListener. setFilterData must come before show, and the stored selections carry
 * over to later openings.
 */
package com.sytanix.yunnan.widget;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sytanix.yunnan.MyApplication;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.adapter.ScreenAdapter;
import com.sytanix.yunnan.bean.FilterData;
import com.sytanix.yunnan.bean.FilterEntity;

public class FilterView extends LinearLayout implements View.OnClickListener {

    /**
     * Tab indexes shared by show, setScreenAdapter and onClick; the item click handler compares
     * lastFilterPosition against the same values written as raw 0, 1 and 2.
     */
    public static final int POSITION_PROVINCE = 0;
    public static final int POSITION_YEAR = 1;
    public static final int POSITION_JOINRATE = 2;
    public ImageView iv_Province_arrow;
    public TextView tv_Province_title;
    public LinearLayout ll_Province;
    public ImageView iv_joinrate_arrow;
    public TextView tv_joinrate_title;
    public LinearLayout ll_joinrate;
    public View viewMaskBg;
    LinearLayout ll_year;
    private Context mContext;
    /**
     * True from show until hide; together with lastFilterPosition it decides whether show closes
     * the panel, switches tabs or opens it.
     */
    private boolean isShowing = false;
    private ScreenAdapter screenAdapter;
    private Activity mActivity;
    private FilterEntity selectedEntity = null;
    private FilterData filterData;
    ListView lvLeft;
    /**
     * Measured after the panel's first layout in show and reused by hide for the slide-up
     * distance; it stays 0 until that layout has run.
     */
    private int panelHeight;
    private LinearLayout llContentListView;
    private OnFilterClickListener onFilterClickListener;

    /**
     * Written by onClick before reporting the tap; hide sets it back to -1.
     */
    private int filterPosition = -1;
    /**
     * Tab whose list is open, or -1 when closed; the item click handler uses it to choose which
     * list to index and which stored selection to update.
     */
    private int lastFilterPosition = -1;
    private OnItemSortClickListener onItemSortClickListener;

    public ImageView iv_year_arrow;
    public TextView tv_year_title;

    public FilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }

    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        // Inflating with this view as root makes the layout's children children of this
        // LinearLayout, so the findViewById calls in initView search them.
        View inflate = LayoutInflater.from(context).inflate(R.layout.view_filter_layout, this);
        initView(inflate);
        initListener();
    }


    private void initView(View view) {

        tv_Province_title = (TextView) view.findViewById(R.id.tv_Province_title);
        iv_Province_arrow = (ImageView) view.findViewById(R.id.iv_Province_arrow);
        ll_Province = (LinearLayout) view.findViewById(R.id.ll_Province);

        llContentListView = (LinearLayout) view.findViewById(R.id.ll_content_list_view);

        tv_year_title = (TextView) view.findViewById(R.id.tv_year_title);
        iv_year_arrow = (ImageView) view.findViewById(R.id.iv_year_arrow);
        ll_year = (LinearLayout) view.findViewById(R.id.ll_year);

        lvLeft = (ListView) view.findViewById(R.id.lv_left);


        tv_joinrate_title = (TextView) view.findViewById(R.id.tv_joinrate_title);
        iv_joinrate_arrow = (ImageView) view.findViewById(R.id.iv_joinrate_arrow);
        ll_joinrate = (LinearLayout) view.findViewById(R.id.ll_joinrate);


        viewMaskBg = view.findViewById(R.id.viewRankMaskBg);

        // Mask and panel start hidden, and show makes them visible.
        viewMaskBg.setVisibility(View.GONE);
        llContentListView.setVisibility(View.GONE);
    }

    public void setProvinceTv(String title) {
        tv_Province_title.setText(title);
    }

    public void setYearTv(String title) {
        tv_year_title.setText(title);
    }

    public void setJoinrateTv(String title) {
        tv_joinrate_title.setText(title);
    }

    private void initListener() {
        ll_joinrate.setOnClickListener(this);
        ll_Province.setOnClickListener(this);
        ll_year.setOnClickListener(this);
        // Returning true consumes touches that reach the panel container itself so they go no
        // further; list rows still receive their own taps.
        llContentListView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        lvLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The open tab is read here, before hide() sets lastFilterPosition to -1; if hide
                // ran first, no branch would match and selectedEntity would keep its old value.
                // position indexes the same list that setScreenAdapter gave the adapter.
                if (lastFilterPosition == 0) {
                    selectedEntity = (FilterEntity) filterData.getProvinceDatas().get(position);
                    MyApplication.getInstance().setRankSelectProviceFilterEntity(selectedEntity);
                } else if (lastFilterPosition == 1) {
                    selectedEntity = (FilterEntity) filterData.getYearDatas().get(position);
                    MyApplication.getInstance().setRankSelectYearFilterEntity(selectedEntity);
                } else if (lastFilterPosition == 2) {
                    selectedEntity = (FilterEntity) filterData.getJoinrateDatas().get(position);
                    MyApplication.getInstance().setRankSelectJoinrateFilterEntity(selectedEntity);
                }
                llContentListView.setVisibility(View.GONE);
                viewMaskBg.setVisibility(View.GONE);
                hide();
                // Marks the row in the current adapter. The next show builds a new adapter seeded
                // from the MyApplication value stored above.
                screenAdapter.setSelectedEntity(selectedEntity);

                if (onItemSortClickListener != null) {
                    onItemSortClickListener.onItemSortClick(selectedEntity);
                }
            }
        });
    }

    public void setOnFilterClickListener(
            OnFilterClickListener onFilterClickListener) {
        this.onFilterClickListener = onFilterClickListener;
    }

    public void setOnItemSortClickListener(OnItemSortClickListener onItemSortClickListener) {
        this.onItemSortClickListener = onItemSortClickListener;
    }

    /**
     * Same tab while open closes the panel; another tab while open only swaps the list and
     * highlight without animating again; while closed the mask and panel appear and slide in.
     */
    public void show(final int lastFilterPosition) {
        if (isShowing && this.lastFilterPosition == lastFilterPosition) {
            hide();
            viewMaskBg.setVisibility(View.GONE);
            llContentListView.setVisibility(View.GONE);
            return;
        }

        if (!isShowing) {
            viewMaskBg.setVisibility(View.VISIBLE);
            llContentListView.setVisibility(VISIBLE);

            // Height is 0 before layout, so this waits for the first layout pass and removes
            // itself so it runs once. It then slides the panel from -panelHeight to 0 over 200 ms;
            // a 480 px panel starts 480 px above its place.
            llContentListView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            llContentListView.getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                            panelHeight = llContentListView.getHeight();
                            ObjectAnimator
                                    .ofFloat(llContentListView, "translationY",
                                            -panelHeight, 0).setDuration(200)
                                    .start();
                        }
                    });
        }

        isShowing = true;

        // All tabs go back to black before one is highlighted, so only one tab shows the red arrow
        // at a time.
        resetViewStatus();

        this.lastFilterPosition = lastFilterPosition;
        // An index outside 0–2 leaves every tab black and the list unchanged, but the view still
        // counts as showing.
        switch (lastFilterPosition) {
            case POSITION_PROVINCE:
                iv_Province_arrow.setImageResource(R.mipmap.red_down_arrow);
                tv_Province_title.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                setScreenAdapter(POSITION_PROVINCE);
                break;
            case POSITION_YEAR:
                iv_year_arrow.setImageResource(R.mipmap.red_down_arrow);
                tv_year_title.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                setScreenAdapter(POSITION_YEAR);
                break;

            case POSITION_JOINRATE:
                iv_joinrate_arrow.setImageResource(R.mipmap.red_down_arrow);
                tv_joinrate_title.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                setScreenAdapter(POSITION_JOINRATE);
                break;
        }
    }

    /**
     * Only slides the panel from 0 to -panelHeight; the callers in this class also set the mask
     * and panel to GONE. If the panel was never measured, panelHeight is 0 and nothing moves.
     */
    public void hide() {
        isShowing = false;

        filterPosition = -1;
        lastFilterPosition = filterPosition;
        ObjectAnimator.ofFloat(llContentListView, "translationY", 0, -panelHeight)
                .setDuration(200).start();

    }

    private void resetViewStatus() {
        tv_Province_title.setTextColor(getResources().getColor(R.color.black));
        iv_Province_arrow.setImageResource(R.mipmap.black_down_arrow);

        tv_year_title.setTextColor(getResources().getColor(R.color.black));
        iv_year_arrow.setImageResource(R.mipmap.black_down_arrow);

        tv_joinrate_title.setTextColor(getResources().getColor(R.color.black));
        iv_joinrate_arrow.setImageResource(R.mipmap.black_down_arrow);

    }

    /**
     * Builds a new ScreenAdapter from the tab's list on every call. The highlighted row is the
     * entity stored in MyApplication for that tab, or the list's first item when none is stored,
     * so the list must not be empty in that case.
     */
    private void setScreenAdapter(int position) {
        lvLeft.setVisibility(VISIBLE);
        if (position == POSITION_PROVINCE) {
            screenAdapter = new ScreenAdapter(mContext, filterData.getProvinceDatas());
            if (MyApplication.getInstance().getRankSelectProviceFilterEntity() == null) {
                selectedEntity = filterData.getProvinceDatas().get(0);
            } else {
                selectedEntity = MyApplication.getInstance().getRankSelectProviceFilterEntity();
            }

        } else if (position == POSITION_YEAR) {
            screenAdapter = new ScreenAdapter(mContext, filterData.getYearDatas());

            if (MyApplication.getInstance().getRankSelectYearFilterEntity() == null) {
                selectedEntity = filterData.getYearDatas().get(0);
            } else {
                selectedEntity = MyApplication.getInstance().getRankSelectYearFilterEntity();
            }
        } else if (position == POSITION_JOINRATE) {
            if (MyApplication.getInstance().getRankSelectJoinrateFilterEntity() == null) {
                selectedEntity = filterData.getJoinrateDatas().get(0);
            } else {
                selectedEntity = MyApplication.getInstance().getRankSelectJoinrateFilterEntity();
            }
            screenAdapter = new ScreenAdapter(mContext, filterData.getJoinrateDatas());
        }


        lvLeft.setAdapter(screenAdapter);
        screenAdapter.setSelectedEntity(selectedEntity);
    }

    /**
     * Must be called before show or any item click, because both read filterData.
     */
    public void setFilterData(Activity activity, FilterData filterData) {
        this.mActivity = activity;
        this.filterData = filterData;

    }

    @Override
    public void onClick(View v) {
        // Only records and reports the tapped tab; the panel opens only when show is called.
        switch (v.getId()) {
            case R.id.ll_Province:
                filterPosition = POSITION_PROVINCE;
                if (onFilterClickListener != null) {
                    onFilterClickListener.onFilterClick(filterPosition);
                }
                break;
            case R.id.ll_year:
                filterPosition = POSITION_YEAR;
                if (onFilterClickListener != null) {
                    onFilterClickListener.onFilterClick(filterPosition);
                }
                break;
            case R.id.ll_joinrate:
                filterPosition = POSITION_JOINRATE;
                if (onFilterClickListener != null) {
                    onFilterClickListener.onFilterClick(filterPosition);
                }
                break;
        }
    }


    /**
     * Receives the tapped tab index, 0 to 2.
     */
    public interface OnFilterClickListener {
        void onFilterClick(int position);
    }

    /**
     * Receives the chosen entity after the panel has been closed.
     */
    public interface OnItemSortClickListener {
        void onItemSortClick(FilterEntity filterEntity);
    }
}
