/*
 * Drives the app's home screen: it builds the views, then fetches the banner links, the latest
 * notice, the key-study entries and a page of courses from the portal, and fills each widget when
 * its response arrives. Most protected actions share one gate: User is logged in and either
 * MyApplication.currentAppLogin or the saved-password flag is set. When that gate fails,
 * LoginActivity is started for a result. Course paging state is shared by the tab layout, the
 * change-batch button and getRecommand through Changeindex and three per-list page counters.
 * onCreateView must run initViews before loadDatas, because callbacks and listeners write into the
 * views found there. The skin comes from a shared preference at creation and from EventBus
 * SkinBean events between onStart and onDestroy.
 */
package com.sytanix.yunnan.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import book.bean.Recommend;
import book.ui.ReadActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.callback.Callback;
import com.jylib.util.JsonUitl;
import com.sytanix.yunnan.ChnnelCallBack;
import com.sytanix.yunnan.MainActivity;
import com.sytanix.yunnan.MyApplication;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.activity.BookListActivity;
import com.sytanix.yunnan.activity.ColumnActivity;
import com.sytanix.yunnan.activity.ColumnStudyActivity;
import com.sytanix.yunnan.activity.FeedbackActivity;
import com.sytanix.yunnan.activity.WebActivity;
import com.sytanix.yunnan.activity.InformationActivity;
import com.sytanix.yunnan.activity.LoginActivity;
import com.sytanix.yunnan.activity.MyCourseActivity;
import com.sytanix.yunnan.activity.MyExamListActivity;
import com.sytanix.yunnan.activity.MySpecialActivity;
import com.sytanix.yunnan.activity.NoticeListActivity;
import com.sytanix.yunnan.activity.PlayH5Activity;
import com.sytanix.yunnan.activity.PlayVideoActivity;
import com.sytanix.yunnan.activity.RankingActivity;
import com.sytanix.yunnan.activity.ScsnnerQrActivity;
import com.sytanix.yunnan.activity.SpecialDetailActivity;
import com.sytanix.yunnan.activity.StudentfeedbackActivity;
import com.sytanix.yunnan.adapter.HomeCourseAdapter;
import com.sytanix.yunnan.adapter.HomeEntranceAdapter;
import com.sytanix.yunnan.adapter.HomeKeyStudyAdapter;
import com.sytanix.yunnan.adapter.HomeWebBannerAdapter;
import com.sytanix.yunnan.adapter.RollPagerAdapter;
import com.sytanix.yunnan.bean.BookInfo;
import com.sytanix.yunnan.bean.CourseBean;
import com.sytanix.yunnan.bean.CourseInfo;
import com.sytanix.yunnan.bean.GetCourseTopicListBean;
import com.sytanix.yunnan.bean.GetTopicListBean;
import com.sytanix.yunnan.bean.HomeEntrance;
import com.sytanix.yunnan.bean.HomeFlg;
import com.sytanix.yunnan.bean.NewCourseChannelBean;
import com.sytanix.yunnan.bean.Notice;
import com.sytanix.yunnan.bean.SkinBean;
import com.sytanix.yunnan.bean.User;
import com.sytanix.yunnan.bean.UserInfoBean;
import com.sytanix.yunnan.bean.keyStudyBean;
import com.sytanix.yunnan.bean.link;
import com.sytanix.yunnan.present.CoursePresenter;
import com.sytanix.yunnan.present.UserInfoPresenter;
import com.sytanix.yunnan.utils.DlgAnimatorUtil;
import com.sytanix.yunnan.utils.LogUtils;
import com.sytanix.yunnan.utils.Operator;
import com.sytanix.yunnan.utils.SaveDataUtil;
import com.sytanix.yunnan.utils.ScreenUtil;
import com.yuyh.library.imgsel.utils.TimeUtil;
import com.sytanix.yunnan.utils.ToastUtil;
import com.sytanix.yunnan.widget.BadgeView_bcw;
import com.sytanix.yunnan.widget.CircleImageView;
import com.sytanix.yunnan.widget.FloatWindowManager;
import com.sytanix.yunnan.widget.NoScrollGridView;
import com.sytanix.yunnan.widget.RoundedRectangleView;
import com.sytanix.yunnan.xtablayoutview.XTabLayout;
import com.stx.xhb.xbanner.XBanner;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment listens to its own three course buttons through onClick and to the entrance grid
 * through onHomeEntranceItemClick. It also passes itself into CoursePresenter and
 * UserInfoPresenter, so course updates and user info come back into this same instance.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, ChnnelCallBack.CourseCallBack,
        HomeEntranceAdapter.HomeEntranceListener, ChnnelCallBack.UserInfoInterface, ChnnelCallBack.UpdateCourseList {

    /**
     * Request code for every login redirect in this class. onActivityResult's switch has no case
     * for it, so a login returning here changes nothing in that method.
     */
    private static final int LOGIN_REDIRECT_OUTSIDE = 3000;
    private static final int LOGIN_REDIRECT_INSIDE = 3000;
    /**
     * Request code for the QR scanner. When the scanner returns RESULT_OK with this code,
     * onActivityResult reads its "result" extra and passes that text to loginPc.
     */
    private static final int SCANNIN_GREQUEST_CODE = 1;
    /**
     * The inflated layout is kept across onCreateView calls and inflated only while null. A
     * recreated view therefore reuses the same hierarchy, and initViews runs again over it.
     */
    private View view;
    private ImageButton home_history;
    private RollPagerView mRollViewPager;
    /**
     * Index in mTabs of the course button currently marked selected. It starts at 0, matching the
     * button initViews selects first, and changeCourseTab replaces it with index.
     */
    private int currentTabIndex;
    ImageView homeImageViewtype;
    /**
     * Target course button chosen by onTabCourseClicked before changeCourseTab applies it. An
     * unknown view id leaves it unchanged, so the selection stays where it was.
     */
    private int index;
    private SwipeRefreshLayout swipeRefreshlayout;
    private BadgeView_bcw home_badgeview;
    private ProgressDialog progressDialog;
    private UserInfoPresenter userInfoPresenter;
    private TextView tvMoreNotice;
    private RelativeLayout head_home_rat;
    private ImageButton persionBtn;
    private ImageButton ibTest;
    /**
     * Loaded from SaveDataUtil in onCreateView. With User.isLogin and
     * MyApplication.currentAppLogin it decides whether a tap opens the protected screen or the
     * login page, e.g. logged in with currentAppLogin false and this true still passes.
     */
    boolean isSavePw = false;
    /**
     * Built once by loginInfoDialog and then reused. Each later call shows it again and replaces
     * its content view, so the fields inside are rebound from the new UserInfoBean.
     */
    AlertDialog showLoginInfoDlg;
    NoScrollGridView courseTabGv;
    private SharedPreferences sharedPreferences;
    /**
     * true selects the default icon and colour set, false the dark set. It is read from the
     * SKINSETTING preference, defaulting to false, and is replaced by each SkinBean event received
     * in skinSetting.
     */
    private boolean isSkinDefault;
    private LinearLayout zdbgLL;
    private ImageView ivMore;
    private ImageView zdIv;
    private ImageView noticeIv;
    private LinearLayout Change_batch;
    CoursePresenter coursePresenter;
    private HomeCourseAdapter homeCourseAdapter;
    TextView home_more;
    private int[] imgList;
    /**
     * The array has four slots, but initViews fills only indexes 0 to 2. index and currentTabIndex
     * must stay within those three, which onTabCourseClicked keeps by setting only 0, 1 or 2.
     */
    private Button[] mTabs;
    RollPagerAdapter rollPagerAdapter;
    /**
     * Which course list change-batch and the empty-page fallback act on: 0 is recommand, 1 is new,
     * 2 is top, matching the XTabLayout positions set in onTabSelected.
     */
    private int Changeindex = 0;
    /**
     * One page counter per course list, so each tab remembers its place: page for recommand,
     * twopage for new, threepage for top. Tab selection resets the chosen list's counter to 1,
     * change-batch increments it, and an empty page sends it back to 1.
     */
    private int page = 1;
    int twopage = 1;
    int threepage = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates only on the first call. Later calls return the cached view, and the remaining
        // setup below still runs every time.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_home, container, false);
        }
        saveDataUtil = new SaveDataUtil(getActivity());
        isSavePw = saveDataUtil.getIsSavePw();
        userInfoPresenter = new UserInfoPresenter(this, getActivity());
        // The preference file is the package name plus "_preference", opened with
        // MODE_MULTI_PROCESS. isSkinDefault must be read before initViews, because
        // initHomeEntrance inside it chooses icons by that flag.
        sharedPreferences = getActivity().getSharedPreferences(getActivity().getPackageName() + "_preference",
                Activity.MODE_MULTI_PROCESS);
        isSkinDefault = sharedPreferences.getBoolean("SKINSETTING", false);
        // initViews has to come first, since loadDatas starts requests whose callbacks write into
        // swipeRefreshlayout, the banner, the notice text and the grids found there.
        initViews();
        loadDatas();

        return view;
    }

    /**
     * Starts all home requests at once; each callback fills its own widget independently, so they
     * may finish in any order.
     */
    public void loadDatas() {
        getRoll();
        getNoticeList();
        getkeystudyList();
        getRecommand("recommand", page);
        // The switch keeps Changeindex in line with the selected tab and requests that tab's list
        // at its own counter. For example, with tab 1 selected and twopage at 3, it asks for page
        // 3 of the "new" list.
        switch (tabLayout.getSelectedTabPosition()) {
            case 0:
                Changeindex = 0;
                getRecommand("recommand", page);
                break;
            case 1:
                Changeindex = 1;
                getRecommand("new", twopage);
                break;
            case 2:
                Changeindex = 2;
                getRecommand("top", threepage);
                break;
        }
    }

    /**
     * Registration here lets skinSetting receive SkinBean events until onDestroy, including while
     * the fragment is stopped. The isRegistered check keeps a second start from registering the
     * same subscriber again.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Listeners are attached only here, after onCreateView has found every view that initListener
     * touches, such as home_history, firstNoticeTv, Change_batch and tabLayout.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initListener();
    }

    /**
     * Sets the header colour from isSkinDefault and attaches the person and test button listeners
     * again. It runs from onResume and onHiddenChanged, so the header follows the latest skin each
     * time the screen comes back.
     */
    private void initData() {
        if (isSkinDefault) {
            head_home_rat.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        } else {
            head_home_rat.setBackgroundColor(getResources().getColor(R.color.skinblack));
        }
        Log.e("sx", "接口返回");
        persionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-in user gets a progress dialog while UserInfoPresenter fetches the
                // profile. responseUserInfo later dismisses the dialog and opens loginInfoDialog
                // with the result.
                if (User.getInstance().isLogin() && (MyApplication.currentAppLogin || isSavePw)) {
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setMessage("加载中...");
                    progressDialog.show();
                    userInfoPresenter.GetUserInfo();
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("NeedCallback", true);
                    startActivityForResult(intent, LOGIN_REDIRECT_OUTSIDE);
                }

            }
        });
        // The exam list uses the same login gate as the other protected entries and falls back to
        // login with the NeedCallback extra.
        ibTest.setOnClickListener(view -> {
            if (User.getInstance().isLogin() && (MyApplication.currentAppLogin || isSavePw)) {
                startActivity(new Intent(getActivity(), MyExamListActivity.class));
            } else {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                intent.putExtra("NeedCallback", true);
                startActivityForResult(intent, LOGIN_REDIRECT_OUTSIDE);
            }
        });
    }

    /**
     * Runs when the fragment is shown again (hidden false). It reloads the banner, notice and key
     * study, but not the course list, and reapplies the header colour and button listeners through
     * initData.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            getRoll();
            getNoticeList();
            getkeystudyList();
            initData();
        }
    }

    /**
     * Restarts banner auto play, which onStop halts, and refreshes the header and listeners
     * through initData.
     */
    @Override

    public void onResume() {
        super.onResume();
        homeBanner.startAutoPlay();
        initData();

    }

    private void initListener() {
        home_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (User.getInstance().isLogin() && (MyApplication.currentAppLogin || isSavePw)) {
                    // The camera permission is requested through XXPermissions before the scanner
                    // opens. A denial only shows a toast telling the user to enable the camera in
                    // system settings.
                    XXPermissions.with(getActivity())
                            .permission(Permission.CAMERA)
                            .request(new OnPermissionCallback() {
                                @Override
                                public void onGranted(List<String> permissions, boolean all) {
                                    Intent intent = new Intent(getActivity(), ScsnnerQrActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    // Started with CLEAR_TOP and SCANNIN_GREQUEST_CODE so the
                                    // scanned text returns to onActivityResult in this fragment.
                                    startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
                                }

                                @Override
                                public void onDenied(List<String> permissions, boolean never) {

                                    ToastUtil.showToast("你已拒绝相机权限，无法使用该功能，如需开启，请前往手机设置界面打开相机权限");
                                }
                            });

                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("NeedCallback", true);
                    startActivityForResult(intent, LOGIN_REDIRECT_OUTSIDE);
                }


            }
        });
        // Pull to refresh waits 500 ms on a Handler tied to the current looper, then reloads the
        // banner, notice and key study. The spinner is cleared by getRoll on success or failure
        // and by getkeystudyList on success. The course list is not reloaded here.
        swipeRefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getRoll();
                        getNoticeList();
                        getkeystudyList();

                    }
                }, 500);

            }
        });


        firstNoticeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // noticeInfo stays null until getNoticeList receives exactly one notice, so taps
                // before then do nothing instead of opening an empty page.
                if (noticeInfo == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("URL", noticeInfo.getNoticeUrl());
                intent.putExtra("Title", "文章详情");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        // Advances only the counter of the current list. For example, on tab 2 with threepage at
        // 1, a tap requests page 2 of "top". When a page comes back empty, getRecommand resets
        // that counter to 1 and loads page 1.
        Change_batch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Changeindex == 0) {
                    page++;
                    getRecommand("recommand", page);
                } else if (Changeindex == 1) {
                    twopage++;
                    getRecommand("new", twopage);
                } else {
                    threepage++;
                    getRecommand("top", threepage);
                }
            }
        });


        // Selecting a tab resets that list to page 1 and shows the spinner until getRecommand's
        // callback clears it. onTabReselected is empty, so tapping the current tab does not
        // reload.
        tabLayout.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                swipeRefreshlayout.setRefreshing(true);
                switch (tab.getPosition()) {
                    case 0:
                        Changeindex = 0;
                        page = 1;
                        getRecommand("recommand", page);
                        break;
                    case 1:
                        Changeindex = 1;
                        twopage = 1;
                        getRecommand("new", twopage);
                        break;
                    case 2:
                        Changeindex = 2;
                        threepage = 1;
                        getRecommand("top", threepage);
                        break;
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

    /**
     * Clears the selected flag on the old button, sets it on the new one, then records the new
     * index so the next switch clears the right button.
     */
    public void changeCourseTab() {
        mTabs[currentTabIndex].setSelected(false);
        mTabs[index].setSelected(true);
        currentTabIndex = index;
    }

    /**
     * Titles are added only when the layout has no tabs, so initViews running again on the reused
     * view does not duplicate them. On first creation the tab listener is attached later in
     * onActivityCreated, so selecting tab 0 here does not start a request.
     */
    public void initTabLayout() {
        titleList = new ArrayList<>();
        titleList.add("推荐课件");
        titleList.add("最新课件");
        titleList.add("热门课件");

        if (tabLayout.getTabCount() == 0) {
            for (String title : titleList) {
                tabLayout.addTab(tabLayout.newTab().setText(title));
            }
        }
        tabLayout.getTabAt(0).select();
    }

    /**
     * Finds the views and wires their listeners. Order matters: noticeIv, zdbgLL and zdIv must be
     * found before initHomeEntrance sets their images, and homeBanner and tabLayout before
     * initBanner and initTabLayout use them.
     */
    public void initViews() {
        ivMore = (ImageView) view.findViewById(R.id.ivMore);
        tvMoreNotice = (TextView) view.findViewById(R.id.tvMoreNotice);
        zdbgLL = (LinearLayout) view.findViewById(R.id.zdbgLL);
        zdIv = (ImageView) view.findViewById(R.id.zdIv);
        noticeIv = (ImageView) view.findViewById(R.id.noticeIv);
        head_home_rat = (RelativeLayout) view.findViewById(R.id.head_home_rat);
        // Both topic lists start empty. The topic request callbacks replace them with the parsed
        // response.
        getCourseTopicListBeans = new ArrayList<>();
        getTopicListBeans = new ArrayList<>();
        mTabs = new Button[4];
        mTabs[0] = (Button) view.findViewById(R.id.btn_tab_recommand);
        mTabs[1] = (Button) view.findViewById(R.id.btn_tab_new);
        mTabs[2] = (Button) view.findViewById(R.id.btn_tab_top);
        // The three course buttons route through onClick to onTabCourseClicked. That path selects
        // a list without resetting its page counter.
        mTabs[0].setOnClickListener(this);
        mTabs[1].setOnClickListener(this);
        mTabs[2].setOnClickListener(this);
        // Marks the button at currentTabIndex as selected. On first creation that is button 0, the
        // recommand list.
        mTabs[currentTabIndex].setSelected(true);
        swipeRefreshlayout = view.findViewById(R.id.home_Swiperlt);
        swipeRefreshlayout.setColorSchemeColors(Color.RED);
        home_history = view.findViewById(R.id.home_historyBtn);
        persionBtn = view.findViewById(R.id.main_persionBtn);
        ibTest = view.findViewById(R.id.ibTest);
        home_badgeview = view.findViewById(R.id.home_badgeview);
        home_badgeview.setTextColor(Color.RED);
        firstNoticeTv = view.findViewById(R.id.firstNoticeTv);
        courseTabGv = view.findViewById(R.id.courseTabGv);
        //跳转专栏的ID
        KeyStudy = view.findViewById(R.id.KeyStudy);
        homekeystudy_OneIv = view.findViewById(R.id.homekeystudy_OneIv);
        homeImageViewtype = view.findViewById(R.id.homeImageViewtype);

        // The fragment is passed both as the course callback and as the course-list update target,
        // so presenter results land in this instance.
        coursePresenter = new CoursePresenter(this, getActivity(), this);

        // Banner height is half the screen width. For example, a 1080 px wide screen gives a 540
        // px high banner, a 2:1 frame.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtil.getScreenWidth(getActivity()) / 2);
        homeBanner = view.findViewById(R.id.homeBanner);
        homeBanner.setLayoutParams(linearParams);
        homeNSGv = view.findViewById(R.id.homeNSGv);
        tabLayout = view.findViewById(R.id.homeTitleTl);
        Change_batch = view.findViewById(R.id.Change_batch);
        home_more = view.findViewById(R.id.home_more);

        initBanner();
        initBannerListener();
        initHomeEntrance();
        initTabLayout();

        // linkBeanList must exist before getRoll's callback reaches setRollPagerAdapter, which
        // clears it and refills it with the new links.
        linkBeanList = new ArrayList<>();

        List<HomeFlg> homeFlgList = new ArrayList<>();
        homeFlgList.add(new HomeFlg(R.mipmap.home_my_course, "我的课程"));
        homeFlgList.add(new HomeFlg(R.mipmap.home_information, "新闻中心"));
        homeFlgList.add(new HomeFlg(R.mipmap.home_notice, "通知公告"));
        homeFlgList.add(new HomeFlg(R.mipmap.home_ranking, "排行榜"));
        homeFlgList.add(new HomeFlg(R.mipmap.home_feedback, "学员反馈"));
        ll_mycourse = view.findViewById(R.id.ll_mycourse);
        ll_information = view.findViewById(R.id.ll_information);
        ll_home_notice = view.findViewById(R.id.ll_home_notice);
        ll_homeranking = view.findViewById(R.id.ll_homeranking);
        ll_homefeedback = view.findViewById(R.id.ll_homefeedback);

        // My courses sits behind the login gate. Information, notices and ranking below open
        // without it.
        ll_mycourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (User.getInstance().isLogin() && (MyApplication.currentAppLogin || isSavePw)) {
                    Intent intent = new Intent(getActivity(), MyCourseActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("NeedCallback", true);
                    startActivityForResult(intent, LOGIN_REDIRECT_OUTSIDE);
                }


            }
        });
        ll_information.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), InformationActivity.class);
                startActivity(intent);
            }
        });
        ll_home_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NoticeListActivity.class);
                startActivity(intent);
            }
        });
        ll_homeranking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), RankingActivity.class);
                startActivity(intent);
            }
        });
        // Feedback needs login and passes its title to FeedbackActivity as the "title" extra.
        ll_homefeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (User.getInstance().isLogin() && (MyApplication.currentAppLogin || isSavePw)) {
                    Intent intent = new Intent(getActivity(), FeedbackActivity.class);
                    intent.putExtra("title", "学员反馈");
                    startActivity(intent);
                } else {

                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("NeedCallback", true);
                    startActivityForResult(intent, LOGIN_REDIRECT_OUTSIDE);
                }


            }
        });

        // More opens ColumnActivity for logged-in users only.
        home_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (User.getInstance().isLogin() && (MyApplication.currentAppLogin || isSavePw)) {
                    Intent intent = new Intent(getActivity(), ColumnActivity.class);
                    startActivity(intent);
                } else {

                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("NeedCallback", true);
                    startActivityForResult(intent, LOGIN_REDIRECT_OUTSIDE);
                }


            }
        });

        // Same behaviour as the notice text: it opens the current notice's URL in WebActivity, or
        // does nothing while no notice has loaded.
        ivMore.setOnClickListener(view -> {
            if (noticeInfo == null) {
                return;
            }
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("URL", noticeInfo.getNoticeUrl());
            intent.putExtra("Title", "文章详情");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        });

        // The roll pager is made focusable, including in touch mode, and requests focus. It gets a
        // 500 ms page-turn animation and red-on-white indicator points.
        mRollViewPager = view.findViewById(R.id.roll_view_pager);
        //设置是否开启获取键盘焦点的能力
        mRollViewPager.setFocusable(true);
        //设置是否开启在触摸模式下获得焦点的能力
        mRollViewPager.setFocusableInTouchMode(true);
        //请求焦点
        mRollViewPager.requestFocus();
        //设置翻页动画的时长
        mRollViewPager.setAnimationDurtion(500);
        //设置广告轮播的数据
        lunboImage.clear();
        lunboImage.add(R.mipmap.banner);
        lunboImage.add(R.mipmap.banner);
        lunboImage.add(R.mipmap.banner);
        //设置指示点的颜色
        mRollViewPager.setHintView(new ColorPointHintView(getActivity(), Color.RED, Color.WHITE));
        // position indexes courseBeanList, the list from the latest getRecommand response, which
        // setHomeCourseAdapter also handed to the grid. A logged-out tap here starts login through
        // the activity without a result request.
        courseTabGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (User.getInstance().isLogin() && (MyApplication.currentAppLogin || isSavePw)) {
                    toplayVideo(courseBeanList.get(position), position);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("NeedCallback", true);
                    getActivity().startActivity(intent);
                }
            }
        });

        tvMoreNotice.setOnClickListener(view -> {
            startActivity(new Intent(getActivity(), NoticeListActivity.class));
        });
    }

    /**
     * Banner links in display order. The banner click listener indexes this list by position, so
     * it must hold the same data that was given to homeBanner.
     */
    private List<link> linkBeanList;

    /**
     * Builds the five entrance tiles in a fixed order: course, training, study news, notice,
     * feedback. onHomeEntranceItemClick switches on those positions and updatePage rewrites icons
     * by index 0 to 4, so the order must stay aligned across all three.
     */
    public void initHomeEntrance() {
        titleList = new ArrayList<>();
        imgList = new int[4];
        homeEntranceList = new ArrayList<>();
        if (isSkinDefault) {
            homeEntranceList.add(new HomeEntrance("我的课程", R.mipmap.home_course));
            homeEntranceList.add(new HomeEntrance("我的培训", R.mipmap.home_px));
            homeEntranceList.add(new HomeEntrance("学习动态", R.mipmap.home_xuexidongtai));
            homeEntranceList.add(new HomeEntrance("通知公告", R.mipmap.home_notice));
            homeEntranceList.add(new HomeEntrance("学员反馈", R.mipmap.home_feedback));
            homeEntranceAdapter = new HomeEntranceAdapter(getActivity(), homeEntranceList);
            noticeIv.setImageResource(R.mipmap.home_notice_iconnew_);
            zdbgLL.setBackgroundResource(R.mipmap.home_zhongdian_bg);

            zdIv.setImageResource(R.mipmap.zhongdian);
        } else {
            homeEntranceList.add(new HomeEntrance("我的课程", R.mipmap.home_course_dark));
            homeEntranceList.add(new HomeEntrance("我的培训", R.mipmap.home_px_dark));
            homeEntranceList.add(new HomeEntrance("学习动态", R.mipmap.home_xuexidongtai_dark));
            homeEntranceList.add(new HomeEntrance("通知公告", R.mipmap.home_notice_dark));
            homeEntranceList.add(new HomeEntrance("学员反馈", R.mipmap.home_feedback_dark));
            homeEntranceAdapter = new HomeEntranceAdapter(getActivity(), homeEntranceList);
            noticeIv.setImageResource(R.mipmap.home_notice_iconnew);
            zdbgLL.setBackgroundResource(R.mipmap.home_zhongdian_bg_dark);
            zdIv.setImageResource(R.mipmap.zhongdian_dark);
        }
        // The fragment registers itself as the tile listener, so taps arrive in
        // onHomeEntranceItemClick with the tile position.
        homeEntranceAdapter.setOnHomeEntranceItemClickListner(this);
        homeNSGv.setAdapter(homeEntranceAdapter);
    }

    /**
     * Binds each banner page from its link. The icon loads through Glide, with the default banner
     * picture as both placeholder and error image, and the link name is set as the caption.
     */
    public void initBanner() {
        homeBanner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {

                // model is the item from the list passed to setBannerData, so it is always a link.
                link bannerBean = (link) model;

                ImageView bannerIv = view.findViewById(R.id.bannerIv);
                TextView tvContent = view.findViewById(R.id.bannerContentTv);
                TextView tvDay = view.findViewById(R.id.bannerDayTv);
                TextView tvDate = view.findViewById(R.id.bannerYearMonthTv);
                RequestOptions options = new RequestOptions();
                options.placeholder(R.mipmap.banner_default_pic);
                options.error(R.mipmap.banner_default_pic);
                Glide.with(getActivity()).load(bannerBean.getIcon()).apply(options).into(bannerIv);

                tvContent.setText(bannerBean.getName());

                SimpleDateFormat sf1 = new SimpleDateFormat("yyyy-MM");
                SimpleDateFormat sf2 = new SimpleDateFormat("dd");


            }
        });

    }

    /**
     * Copies the response into linkBeanList instead of keeping the passed list, so the click
     * listener and the banner read the same object. Auto play runs only with two or more links; a
     * single link stays still.
     */
    public void setRollPagerAdapter(List<link> list) {
        linkBeanList.clear();
        linkBeanList.addAll(list);
        bannerAdapter = new HomeWebBannerAdapter(getContext(), linkBeanList);

        homeBanner.setAutoPlayAble(linkBeanList.size() > 1);
        homeBanner.setIsClipChildrenMode(true);
        homeBanner.setBannerData(R.layout.item_banner_adapter, linkBeanList);


    }

    /**
     * Only RESULT_OK results are handled, and only the scanner code. The scanned text arrives in
     * the "result" extra and is sent to loginPc.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SCANNIN_GREQUEST_CODE:
                    String result = data.getExtras().getString("result");
                    loginPc(result);
                    break;
            }
        }
    }

    private HomeWebBannerAdapter bannerAdapter;

    /**
     * Routes a banner tap by the link's type. The url field carries an address, a channel ID or a
     * course or book id depending on that type. Links with an empty url are ignored before the
     * switch.
     */
    public void initBannerListener() {

        homeBanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {

                // Reads from linkBeanList by position, relying on it being the same list that
                // setRollPagerAdapter gave to setBannerData.
                link bannerBean = linkBeanList.get(position);

                if (TextUtils.isEmpty(bannerBean.getUrl())) {
                    return;
                }

                switch (bannerBean.getType()) {
                    case "article":
                        Intent intent = new Intent(getContext(), WebActivity.class);
                        intent.putExtra("URL", bannerBean.getUrl());
                        intent.putExtra("Title", "文章详情");
                        getContext().startActivity(intent);
                        break;

                    // For this type, url is the channel ID and name is the title shown by
                    // InformationActivity.
                    case "ArticleList":
                        Intent channelIntent = new Intent(getContext(), InformationActivity.class);
                        channelIntent.putExtra("info_title", bannerBean.getName());
                        channelIntent.putExtra("mCurrentChannelID", bannerBean.getUrl());
                        getContext().startActivity(channelIntent);
                        break;
                    // For this type, url is the course id passed to PlayVideoActivity as CourseId.
                    case "Course":
                        Intent intent1 = new Intent(getContext(), PlayVideoActivity.class);
                        //课程详情接口传入CourseId
                        intent1.putExtra("CourseId", bannerBean.getUrl());
                        getContext().startActivity(intent1);
                        break;
                    // A logged-in user's title and channel ID are handed to
                    // MainActivity.setFragmentData, which requires the host to be MainActivity.
                    // Otherwise login opens without the NeedCallback extra.
                    case "CourseList":
                        if (User.getInstance().isLogin() && (MyApplication.currentAppLogin || isSavePw)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("Title", bannerBean.getName());
                            bundle.putString("ChannelID", bannerBean.getUrl());
                            ((MainActivity) getContext()).setFragmentData(bundle);
                        } else {
                            Intent intent2 = new Intent(getContext(), LoginActivity.class);
                            getContext().startActivity(intent2);
                        }

                        break;
                    // Builds a RecommendBooks entry from the link, with url as _id and name as
                    // title, and opens it in ReadActivity. The author comes from a new, empty
                    // BookInfo.
                    case "Book":
                        BookInfo book = new BookInfo();
                        Recommend.RecommendBooks bean = new Recommend.RecommendBooks();
                        bean._id = bannerBean.getUrl();
                        bean.author = book.getAutoName();
                        bean.title = bannerBean.getName();
                        ReadActivity.startActivity(getContext(), bean, bean.isFromSD);
                        break;
                    case "BookList":
                        Intent intent3 = new Intent(getContext(), BookListActivity.class);
                        getContext().startActivity(intent3);
                        break;
                    // Uses the same bundle handoff to MainActivity as CourseList, but without a
                    // login check.
                    case "ExamList":
                        Bundle bundle = new Bundle();
                        bundle.putString("Title", bannerBean.getName());
                        bundle.putString("ChannelID", bannerBean.getUrl());
                        ((MainActivity) getContext()).setFragmentData(bundle);
                        break;
                    case "Topic":
                        break;
                    case "TopicList":
                        break;
                    case "Exam":
                        break;
                }
            }
        });

    }

    /**
     * Halts banner auto play while the screen is not visible; onResume starts it again.
     */
    @Override
    public void onStop() {
        super.onStop();
        homeBanner.stopAutoPlay();
    }

    /**
     * 登录成功个人中心信息对话框
     *
     * @param userInfoBean
     */

    public void loginInfoDialog(UserInfoBean userInfoBean) {
        // A null profile returns before any dialog is created or shown.
        if (userInfoBean == null) {
            return;
        }
        if (showLoginInfoDlg == null) {
            showLoginInfoDlg = new AlertDialog.Builder(getActivity()).create();
        }
        // The dialog cannot be dismissed by back or an outside tap. Only the cancel view closes
        // it, through its animation.
        showLoginInfoDlg.setCancelable(false);
        showLoginInfoDlg.show();

        final Window window = showLoginInfoDlg.getWindow();
        // Replaces the window's default background with an empty BitmapDrawable before the custom
        // layout is installed.
        window.setBackgroundDrawable(new BitmapDrawable());
        DlgAnimatorUtil.showDialogAnimator(500, window.getDecorView());
        // Content is set after show(), replacing the whole window content with this layout. Every
        // findViewById below therefore searches that layout, not the default dialog views.
        window.setContentView(R.layout.layout_login_new_dlg);

        TextView login_cancel = window.findViewById(R.id.cancelDlgRat);
        ImageView home_ispass = window.findViewById(R.id.home_ispass);
        //个人信息
        CircleImageView myAvatarIv = window.findViewById(R.id.myAvatarIv);
        TextView personalUserNameTV = window.findViewById(R.id.personalUserNameTv);

        LinearLayout llzwy = window.findViewById(R.id.llzwy);
        //学分数据
        TextView home_totalcreditsTV = window.findViewById(R.id.home_totalcreditsTV);
        TextView home_totalrequiredTv = window.findViewById(R.id.home_totalrequiredTv);
        RoundedRectangleView home_totalcredits_sv = window.findViewById(R.id.home_totalcredits_RoundedRectangleView);

        TextView home_compulsorycreditsTv = window.findViewById(R.id.home_compulsorycreditsTv);
        TextView home_regulationscreditsTv = window.findViewById(R.id.home_regulationscreditsTv);
        RoundedRectangleView home_regulationscredits_sv = window.findViewById(R.id.home_regulationscredits_RoundedRectangleView);

        TextView home_czwycreditsTv = window.findViewById(R.id.home_czwycreditsTv);
        TextView home_specialclassTV = window.findViewById(R.id.home_specialclassTV);
        TextView home_appointspecialclassTV = window.findViewById(R.id.home_appointspecialclassTV);
        RoundedRectangleView home_appointspecialclass_sv = window.findViewById(R.id.home_appointspecialclass_RoundedRectangleView);
        LinearLayout kaoheLL = window.findViewById(R.id.kaoheLL);
        TextView kaoheTv = window.findViewById(R.id.kaoheTv);
        ImageView kaoheIv = window.findViewById(R.id.kaoheIv);

        //个人信息
        RequestOptions options = new RequestOptions();
        // The avatar's current drawable is the placeholder. The time-based signature gives every
        // load a new cache key, so Glide fetches the photo again instead of reusing a cached copy.
        options.error(R.mipmap.icon_photo).placeholder(myAvatarIv.getDrawable());
        options.signature((new ObjectKey(System.currentTimeMillis())));
        // UserPhoto is a relative path and is appended to the portal host.
        Glide.with(getActivity()).load("https://portal.example" + userInfoBean.getUserPhoto())

                .apply(options).into(myAvatarIv);

        // Only the exact string "1" shows this row and its credit. Any other value, including
        // null, hides it.
        if ("1".equals(userInfoBean.getIszwy())) {
            llzwy.setVisibility(View.VISIBLE);
            home_czwycreditsTv.setText(userInfoBean.getZWYCredit());
        } else {
            llzwy.setVisibility(View.GONE);
        }
        personalUserNameTV.setText(userInfoBean.getUsername());

        Log.e("sx", "userInfoBean.getUserBatch_statuscheckshengji()==" + userInfoBean.getUserBatch_statuscheckshengji());
        // Only the two exact status strings choose the failed or passed styling. Any other value,
        // including null, hides the status block and its icon.
        if ("未通过考核".equals(userInfoBean.getUserBatch_statuscheckshengji())) {
            kaoheLL.setBackgroundResource(R.drawable.home_kaohe_unpass);
            kaoheIv.setImageDrawable(getResources().getDrawable(R.mipmap.kaohe_unpass));
            kaoheTv.setText("未通过");
        } else if ("通过考核".equals(userInfoBean.getUserBatch_statuscheckshengji())) {
            kaoheLL.setBackgroundResource(R.drawable.home_kaohe_pass);
            kaoheIv.setImageDrawable(getResources().getDrawable(R.mipmap.kaohe_pass));
            kaoheTv.setText("通过");

        } else {
            kaoheLL.setVisibility(View.GONE);
            kaoheIv.setVisibility(View.GONE);
        }

        //学分数据
        home_czwycreditsTv.setText("" + userInfoBean.getZWYCredit());
        //获得所有的学分
        double totalCreditshengji = Double.parseDouble(userInfoBean.getTotalCreditshengji());
        //获得规定总学分
        double needTotaCreditshengji = Double.parseDouble(userInfoBean.getNeedTotaCreditshengji());
        //设置文字
        home_totalcreditsTV.setText("" + userInfoBean.getTotalCreditshengji());
        // The credit strings above are parsed with Double.parseDouble. A null or non-numeric value
        // throws there, before the bars and topic counts below are set.
        home_totalrequiredTv.setText("规定总学分" + userInfoBean.getNeedTotaCreditshengji());

        //获得必修学分
        double requiredCreditshengji = Double.parseDouble(userInfoBean.getRequiredCreditshengji());
        //获得要求的必修学分数
        double needRequiredCreditshengji = Double.parseDouble(userInfoBean.getNeedRequiredCreditshengji());
        //文字
        home_compulsorycreditsTv.setText("" + userInfoBean.getRequiredCreditshengji());
        home_regulationscreditsTv.setText("" + userInfoBean.getNeedRequiredCreditshengji());

        // The progress bars take ints, so parsed credits are truncated. For example, 12.5 earned
        // of 20 required sets max 20 and progress 12.
        home_totalcredits_sv.setMax((int) needTotaCreditshengji);
        home_totalcredits_sv.setProgress((int) totalCreditshengji);
        home_regulationscredits_sv.setMax((int) needRequiredCreditshengji);
        home_regulationscredits_sv.setProgress((int) requiredCreditshengji);

        //专栏学习
        home_specialclassTV.setText("" + userInfoBean.getTopicPassCount());
        home_appointspecialclassTV.setText("" + userInfoBean.getTopicCount());

        // Topic counts are parsed as ints. For example, "3" passed of "5" sets max 5 and progress
        // 3; a decimal or empty string would throw NumberFormatException.
        home_appointspecialclass_sv.setMax(Integer.parseInt(userInfoBean.getTopicCount()));
        home_appointspecialclass_sv.setProgress(Integer.parseInt(userInfoBean.getTopicPassCount()));

        login_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing runs the 500 ms animation on the decor view and hands the dialog to
                // DlgAnimatorUtil, which closes it.
                DlgAnimatorUtil.cancelDialogAnimator(500, window.getDecorView(), showLoginInfoDlg);
            }
        });

    }

    /**
     * Sends the scanned text as mac, together with the current username as UserId, to the
     * ScanQRCode method.
     */
    public void loginPc(String mac) {
        Map<String, String> params = new HashMap<>();


        params.put("UserId", User.getInstance().getUsername());
        params.put("mac", mac);

        HashMap<String, String> heads = new HashMap<>();


        OkHttpUtil.Builder().build(this).doPostAsync(
                HttpInfo.Builder().setUrl("https://portal.example/ipad/default.aspx?method=ScanQRCode").addHeads(heads).addParams(params).build(),

                new Callback() {
                    @Override
                    public void onFailure(HttpInfo info) throws IOException {


                    }

                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {

                    }
                }
        );

    }

    /**
     * Fetches up to 10 banner links from page 1. The spinner is stopped first on both success and
     * failure, so a refresh always ends here.
     */
    public void getRoll() {

        String url = "https://portal.example/ipad/default.aspx?method=GetLink&Page=1&pagecount=10";

        Log.e("UEL", url);

        OkHttpUtil.Builder().build(this).doGetAsync(
                HttpInfo.Builder().setUrl(url).build(),
                new Callback() {

                @Override
                public void onSuccess (HttpInfo info) throws IOException, Exception {

                    swipeRefreshlayout.setRefreshing(false);

                    // A body that is not JSON, or has no Data array, throws from these calls
                    // inside the callback, after the spinner has already been stopped.
                    JSONObject object = new JSONObject(info.getRetDetail());
                    String type = object.optString("Type");
                    JSONArray array = object.getJSONArray("Data");
                    // This local list shadows the field; setRollPagerAdapter copies its items into
                    // the field. A null result from JsonUitl leaves the current banner unchanged.
                    List<link> linkBeanList = JsonUitl.stringToList(array.toString(), link.class);
                    if (linkBeanList != null) {
                        setRollPagerAdapter(linkBeanList);
                    }

                }

                @Override
                public void onFailure (HttpInfo info) throws IOException {
                    LogUtils.e("getRoll", info.getRetDetail());
                    swipeRefreshlayout.setRefreshing(false);

                }
            });
    }

    private void GetMessageUnreadCount() {

        HashMap<String, String> heads = new HashMap<>();
        OkHttpUtil.Builder().setCacheType(2)
                .build(this).doPostAsync(
                HttpInfo.Builder().setUrl("https://portal.example/ipad/default.aspx?method=GetMessageUnreadCount?").addHeads(heads).build(),
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        if (swipeRefreshlayout.isRefreshing()) {
                            swipeRefreshlayout.setRefreshing(false);
                        }
                        LogUtils.e("GetMessageUnreadCount", info.getRetDetail());
                        JSONObject object = new JSONObject(info.getRetDetail());
                        String type = object.optString("Type");
                        JSONObject data = object.getJSONObject("Data");


                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        if (swipeRefreshlayout.isRefreshing()) {
                            swipeRefreshlayout.setRefreshing(false);
                        }
                        LogUtils.e("GetMessageUnreadCount", info.getRetDetail());
                    }

                }
        );

    }

    /**
     * First records the course for the user through coursePresenter with "add", then opens a
     * player by type. "mp4" and "JYAicc" go to PlayVideoActivity by id, and "h5" goes to
     * PlayH5Activity with a URL. Any other type is recorded but opens nothing.
     */
    private void toplayVideo(CourseBean course, int position) {
        coursePresenter.UpdateUserCourse(course.getCourse_Number(), "add", position);
        String courseType = course.getCourseType();
        if ("mp4".equals(courseType) ||"JYAicc".equals(courseType) ) {
            Intent intent = new Intent(getActivity(), PlayVideoActivity.class);
            //课程详情接口传入CourseId
            intent.putExtra("CourseId", course.getCourse_Number());
            startActivity(intent);
        }
        if ("h5".equals(courseType)) {
            Intent h5Intent = new Intent(getActivity(), PlayH5Activity.class);

            // An ONLINE_URL containing "http" is used as it is. Otherwise it is taken as a path on
            // the portal host, e.g. "/h5/a.html" gets the host prefix.
            if (course.getONLINE_URL().contains("http")) {
                h5Intent.putExtra("url", course.getONLINE_URL());
            } else {
                h5Intent.putExtra("url", "https://portal.example" + course.getONLINE_URL());
            }

            h5Intent.putExtra("CourseId", course.getCourse_Number());
            startActivity(h5Intent);
        }
    }


    /**
     * 推荐课件列表
     *
     * @param channel
     * @param pageNo
     */
    public void getRecommand(final String channel, int pageNo) {

        // Posting to the layout's queue lets the spinner be set even when this runs before layout,
        // such as during onCreateView.
        swipeRefreshlayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshlayout.setRefreshing(true);
            }
        });

        int pageCount = 10;
        // Asks for 10 courses per page. Channel_id is "recommand", "new" or "top", and Page comes
        // from that list's counter.
        String url = "https://portal.example/ipad/default.aspx?method=getCourseInfoList" + "&Page=" + pageNo + "&PageCount=" + pageCount + "&Channel_id=" + channel;

        LogUtils.e("url", url);

        OkHttpUtil.Builder().build(this).doGetAsync(
                HttpInfo.Builder().setUrl(url).build(),

                new Callback() {
                    @Override
                    public void onSuccess (HttpInfo info) throws IOException, Exception {
                        swipeRefreshlayout.setRefreshing(false);
                        JSONObject jsonObject = new JSONObject(info.getRetDetail());
                        JSONArray jsonArray = jsonObject.getJSONArray("CourseInfoList");
                        // The result replaces courseBeanList, which the course grid click handler
                        // indexes, so grid positions refer to this page.
                        courseBeanList = JsonUitl.stringToList(jsonArray.toString(), CourseBean.class);
                        String totalCount = jsonObject.getString("totalCount");

                        if (courseBeanList != null) {
                            if (courseBeanList.size() == 0) {
                                // An empty first page clears the grid. An empty later page means
                                // the list has run out: the current list's counter goes back to 1
                                // and page 1 is requested. For example, if "top" page 4 is empty,
                                // "top" page 1 loads.
                                if (pageNo == 1) {
                                    setHomeCourseAdapter(courseBeanList);

                                } else if (Changeindex == 0) {
                                    page = 1;
                                    getRecommand("recommand", page);
                                } else if (Changeindex == 1) {
                                    twopage = 1;
                                    getRecommand("new", twopage);
                                } else {
                                    threepage = 1;
                                    getRecommand("top", threepage);
                                }
                            } else {
                                setHomeCourseAdapter(courseBeanList);

                            }
                        }

                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        LogUtils.e("info", info.getRetDetail());
                        swipeRefreshlayout.setRefreshing(false);
                        // A failure stops the spinner and shows the response detail as a short
                        // toast.
                        Toast.makeText(getActivity(), info.getRetDetail(), Toast.LENGTH_SHORT).show();

                    }
                }
        );

    }

    List<CourseBean> courseBeanList;

    /**
     * The adapter is created once, bound to the grid, and afterwards only receives new data
     * through changeDataAdapter. The first list is therefore passed both to the constructor and to
     * changeDataAdapter.
     */
    public void setHomeCourseAdapter(List<CourseBean> list) {
        if (homeCourseAdapter == null) {
            homeCourseAdapter = new HomeCourseAdapter(getActivity(), list);
            courseTabGv.setAdapter(homeCourseAdapter);
        }
        homeCourseAdapter.changeDataAdapter(list);
    }


    public void sethomeKeyStudyAdapter(List<keyStudyBean> list) {
        if (homeKeyStudyAdapter == null) {
            homeKeyStudyAdapter = new HomeKeyStudyAdapter(getActivity(), list);
            KeyStudy.setAdapter(homeKeyStudyAdapter);
        }
        homeKeyStudyAdapter.changeDataAdapter(list);
    }

    /**
     * 点击课件标签按钮时切换
     *
     * @param view
     */
    public void onTabCourseClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_tab_recommand:
                index = 0;
                getRecommand("recommand", page);
                break;
            case R.id.btn_tab_new:
                index = 1;
                getRecommand("new", twopage);
                break;
            case R.id.btn_tab_top:
                index = 2;
                getRecommand("top", threepage);
                break;
            default:
                break;

        }
        changeCourseTab();
    }

    @Override
    public void onClick(View v) {
        onTabCourseClicked(v);

    }

    @Override
    public void selectCourseSuccess(int position) {

    }

    @Override
    public void responseCourseChannelList(List<NewCourseChannelBean> newCourseChannelBeans) {

    }

    @Override
    public void responseCourseInfoList(List<CourseInfo> courseInfos) {

    }

    @Override
    public void onCourseDetail(CourseInfo courseInfo) {

    }

    /**
     * Set only when getNoticeList receives exactly one notice. The notice text and ivMore read its
     * URL and ignore taps while it is null.
     */
    private Notice noticeInfo;
    private TextView firstNoticeTv;
    //顶部轮播
    private XBanner homeBanner;
    private HomeEntranceAdapter homeEntranceAdapter;
    private NoScrollGridView homeNSGv;
    NoScrollGridView KeyStudy;
    private List<HomeEntrance> homeEntranceList;
    private XTabLayout tabLayout;
    private List<String> titleList;
    private LinearLayout ll_mycourse;
    private LinearLayout ll_information;
    private LinearLayout ll_home_notice;
    private LinearLayout ll_homeranking;
    private LinearLayout ll_homefeedback;

    /**
     * Asks for a single notice: page 1, count 1, isHtml and Portal both "1". Only a list of
     * exactly one sets noticeInfo and the text, so an empty list keeps the previous notice on
     * screen.
     */
    public void getNoticeList() {
        Map<String, String> params = new HashMap<>();
        params.put("page", "1");
        params.put("PageCount", "1");
        params.put("isHtml", "1");
        params.put("Portal", "1");
        HashMap<String, String> heads = new HashMap<>();

        OkHttpUtil.Builder().build(this).doPostAsync(
                HttpInfo.Builder().setUrl("https://portal.example/ipad/default.aspx?method=getNoticeInfoList").addHeads(heads).addParams(params).build(),

                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        JSONObject object = new JSONObject(info.getRetDetail());
                        JSONArray jsonArray = object.getJSONArray("NoticeInfoList");
                        List<Notice> noticeList = JsonUitl.stringToList(jsonArray.toString(), Notice.class);
                        if (noticeList != null && noticeList.size() == 1) {
                            noticeInfo = noticeList.get(0);
                            firstNoticeTv.setText(noticeInfo.getNoticetitle());
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {

                    }
                }
        );

    }

    private HomeKeyStudyAdapter homeKeyStudyAdapter;
    /**
     * Key study items from the latest response. setPxClassAdapter removes the first item for the
     * large image, so afterwards this list matches the grid, not the response.
     */
    List<keyStudyBean> studyBeans;
    public List<GetTopicListBean> getTopicListBeans;
    public List<GetCourseTopicListBean> getCourseTopicListBeans;

    /**
     * 获取重点学习
     */
    public void getkeystudyList() {
        Map<String, String> params = new HashMap<>();
        HashMap<String, String> heads = new HashMap<>();
        try {
            // USERID is the encrypted username. If encryption throws, the stack trace is printed
            // and the request is sent without that parameter.
            params.put("USERID", Operator.getInstance().encrypt(User.getInstance().getUsername()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        OkHttpUtil.Builder().build(this)
                .doPostAsync(
                        HttpInfo.Builder().setUrl("https://portal.example/ipad/default.aspx?method=KeyStudy").addHeads(heads).addParams(params).build(),
                        new Callback() {

                            @Override
                            public void onSuccess(HttpInfo info) throws IOException, Exception {
                                // Success stops the spinner only when it is showing. The failure
                                // path only logs, so a spinner still running stays until another
                                // request clears it.
                                if (swipeRefreshlayout.isRefreshing()) {
                                    swipeRefreshlayout.setRefreshing(false);
                                }
                                JSONObject object = new JSONObject(info.getRetDetail());
                                Log.e("sx", "接口返回==" + info.getRetDetail());
                                JSONArray jsonArray = object.getJSONArray("DataList");
                                studyBeans = JsonUitl.stringToList(jsonArray.toString(), keyStudyBean.class);
                                if (studyBeans != null) {
                                    setPxClassAdapter(studyBeans, getActivity());
                                }
                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                Log.e("sx", "接口返回cuowu==" + info.getRetDetail());
                            }
                        }
                );

    }
    private void initWindowData() {
        //展示一个移动的小窗口
        FloatWindowManager.getInstance().showFloatWindow();
    }

    private ImageView homekeystudy_OneIv;

    /**
     * Splits the list: item 0 fills the large image and its type badge, and the remaining items go
     * to the grid. An empty list returns early, because every later step reads item 0.
     */
    public void setPxClassAdapter(List<keyStudyBean> studyBeans, Context context) {
        int size = studyBeans.size();
        if (size == 0) {
            return;
        }

        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.video_no_img);
        options.error(R.mipmap.video_no_img);
        String imgurl = "";
        // An image path containing "http" is used as it is; otherwise it gets the portal host as a
        // prefix, the same rule toplayVideo applies to H5 URLs.
        if (studyBeans.get(0).getImgsrc().contains("http")) {
            imgurl = (studyBeans.get(0).getImgsrc());
        } else {
            imgurl = ("https://portal.example" + studyBeans.get(0).getImgsrc());
        }
        Glide.with(context)
                .load(imgurl)
                .apply(options)
                .into(homekeystudy_OneIv);
        // id and type are captured now because item 0 is removed below. The click handler runs
        // later and cannot read it from the list.
        final String id = studyBeans.get(0).getId();
        final String type = studyBeans.get(0).getType();
        // "coursetopic" items get one badge image and every other type gets the other. The same
        // type test routes the tap below.
        if ("coursetopic".equals(studyBeans.get(0).getType())) {
            homeImageViewtype.setImageResource(R.mipmap.zhuanlan);
        } else {
            homeImageViewtype.setImageResource(R.mipmap.zhuanti);
        }
        homekeystudy_OneIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (User.getInstance().isLogin() && (MyApplication.currentAppLogin || isSavePw)) {
                    swipeRefreshlayout.post(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshlayout.setRefreshing(true);
                        }
                    });
                    // "coursetopic" items open through getCourseTopicListBeans. Other items go
                    // through GetTopicList with type "0" and page 1.
                    if ("coursetopic".equals(type)) {
                        getCourseTopicListBeans("", 1, id, 0);
                    } else {
                        GetTopicList("", id, "0", 1, 0);
                    }
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("NeedCallback", true);
                    startActivityForResult(intent, LOGIN_REDIRECT_OUTSIDE);
                }

            }
        });

        // Removing item 0 changes the caller's list, which is the studyBeans field. For example, a
        // response of 5 items leaves 4, and grid position p is response item p+1.
        studyBeans.remove(0);
        // A new adapter is created on every call, unlike setHomeCourseAdapter, which reuses its
        // adapter and only swaps data.
        homeKeyStudyAdapter = new HomeKeyStudyAdapter(context, studyBeans);
        KeyStudy.setAdapter(homeKeyStudyAdapter);
        KeyStudy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (User.getInstance().isLogin() && (MyApplication.currentAppLogin || isSavePw)) {
                    swipeRefreshlayout.post(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshlayout.setRefreshing(true);
                        }
                    });
                    // Reads the trimmed list, so position matches the grid. Each item's type
                    // chooses between the column and topic requests, as for the large image.
                    if ("coursetopic".equals(studyBeans.get(position).getType())) {
                        getCourseTopicListBeans("", 1, studyBeans.get(position).getId(), position);
                    } else {
                        GetTopicList("", studyBeans.get(position).getId(), "0", 1, position);
                    }
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("NeedCallback", true);
                    startActivityForResult(intent, LOGIN_REDIRECT_OUTSIDE);
                }
            }
        });
    }



    /**
     * 获取重点学习专栏课程
     */
    public void getCourseTopicListBeans(String keyword, int page, String id, int position) {
        Map map = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        String USERID = "";
        try {
            USERID = Operator.getInstance().encrypt(User.getInstance().getUsername());
            map.put("keyword", keyword);
            map.put("USERID", USERID);
            map.put("Page", page + "");
            map.put("PageCount", "10");
            map.put("id", id);
        } catch (Exception e) {
            e.printStackTrace();

        }

        OkHttpUtil.Builder().build(this).doPostAsync(
                HttpInfo.Builder().setUrl("https://portal.example/ipad/default.aspx?method=GetCourseTopicList")
                        .addHeads(headers).addParams(map).build(),
                new Callback() {

                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        if (swipeRefreshlayout.isRefreshing()) {
                            swipeRefreshlayout.setRefreshing(false);
                        }
                        JSONObject object = new JSONObject(info.getRetDetail());
                        Log.e("sx", "接口返回==" + info.getRetDetail());
                        JSONArray jsonArray = object.getJSONArray("DataList");
                        getCourseTopicListBeans = JsonUitl.stringToList(jsonArray.toString(), GetCourseTopicListBean.class);
                        if (getCourseTopicListBeans != null && !getCourseTopicListBeans.isEmpty()) {
                            // Navigation is posted to the UI thread through the host activity, and
                            // the first column item is passed as a serializable extra.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.e("sx", "跳转专栏" + getCourseTopicListBeans.get(0));
                                    Intent intent = new Intent(getActivity(), ColumnStudyActivity.class);
                                    intent.putExtra("getCourseTopicListBean", getCourseTopicListBeans.get(0));
                                    getActivity().startActivity(intent);
                                }
                            });

                        }

                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        Log.e("sx", "接口返回cuowu==" + info.getRetDetail());
                    }

                }
        );

    }

    /**
     * 获取重点学习专题专栏
     */
    public void GetTopicList(String keyword, String id, String type, int page, int position) {
        Map map = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        String USERID = "";
        try {
            USERID = Operator.getInstance().encrypt(User.getInstance().getUsername());
            map.put("USERID", USERID);
            map.put("Type", type);
            map.put("keyword", keyword);
            map.put("Page", page + "");
            map.put("PageCount", "10");
            map.put("id", id);//专栏id
        } catch (Exception e) {
            e.printStackTrace();
        }


        OkHttpUtil.Builder().build(this).doPostAsync(
                HttpInfo.Builder().setUrl("https://portal.example/ipad/default.aspx?method=GetTopicList")
                        .addHeads(headers).addParams(map).build(),
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        if (swipeRefreshlayout.isRefreshing()) {
                            swipeRefreshlayout.setRefreshing(false);
                        }
                        JSONObject object = new JSONObject(info.getRetDetail());
                        Log.e("sx", "接口返回==" + info.getRetDetail());
                        JSONArray jsonArray = object.getJSONArray("DataList");
                        getTopicListBeans = JsonUitl.stringToList(jsonArray.toString(), GetTopicListBean.class);
                        if (getTopicListBeans != null) {
                            if (getTopicListBeans.size() == 0) {
                                // An empty list shows the not-enrolled toast. A null list does
                                // nothing.
                                ToastUtil.showToast("专题班未报名");
                            } else {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // compareExamTime compares the first topic's start and end
                                        // times, both in "yyyy-MM-dd HH:mm:ss". -1 shows the
                                        // not-started toast, 1 opens SpecialDetailActivity with
                                        // the topic, and any other value shows the ended toast.
                                        int i = TimeUtil.compareExamTime(getTopicListBeans.get(0).getStarttime(), getTopicListBeans.get(0).getEndtime(), "yyyy-MM-dd HH:mm:ss");
                                        if (i == -1) {
                                            ToastUtil.showToast("未开班");
                                        } else if (i == 1) {
                                            Intent intent = new Intent(getActivity(), SpecialDetailActivity.class);
                                            intent.putExtra("getTopicListBean", getTopicListBeans.get(0));
                                            getActivity().startActivity(intent);
                                        } else {
                                            ToastUtil.showToast("专题班已结束");
                                        }
                                    }
                                });

                            }
                        }

                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        Log.e("sx", "接口返回cuowu==" + info.getRetDetail());
                    }
                }
        );
    }

    /**
     * Every tile sits behind the login gate. Positions follow the order built in initHomeEntrance,
     * and the default branch covers any position past the five tiles.
     */
    @Override
    public void onHomeEntranceItemClick(int position) {
        if (User.getInstance().isLogin() && (MyApplication.currentAppLogin || isSavePw)) {
            switch (position) {
                case 0:
                    startActivity(new Intent(getActivity(), MyCourseActivity.class));
                    break;
                case 1:
                    Intent intent = new Intent(getActivity(), MySpecialActivity.class);
                    getActivity().startActivity(intent);
                    break;
                case 2:
                    Intent intent2 = new Intent(getActivity(), InformationActivity.class);
                    intent2.putExtra("info_title", "学习动态");
                    // Study news opens the information list on channel "3" with its own title.
                    intent2.putExtra("mCurrentChannelID", "3");
                    startActivity(intent2);
                    break;
                case 3:
                    startActivity(new Intent(getActivity(), NoticeListActivity.class));
                    break;
                case 4:
                    Intent intent4 = new Intent(getActivity(), StudentfeedbackActivity.class);
                    getActivity().startActivity(intent4);
                    break;
                default:
                    ToastUtil.showToast("建设中");
                    break;
            }
        } else {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.putExtra("NeedCallback", true);
            startActivityForResult(intent, LOGIN_REDIRECT_OUTSIDE);
        }
    }

    /**
     * 获得数据
     *
     * @param userInfoBean
     */
    @Override
    public void responseUserInfo(UserInfoBean userInfoBean) {

        // The dialog from the person button is dismissed first, so it closes even when the profile
        // is null and no info dialog follows.
        if (progressDialog != null) {
            progressDialog.dismiss();

        }
        if (userInfoBean != null) {
            loginInfoDialog(userInfoBean);
        }
    }


    /**
     * MAIN thread mode delivers the event on the UI thread, where updatePage changes views and the
     * adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void skinSetting(SkinBean event) {
        isSkinDefault = event.isDefault();
        updatePage();
    }

    /**
     * Swaps the icons in place on the five existing entries by index and notifies the adapter,
     * instead of rebuilding the list as initHomeEntrance does. The header colour is left to
     * initData on the next resume or show.
     */
    public void updatePage() {
        if (isSkinDefault == false) {
            homeEntranceList.get(0).setImageId(R.mipmap.home_course_dark);
            homeEntranceList.get(1).setImageId(R.mipmap.home_px_dark);
            homeEntranceList.get(2).setImageId(R.mipmap.home_xuexidongtai_dark);
            homeEntranceList.get(3).setImageId(R.mipmap.home_notice_dark);
            homeEntranceList.get(4).setImageId(R.mipmap.home_feedback_dark);

            noticeIv.setImageResource(R.mipmap.home_notice_iconnew);
            zdIv.setImageResource(R.mipmap.zhongdian_dark);
            zdbgLL.setBackgroundResource(R.mipmap.home_zhongdian_bg_dark);
            homeEntranceAdapter.notifyDataSetChanged();
        } else {
            homeEntranceList.get(0).setImageId(R.mipmap.home_course);
            homeEntranceList.get(1).setImageId(R.mipmap.home_px);
            homeEntranceList.get(2).setImageId(R.mipmap.home_xuexidongtai);
            homeEntranceList.get(3).setImageId(R.mipmap.home_notice);
            homeEntranceList.get(4).setImageId(R.mipmap.home_feedback);
            noticeIv.setImageResource(R.mipmap.home_notice_iconnew_);
            zdbgLL.setBackgroundResource(R.mipmap.home_zhongdian_bg);

            zdIv.setImageResource(R.mipmap.zhongdian);
            homeEntranceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Initialised at declaration, so initViews can clear it on the very first call.
     */
    List<Integer> lunboImage = new ArrayList<>();
    /**
     * Created in onCreateView before isSavePw is read from it.
     */
    private SaveDataUtil saveDataUtil;
}
