/*
 * Shows one topic class, received from SpecialActivity as a parcelable extra, as a header image
 * above five tabbed fragment pages: intro, courses, tests, certificates and notices. onCreate has
 * to keep its order. initViews reads the item and builds the fragments through loadDatas,
 * initViewPager puts them into the pager's list, and initTabLayout styles the tabs that
 * setupWithViewPager created. The certificates page reports image taps through imageClick, which
 * shows the picture in an overlay ImageView that a tap hides again.
 */
package com.sytanix.yunnan.activity;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sytanix.yunnan.MyApplication;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.base.BaseActivity;
import com.sytanix.yunnan.bean.GetTopicListBean;
import com.sytanix.yunnan.fragment.SpecailCertificateListFragment;
import com.sytanix.yunnan.fragment.SpecailCourseFragment;
import com.sytanix.yunnan.fragment.SpecailExamListFragment;
import com.sytanix.yunnan.fragment.SpecailExperienceListFragment;
import com.sytanix.yunnan.fragment.SpecailNoticeListFragment;
import com.sytanix.yunnan.fragment.SpecialDetialFragment;
import com.sytanix.yunnan.refresh.RefreshLoadLayout;
import com.sytanix.yunnan.utils.StatusBarUtil;
import com.sytanix.yunnan.widget.NonSwipeableViewPager;

import java.util.ArrayList;
import java.util.List;

public class SpecialDetailActivity extends BaseActivity implements SpecailCertificateListFragment.imageClick {


    ImageView tab_top;
    TabLayout tabLat;
    RelativeLayout backRat;
    NonSwipeableViewPager viewPager;
    TextView titleTV;
    private RefreshLoadLayout refreshLayout;
    private RecyclerView recyclerView;
    private RecyclerView recyclerViewchannel;
    ImageView activity_PhotoView;


    SpecialDetialFragment specialDetialFragment;
    SpecailCourseFragment specailCourseFragment;
    SpecailExamListFragment specailExamListFragment;
    SpecailCertificateListFragment specailCertificateListFragment;
    SpecailNoticeListFragment specailNoticeListFragment;
    SpecailExperienceListFragment specailExperienceListFragment;


    /**
     * The class item passed in by SpecialActivity; each page fragment gets it through its
     * arguments.
     */
    GetTopicListBean getTopicListBeans;
    /**
     * Backing list for MyCourseViewPagerAdapter; its order sets the page order and must match the
     * tab titles.
     */
    List<Fragment> fragments = new ArrayList<>();
    private MyCourseViewPagerAdapter adapter;
    private int page = 1, ROWS = 10;
    private boolean isInit = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_special_detail);
        // Registers the screen in the application-wide activity list, as SpecialActivity does.
        MyApplication.activityList.add(this);
        //设置透明状态栏
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            // On API 21 and above the layout extends under a transparent status bar, so the
            // navigation bar is pushed down by the status bar height to keep it uncovered.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            View rl = findViewById(R.id.navigation_bar);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rl.getLayoutParams();
            lp.topMargin = StatusBarUtil.getStatusBarHeight(this);
            findViewById(R.id.navigation_bar).setLayoutParams(lp);

        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //添加Flag把状态栏设为可绘制模式
        }

        // initViews must run first because loadDatas creates the fragments. Before that the
        // fragment fields are null, and initViewPager would put nulls into the list.
        initViews();
        initViewPager();
        // Comes after initViewPager because setupWithViewPager creates the tabs; before that,
        // getTabAt would return null.
        initTabLayout();


    }

    public void initViews() {
        activity_PhotoView = findViewById(R.id.activity_PhotoView);
        tab_top = findViewById(R.id.tab_top);
        tabLat = findViewById(R.id.px_flg_tabs);
        backRat = findViewById(R.id.backRat);
        viewPager = findViewById(R.id.special_Vp);

        // Read under the same key SpecialActivity uses. Without that extra the value is null and
        // the image load on the next line fails.
        getTopicListBeans = getIntent().getParcelableExtra("getTopicListBean");
        Glide.with(this).load(getTopicListBeans.getImg()).into(tab_top);
        loadDatas(getTopicListBeans);
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        activity_PhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay is shown by imageClick and hidden again by a tap on it.
                activity_PhotoView.setVisibility(View.GONE);
            }
        });
    }

    private void initViewPager() {
        // Replaces the list from the field initializer. Five fragments are added, matching the
        // five titles in initTabLayout.
        fragments = new ArrayList<>();
        fragments.add(specialDetialFragment);
        fragments.add(specailCourseFragment);
        fragments.add(specailExamListFragment);
        fragments.add(specailCertificateListFragment);
        fragments.add(specailNoticeListFragment);

        adapter = new MyCourseViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLat.setupWithViewPager(viewPager);
    }


    private void initTabLayout() {
        final TabLayout.Tab[] tab = new TabLayout.Tab[1];
        String[] titles = {"简介", "课程", "测试", "证书", "公告"};
        // Each tab created by setupWithViewPager gets the tab_item_tag layout. The titles array
        // must not be longer than the tab count, or getTabAt returns null.
        for (int i = 0; i < titles.length; i++) {
            tab[0] = tabLat.getTabAt(i);
            tab[0].setCustomView(R.layout.tab_item_tag);
            ViewHolder holder = new ViewHolder(tab[0].getCustomView());
            holder.tabTitle.setText(titles[i]);
            // The listener is added after the tabs exist, so the first tab's selected look is set
            // here by hand.
            if (i == 0) {
                holder.tabTitle.setTextSize(15);
                holder.tabTitle.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                holder.tabUnderline.setVisibility(View.VISIBLE);
            }
        }
        tabLat.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A new ViewHolder is made on each callback to find the title and underline inside
                // the tab's custom view.
                ViewHolder holder = new ViewHolder(tab.getCustomView());
                holder.tabTitle.setTextSize(15);
                holder.tabTitle.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                holder.tabUnderline.setVisibility(View.VISIBLE);
                tab.getPosition();
                tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ViewHolder holder = new ViewHolder(tab.getCustomView());
                // Unselected tabs return to 14-point black text with the underline removed, the
                // reverse of onTabSelected.
                holder.tabTitle.setTextSize(14);
                holder.tabTitle.setTextColor(getResources().getColor(R.color.black));
                holder.tabUnderline.setVisibility(View.GONE);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Finds the title text and underline views in a tab_item_tag view, so it needs the custom view
     * set in initTabLayout.
     */
    class ViewHolder {
        private TextView tabTitle;
        private View tabUnderline;

        ViewHolder(View view) {
            tabTitle = (TextView) view.findViewById(R.id.tab_title_tv);
            tabUnderline = (View) view.findViewById(R.id.tab_underline);
        }
    }


    public void loadDatas(GetTopicListBean getTopicListBean) {

        specialDetialFragment = new SpecialDetialFragment();
        specialDetialFragment.setPxInfoChangeListener(new SpecialDetialFragment.PxInfoChangeListener() {
            @Override
            public void onChange(GetTopicListBean pxTime) {

            }
        });
        specailCourseFragment = new SpecailCourseFragment();
        specailExamListFragment = new SpecailExamListFragment();
        specailCertificateListFragment = new SpecailCertificateListFragment();
        specailCertificateListFragment.setimageClick(this);
        specailNoticeListFragment = new SpecailNoticeListFragment();

        // A limit of 5 is more than the four pages beside any page, so all five fragments stay
        // loaded while the user switches tabs.
        viewPager.setOffscreenPageLimit(5);


        Bundle bundle = new Bundle();
        // A single Bundle is shared by all five fragments, under the key "GetTopicListBean".
        bundle.putParcelable("GetTopicListBean", getTopicListBean);
        specialDetialFragment.setArguments(bundle);
        specailCourseFragment.setArguments(bundle);
        specailExamListFragment.setArguments(bundle);
        specailCertificateListFragment.setArguments(bundle);
        specailNoticeListFragment.setArguments(bundle);


    }

    @Override
    public void imageClick(String path) {
        activity_PhotoView.setVisibility(View.VISIBLE);

        // Paths are resolved the same way as in SpecialActivity's download: a value without "http"
        // is prefixed with the site root.
        if (path.contains("http")) {
            Glide.with(this).load(path).into(activity_PhotoView);
        } else {
            Glide.with(this).load("https://www.topic-portal.example" + path).into(activity_PhotoView);
        }
        // A single-value ofFloat animates from the current rotation to the absolute value -90, and
        // duration 0 applies it at once. Repeated calls therefore keep the image at -90 degrees
        // instead of adding more rotation.
        ObjectAnimator mAnimator = ObjectAnimator.ofFloat(activity_PhotoView, "rotation", -90f);
        mAnimator.setDuration(0);
        mAnimator.start();

    }


    /**
     * Pages come straight from the fragments list. FragmentPagerAdapter keeps each fragment in the
     * fragment manager once it has been created.
     */
    class MyCourseViewPagerAdapter extends FragmentPagerAdapter {

        public MyCourseViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
