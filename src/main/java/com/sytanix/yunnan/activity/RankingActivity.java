/*
 * Shows two ranking lists, by group and by course, as fragments that share one container, with a
 * tab row for each. A tab click sets index and shows that tab's indicator image, and
 * changeFragment then hides the fragment now shown and shows the chosen one, adding it first if
 * needed. Fragments are first looked up by tag, so instances the fragment manager restores after
 * recreation are reused rather than added again. The activity adds itself to
 * MyApplication.activityList on create and removes itself on destroy.
 */
package com.sytanix.yunnan.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jylib.base.BaseActivity;
import com.sytanix.yunnan.MyApplication;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.fragment.CourseRankFragment;
import com.sytanix.yunnan.fragment.GroupRankFragment;

import java.util.ArrayList;
import java.util.List;

/**
 *  排行榜
 * */
public class RankingActivity extends BaseActivity implements View.OnClickListener {
    private List<String> titles = new ArrayList<>();
    /**
     * Position 0 holds the group fragment and position 1 the course fragment, matching the values
     * onClick assigns to index.
     */
    private Fragment[] fragments;
    /**
     * Tab requested by the latest click: 0 for group, 1 for course.
     */
    private int index;   //第一个页卡
    ViewPager viewPager;
    RelativeLayout backRat,rankGroupRat,rankCourseRat;
    /**
     * Tab whose fragment is currently visible; changeFragment compares it with index to decide
     * whether a transaction is needed.
     */
    private int currentTabIndex;
    ImageView rankGroupIv,rankCourseIv;
    TextView rankGroupTv,rankCourseTv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking);
        // Paired with the removal in onDestroy, so the shared list holds this activity only while
        // it exists.
        MyApplication.activityList.add(this);
        initViews();
        initListener();
    }
    @Override
    public void intBaseData() {
        // Stores the header layout id in the inherited resid field.
        resid = R.id.headRl;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.activityList.remove(this);
    }

    public void initViews(){
        rankCourseIv = (ImageView) findViewById(R.id.rankCourseIv);
        rankGroupIv = (ImageView) findViewById(R.id.rankGroupIv);
        backRat = (RelativeLayout) findViewById(R.id.backRat);
        rankGroupRat = (RelativeLayout) findViewById(R.id.groupRankRat);
        rankCourseRat = (RelativeLayout) findViewById(R.id.courseRankRat);
        rankCourseTv = (TextView) findViewById(R.id.rankCourseTv);
        rankGroupTv = (TextView) findViewById(R.id.rankGroupTv);
        rankGroupRat.setOnClickListener(this);
        rankCourseRat.setOnClickListener(this);
        // These tags are the same ones passed to add, so after recreation the restored instances
        // are found here and reused instead of a second copy being stacked in the container.
        Fragment restoredCourse = getSupportFragmentManager().findFragmentByTag("rankCourse");
        Fragment restoredGroup = getSupportFragmentManager().findFragmentByTag("rankGroup");
        CourseRankFragment rankCourseFrag = restoredCourse instanceof CourseRankFragment
                ? (CourseRankFragment) restoredCourse : new CourseRankFragment();
        GroupRankFragment rankGroupFrag = restoredGroup instanceof GroupRankFragment
                ? (GroupRankFragment) restoredGroup : new GroupRankFragment();
        fragments = new Fragment[]{rankGroupFrag,rankCourseFrag};
        fragment_container = (RelativeLayout) findViewById(R.id.rank_fragment_container);
        // Only the group fragment is added (or shown, if restored) here, matching currentTabIndex and
        // index both starting at 0; the course fragment is added on its first selection in changeFragment.
        FragmentTransaction initTrx = getSupportFragmentManager().beginTransaction();
        // A restored course fragment may still be attached, so it is hidden to agree with the
        // group tab being the starting selection.
        if (rankCourseFrag.isAdded()) {
            initTrx.hide(rankCourseFrag);
        }
        if (rankGroupFrag.isAdded()) {
            initTrx.show(rankGroupFrag);
        } else {
            initTrx.add(R.id.rank_fragment_container, rankGroupFrag, "rankGroup");
        }
        initTrx.commit();
    }
    RelativeLayout fragment_container;
    public void changeFragment(){
        // A click on the tab already shown starts no transaction.
        if (currentTabIndex != index) {
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            trx.hide(fragments[currentTabIndex]);
            // The course fragment is added only on its first selection, under the tag that
            // initViews searches for.
            if (!fragments[index].isAdded()) {
                trx.add(R.id.rank_fragment_container, fragments[index], index == 0 ? "rankGroup" : "rankCourse");
            }
            trx.show(fragments[index]).commit();
        }
        currentTabIndex = index;
    }
    public void clearViewSelect(){
        // Hides both indicators so that onClick can then show only the one for the chosen tab.
        rankCourseIv.setVisibility(View.GONE);
        rankGroupIv.setVisibility(View.GONE);
    }
    public void initListener(){
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    public void onClick(View view) {
        // Example: while the group tab is shown, clicking the course row sets index to 1 and shows
        // rankCourseIv; changeFragment hides fragments[0], adds fragments[1] if needed, shows it
        // and sets currentTabIndex to 1.
        clearViewSelect();
        switch (view.getId()){
            case R.id.groupRankRat:
                index  = 0;
                rankGroupIv.setVisibility(View.VISIBLE);
                break;
            case R.id.courseRankRat:
                index  =1;
                rankCourseIv.setVisibility(View.VISIBLE);
                break;
        }
        changeFragment();
    }
}
