/*
 * Hosts the app's bottom-tab home screen. It swaps four fragments in one container and sends users
 * who are not logged in through LoginActivity before the course and me tabs, then replays the
 * tapped tab after a successful login. It also reads push ids from manifest meta-data, asks for
 * permissions, starts the push SDK and a version check, and uploads offline study records on a
 * background thread on resume and on network change. EventBus events drive a floating player: a
 * playing FloatBean starts CourseService and shows the float, StartBean starts a one-second timer,
 * a String event uploads the last node and stops the timer, and SkinBean restyles the tabs. The
 * timer is a loop between a main-looper Handler and refreshTime that uploads the playback node at
 * each whole minute for mp4 courses.
 */
package com.sytanix.yunnan;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.magicwindow.Session;

import com.bumptech.glide.Glide;
import com.igexin.sdk.PushManager;
import com.imuxuan.floatingview.FloatingMagnetView;
import com.imuxuan.floatingview.FloatingView;
import com.imuxuan.floatingview.MagnetViewListener;
import com.jylib.base.BaseActivity;
import com.sytanix.yunnan.activity.BindPhoneActivity;
import com.sytanix.yunnan.activity.LoginActivity;
import com.sytanix.yunnan.activity.PlayVideoActivity;
import com.sytanix.yunnan.bean.CourseBean;
import com.sytanix.yunnan.bean.FloatBean;
import com.sytanix.yunnan.bean.SkinBean;
import com.sytanix.yunnan.bean.StartBean;
import com.sytanix.yunnan.bean.User;
import com.sytanix.yunnan.db.DownFileDao;
import com.sytanix.yunnan.db.NodeSaveDao;
import com.sytanix.yunnan.db.NstdcProgressDao;
import com.sytanix.yunnan.event.EventChangeFragmnet;
import com.sytanix.yunnan.fragment.CourseFragment;
import com.sytanix.yunnan.fragment.HomeFragment;
import com.sytanix.yunnan.fragment.InfoFragment;
import com.sytanix.yunnan.fragment.MeFragment;
import com.sytanix.yunnan.fragment.StudyFragment;
import com.sytanix.yunnan.present.PlayVideoPresenter;
import com.sytanix.yunnan.receiver.NetworkConnectChangedReceiver;
import com.sytanix.yunnan.utils.LaunchingWrapTipDialog;
import com.sytanix.yunnan.utils.LogUtils;
import com.sytanix.yunnan.utils.NetworkStatus;
import com.sytanix.yunnan.utils.SaveDataUtil;
import com.sytanix.yunnan.utils.ToastUtil;

import gtpush.PushIntentService;
import gtpush.PushService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback.Cancelable;

import version.CheckVersionone;

/**
 * 功能描述:云南首页
 */

public class MainActivity extends BaseActivity implements NetworkConnectChangedReceiver.NetLitener {

    /**
     * Position in this list is the tab index (0 home, 1 study, 2 me, 3 info), and changeFragment
     * also uses that index as the fragment tag when it adds one.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Indexed the same way as fragmentList, so one index selects both the button and the fragment.
     */
    private Button[] mTabs;
    HomeFragment homeFragment;
    private FragmentManager fragmentManager;
    /**
     * Index of the fragment now shown; starts at 0 because onCreate adds only homeFragment.
     */
    private int currentIndex = 0;
    /**
     * Set by onTabClicked or showChangePage just before changeFragment reads it.
     */
    private int index;//要显示的fragment
    /**
     * Kept as the View itself so onActivityResult can pass it straight back to onTabClicked and
     * rerun the same id switch.
     */
    private View tappedTab;//最后点击的标签，登录返回后显示它
    /**
     * Request code for the LoginActivity launched from the course and me tabs; onActivityResult
     * only acts on this code.
     */
    private static final int LOGIN_REDIRECT_INSIDE = 3000;

    /**
     * Platform status bar background view, looked up lazily by id and cached after the first hit.
     */
    private View statusBarView;
    /**
     * Service class handed to PushManager.initialize on every initialization path.
     */
    private Class userPushService = PushService.class;
    /*push相关信息*/
    private static final String MASTERSECRET = "您的MASTERSECRET";
    /**
     * Filled by parseManifests from meta-data; Bundle.getString gives null when a key is absent,
     * so these can become null.
     */
    private String appkey = "";
    private String appsecret = "";
    private String appid = "";
    protected static final String TAG = "MainActivity";
    /**
     * Shared by requestPermission and onRequestPermissionsResult to recognise the answer.
     */
    private static final int REQUEST_PERMISSION = 0;
    String cid;
    /**
     * Set through selectCourse; notified with an empty string each time the course tab is opened
     * while logged in.
     */
    CourseListListener mCourseListListener;
    /*底部*/
    LinearLayout main_bottom;
    RelativeLayout fragment_container;
    /**
     * Start position from ff, replayed into newRefreshTime when the StartBean event arrives.
     */
    private int currentPos = 0;
    /**
     * Read once in onCreate. For the course and me tabs, either this or
     * MyApplication.currentAppLogin must be true in addition to isLogin.
     */
    boolean isSavePw = false;
    private SaveDataUtil saveDataUtil;
    /**
     * Bind-phone prompt; kept so showBind won't stack a second one and onDestroy can dismiss it.
     */
    private LaunchingWrapTipDialog tipDialog;
    /**
     * Starts as an empty Bundle rather than null, so getFragmentData never returns null until
     * setFragmentData passes one.
     */
    private Bundle courseBundle = new Bundle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        saveDataUtil = new SaveDataUtil(this);
        // Not refreshed later in this class, so a change to the saved-password setting is seen
        // only by a new instance.
        isSavePw = saveDataUtil.getIsSavePw();
        /**注册EventBus*/
        EventBus.getDefault().register(this);
        // Paired with the remove in onDestroy so the application's list holds only live instances.
        MyApplication.activityList.add(this);
        // Meta-data goes into appid, appsecret and appkey, then push setup runs and may pop a
        // permission request.
        parseManifests();
        initPush();
        // Runs before any fragment exists; it selects mTabs[currentIndex], which is 0 here.
        initView();

        homeFragment = new HomeFragment();
        CourseFragment courseFragment = new CourseFragment();
        MeFragment meFragment = new MeFragment();
        StudyFragment studyFragment = new StudyFragment();
        InfoFragment infoFragment = new InfoFragment();

        fragmentManager = getSupportFragmentManager();

        // Study sits at index 1, which the course tab button selects.
        fragmentList.add(homeFragment);
        fragmentList.add(studyFragment);
        fragmentList.add(meFragment);
        fragmentList.add(infoFragment);

        // After a process restart the system restores fragments under tags "0" to "3". They are
        // removed so the new instances created above are the only ones in the container.
        Fragment home = fragmentManager.findFragmentByTag("0");
        if (home != null) {
            fragmentManager.beginTransaction().remove(home).commit();
        }
        Fragment course = fragmentManager.findFragmentByTag("1");
        if (course != null) {
            fragmentManager.beginTransaction().remove(course).commit();
        }
        Fragment me = fragmentManager.findFragmentByTag("2");
        if (me != null) {
            fragmentManager.beginTransaction().remove(me).commit();
        }

        Fragment support = fragmentManager.findFragmentByTag("3");
        if (support != null) {
            fragmentManager.beginTransaction().remove(support).commit();
        }
        // Only home is added now; the other tabs are added lazily on first switch in
        // changeFragment.
        fragmentManager.beginTransaction()
                .add(R.id.fragment_container, homeFragment, "0")
                .commit();
        currentIndex = 0;
        fragment_container = (RelativeLayout) findViewById(R.id.fragment_container);

        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);

        // Screen size in pixels kept in the height and width fields.
        height = wm.getDefaultDisplay().getHeight();
        width = wm.getDefaultDisplay().getWidth();

        downFileDao = new DownFileDao();
        nstdcProgressDao = new NstdcProgressDao();
        nodeSaveDao = new NodeSaveDao();

        // The callback reads the courseBean field when it fires, so the floating player's course
        // must still be set at that moment or getCourse_Number fails.
        playVideoPresenter = new PlayVideoPresenter(this, new PlayVideoPresenter.uploadBack() {
            @Override
            public void uploadsuccess() {
                Intent i = new Intent(MainActivity.this, PlayVideoActivity.class);
                i.putExtra("CourseId", courseBean.getCourse_Number());
                startActivity(i);
            }
        });

        if (NetworkStatus.getNetWorkStatus(this) > 0) {
            //当用户每次打开app是有网状态下，检测一次登录状态
            User.getInstance().isLogin();
        }

        // Version check starts on every creation of this activity.
        CheckVersionone checkVersion = new CheckVersionone(this);
        checkVersion.startCheck();
        // Static hook the network receiver can reach; onDestroy clears it only if it still points
        // to this instance.
        netLitener = this;
    }

    @Override
    public void onNetChange(int netState) {
        // Each network change while logged in starts a new upload thread, whatever the new state
        // is.
        if (User.getInstance().isLogin()) {
            new SendOfflineThread().start();
        }
    }

    /**
     * Shows fragmentList[index] and hides fragmentList[currentIndex] in one transaction, adding
     * the target the first time under tag index. It returns at once when the two are equal.
     * Example: from 0 to 2 it adds meFragment with tag "2", hides home, moves the selected state
     * from mTabs[0] to mTabs[2] and sets currentIndex to 2.
     */
    public void changeFragment() {
        if (index == currentIndex) {
            return;
        }
        Fragment fragment = fragmentList.get(index);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (fragment != null) {
            if (fragment.isAdded()) {
                ft.show(fragment);
            } else {
                // Tag matches the ones onCreate removes after a restore.
                ft.add(R.id.fragment_container, fragment, index + "");
            }
        }
        if (fragmentList.get(currentIndex) != null) {
            ft.hide(fragmentList.get(currentIndex));
        }

        ft.commit();
        mTabs[currentIndex].setSelected(false);
        mTabs[index].setSelected(true);
        currentIndex = index;
    }

    @Override
    public void intBaseData() {
    }

    public void setFragmentData(Bundle data) {
        this.courseBundle = data;
    }

    public Bundle getFragmentData() {
        return courseBundle;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Session.onResume(this);
        LogUtils.e(TAG, "onResume");
        if (NetworkStatus.getNetWorkStatus(this) > 0) {//有网络时，检查是否有未上传数据的离线记录
            new SendOfflineThread().start();
        }
        // The bind prompt appears only for a session counted as logged in (current login or saved
        // password) whose account has no mobile number.
        if (User.getInstance().isLogin() && (MyApplication.currentAppLogin || isSavePw)) {
            if (TextUtils.isEmpty(User.getInstance().getUserMobile())) {
                showBind();
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        Session.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //清除缓存的payLoad
        MyApplication.payloadData.delete(0, MyApplication.payloadData.length());
        MyApplication.activityList.remove(this);
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        if (tipDialog != null) {
            tipDialog.dismiss();
        }
        // The ff handler may still hold queued tick messages; clearing them stops ticks landing
        // after destruction.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // A newer MainActivity may already have replaced the static hook, so only this instance's
        // own reference is cleared.
        if (netLitener == this) {
            netLitener = null;
        }

    }

    /*获取到tabhost高度 移动差距*/
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // View sizes are only known after layout, so they are read on focus change rather than in
        // onCreate.
        main_bottomTop = main_bottom.getTop();
        main_bottomHeight = main_bottom.getHeight();
        fragmentHeight = fragment_container.getHeight();
        SharedPreferences sharedPreferences = getSharedPreferences("share", MODE_PRIVATE);
        sharedPreferences.getBoolean("isFirstRun", true);
        sharedPreferences.edit();
    }

    PopupWindow popWindow;

    /**
     * Two-step guide popup anchored at the bottom bar: the next button hides the first panel and
     * shows the scroll guide and the got-it button, which then dismisses the popup.
     */
    private void rPopwindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_popwindow, null);
        popWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 需要设置一下此参数，点击外边可消失
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置点击窗口外边窗口消失
        popWindow.setOutsideTouchable(true);

        final ImageView nextIv = (ImageView) contentView.findViewById(R.id.nextIv);
        final ImageView scrollGuildIv = (ImageView) contentView.findViewById(R.id.scrollGuildIv);
        final RelativeLayout nextRat = (RelativeLayout) contentView
                .findViewById(R.id.nextRat);
        final ImageView knowIv = (ImageView) contentView.findViewById(R.id.knowIv);
        nextIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextRat.setVisibility(View.GONE);
                scrollGuildIv.setVisibility(View.VISIBLE);
                nextIv.setVisibility(View.GONE);
                knowIv.setVisibility(View.VISIBLE);

            }
        });
        knowIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });

        popWindow.showAtLocation(main_bottom, Gravity.BOTTOM, 0, 0);
    }

    /*初始化底部标签*/
    private void initView() {
        // Four buttons, each at the same index as its fragment in fragmentList.
        mTabs = new Button[4];
        mTabs[0] = (Button) findViewById(R.id.btn_home);
        mTabs[1] = (Button) findViewById(R.id.btn_course);
        mTabs[2] = (Button) findViewById(R.id.btn_me);
        mTabs[3] = (Button) findViewById(R.id.btn_supports);
        // currentIndex is 0 here, so home starts selected.
        mTabs[currentIndex].setSelected(true);
        main_bottom = (LinearLayout) findViewById(R.id.main_bottom);
        initBottomdrable();
    }

    /**
     * Chooses light or dark selector drawables and text colors from isSkinDefault. Only the first
     * three tabs are restyled, and the fourth keeps its layout styling.
     */
    public void initBottomdrable() {
        if (isSkinDefault) {
            Drawable drawable = getResources().getDrawable(R.drawable.tab_home_selector);
            // setCompoundDrawables draws nothing without bounds, so each drawable gets its
            // intrinsic size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTabs[0].setCompoundDrawables(null, drawable, null, null);
            mTabs[0].setTextColor(getResources().getColorStateList(R.color.main_botton_text_color));
            drawable = getResources().getDrawable(R.drawable.tab_course_selector);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTabs[1].setCompoundDrawables(null, drawable, null, null);
            mTabs[1].setTextColor(getResources().getColorStateList(R.color.main_botton_text_color));
            drawable = getResources().getDrawable(R.drawable.tab_me_selector);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTabs[2].setCompoundDrawables(null, drawable, null, null);
            mTabs[2].setTextColor(getResources().getColorStateList(R.color.main_botton_text_color));
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.tab_home_selector_dark);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTabs[0].setCompoundDrawables(null, drawable, null, null);
            mTabs[0].setTextColor(getResources().getColorStateList(R.color.main_botton_text_color_dark));
            drawable = getResources().getDrawable(R.drawable.tab_course_selector_dark);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTabs[1].setCompoundDrawables(null, drawable, null, null);
            mTabs[1].setTextColor(getResources().getColorStateList(R.color.main_botton_text_color_dark));
            drawable = getResources().getDrawable(R.drawable.tab_me_selector_dark);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTabs[2].setCompoundDrawables(null, drawable, null, null);
            mTabs[2].setTextColor(getResources().getColorStateList(R.color.main_botton_text_color_dark));
        }
    }

    /**
     * Stores the listener that onTabClicked calls when the course tab opens.
     */
    public void selectCourse(CourseListListener mCourseListListener) {
        this.mCourseListListener = mCourseListListener;
    }


    int height;
    int width;
    /**
     * Filled in onWindowFocusChanged with the fragment container's measured height.
     */
    int fragmentHeight;
    /*底部背景推高高度*/
    int main_bottomTop;
    /*底部tab距离开始 到底部 距离*/
    int main_bottomHeight;

    /**
     * Implemented by a caller registered through selectCourse.
     */
    public interface CourseListListener {
        void onSelectCourse(String tips);
    }

    /**
     * Maps the button id to a fragment index and then switches. The course and me tabs need
     * isLogin plus current or saved login. Otherwise they open LoginActivity for a result and
     * leave index unchanged, so changeFragment normally returns early and the tab switch happens
     * later in onActivityResult.
     */
    public void onTabClicked(View view) {
        tappedTab = view;
        switch (view.getId()) {
            case R.id.btn_home:
                index = 0;
                initColor();
                break;
            case R.id.btn_course:
                // NeedCallback asks LoginActivity to return a result so the redirect can come back
                // here.
                if (!User.getInstance().isLogin() || !(MyApplication.currentAppLogin || isSavePw)) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("NeedCallback", true);
                    startActivityForResult(intent, LOGIN_REDIRECT_INSIDE);
                } else {
                    if (mCourseListListener != null) {
                        mCourseListListener.onSelectCourse("");
                    }
                    index = 1;
                    initColor();
                }
                break;
            case R.id.btn_me:
                if (!User.getInstance().isLogin() || !(MyApplication.currentAppLogin || isSavePw)) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("NeedCallback", true);
                    startActivityForResult(intent, LOGIN_REDIRECT_INSIDE);
                } else {
                    index = 2;
                    initStatusBarOnlyColor();
                }
                break;
            case R.id.btn_supports:
                // The supports tab needs no login and leaves the status bar color as it is.
                index = 3;
                break;
        }
        changeFragment();
    }

    /**
     * 如果是深色皮肤需要需要重新设置状态栏为浅色
     */
    private void initStatusBarOnlyColor() {
        // A non-default skin hands off to changeCurrentToFuGu and skips the light status bar
        // setup.
        if (!isSkinDefault) {
            changeCurrentToFuGu();
            return;
        }
        if (statusBarView == null) {
            // Looks up the framework's status bar view id by name; the null check below covers
            // devices where no such view is found.
            int i = getResources().getIdentifier("statusBarBackground", "id", "android");
            statusBarView = getWindow().findViewById(i);
        }
        if (statusBarView != null) {
            statusBarView.setBackgroundResource(R.drawable.statubar_color);
        }
    }

    private void initColor() {
        if (!isSkinDefault) {
            changeCurrentToFuGu();
            return;
        }
        if (statusBarView == null) {
            int i = getResources().getIdentifier("statusBarBackground", "id", "android");
            statusBarView = getWindow().findViewById(i);
        }
        if (statusBarView != null) {
            statusBarView.setBackgroundResource(R.drawable.main_color);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results are ignored. After a successful login the tab that asked for it shows.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Replaying the tap re-evaluates the login gate; if it still fails, LoginActivity opens
        // again.
        switch (requestCode) {
            case LOGIN_REDIRECT_INSIDE:
                onTabClicked(tappedTab);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (tipDialog != null) {
            tipDialog.isShowing();
        }
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does not leave at once: it shows the exit confirmation, and only its confirm button
        // finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 点击回退键时弹出退出确认
            dialog("确定退出应用吗?");
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds an exit dialog from a custom layout with a message, a cancel button that only closes
     * it, and a confirm button that cancels downloads and finishes.
     */
    protected void dialog(String content) {
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
        // The window content is replaced after show(), so the layout's views are found through
        // window.findViewById.
        Window window = dlg.getWindow();
        // 设置窗口的内容页面,dialog_exitapp.xml文件中定义view内容
        window.setContentView(R.layout.dialog_exitapp);
        // 为确认按钮添加事件,执行退出应用操作
        TextView tv = (TextView) window.findViewById(R.id.dialog_content);
        tv.setText(content);
        Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
        Button btn_confim = (Button) window.findViewById(R.id.btn_confim);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                //退出前取消进行中的下载
                for (Cancelable cancelable : MyApplication.downloadInfoMap.values()) {
                    // Null entries in the download map are skipped.
                    if (cancelable != null) {
                        cancelable.cancel();
                    }
                }
                // Finishes only this activity; the other entries in MyApplication.activityList are
                // left untouched here.
                finish();

            }
        });
    }

    /*解析manifest中的push配置*/
    private void parseManifests() {
        String packageName = getApplicationContext().getPackageName();
        try {
            // Without GET_META_DATA the metaData bundle comes back null.
            ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (applicationInfo.metaData != null) {
                appid = applicationInfo.metaData.getString("PUSH_APPID");
                appsecret = applicationInfo.metaData.getString("PUSH_APPSECRET");
                appkey = applicationInfo.metaData.getString("PUSH_APPKEY");
            }
        } catch (Exception e) {
            // On failure the push id fields keep their previous values.
            e.printStackTrace();
        }
    }

    private void requestPermission() {
        // Requests storage, phone-state and camera permissions together; the answer arrives in
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE,Manifest.permission.CAMERA}, REQUEST_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION) {

            // Both branches initialize the push SDK, so it starts whatever the user granted.
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED&&grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                PushManager.getInstance().initialize(getApplicationContext(), userPushService);
            } else {
                PushManager.getInstance().initialize(getApplicationContext(), userPushService);
            }

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void initPush() {
        Log.e(TAG, "initializing sdk...");
        PackageManager pkgManager = getPackageManager();
        // 读写 sd card 权限非常重要, android6.0默认禁止的, 建议初始化之前就弹窗让用户赋予该权限
        boolean sdCardWritePermission =
                pkgManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName()) == PackageManager.PERMISSION_GRANTED;
        // read phone state用于获取 imei 设备信息
        boolean phoneSatePermission =
                pkgManager.checkPermission(Manifest.permission.READ_PHONE_STATE, getPackageName()) == PackageManager.PERMISSION_GRANTED;
        // && binds tighter than ||. A missing phone-state permission triggers the request on any
        // SDK level, while missing storage permission does so only from SDK 23 up.
        if (Build.VERSION.SDK_INT >= 23 && !sdCardWritePermission || !phoneSatePermission) {
            requestPermission();
        } else {
            PushManager.getInstance().initialize(this.getApplicationContext(), userPushService);
        }
        // The intent service is registered on both paths, even while the permission request is
        // still pending.
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), PushIntentService.class);
        Log.e(TAG, "initPush_clientid=" + PushManager.getInstance().getClientid(this));
    }

    /**
     * 使用EventBus管理消息判断是否显示底部播放控件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showFloat(FloatBean bean) {
        // Beans whose isPlay is false are ignored, so only a play request opens the floating
        // player.
        if (bean.isPlay()) {
            ff(bean.getCourseBean(), bean.getTotal(), bean.getCurrentPos());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showChangePage(EventChangeFragmnet fragment) {
        // Only channel 0 is handled; it switches back to the home tab.
        int channel = fragment.mCurrentChannelID;
        if (channel == 0) {
            index = 0;
            initColor();
            // Selection is set here as well, so it is correct even when index already equals
            // currentIndex and changeFragment returns early.
            mTabs[currentIndex].setSelected(false);
            mTabs[index].setSelected(true);
            changeFragment();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // EventBus throws when an object registers twice, so registration is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Course in the floating player; null once it is closed or the String event arrives, which
     * stops the minute uploads.
     */
    private CourseBean courseBean;
    /*悬浮球窗口 播放时间*/
    private TextView tvTime;
    /**
     * Shows the course total with a leading colon.
     */
    private TextView listen_total_time;
    /**
     * Also the end marker: refreshTime stops ticking once the displayed text equals it.
     */
    private String classtotal;
    /*时间handler*/
    private Handler handler;
    private DownFileDao downFileDao;
    private NodeSaveDao nodeSaveDao;
    private NstdcProgressDao nstdcProgressDao;

    /**
     * Opens the floating player for a course. It builds a tick handler, resets the flags, starts
     * CourseService with the url and position, adds the float and wires its stop, close and click
     * actions. With an empty URL it returns after the handler and flags are set, before any
     * service start or float. Buttons do nothing until StartBean sets hasStart.
     */
    public void ff(CourseBean mcourseBean, String total, int currentPos) {
        courseBean = mcourseBean;
        classtotal = total;
        // Each call replaces the handler. A what==1 message carries "mm:ss" text, which is shown
        // and then fed back into refreshTime to queue the next tick, giving a one-second loop.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    String text = msg.obj.toString();
                    if (tvTime == null)
                        return;
                    if (text != null) {
                        tvTime.setText(text);
                    }
                    //刷新界面再次发送
                    refreshTime(tvTime.getText().toString());
                }
            }
        };
        // hasStart stays false until the service reports playback via StartBean.
        startCount = true;
        isPlay = true;
        hasStart = false;
        Intent msgIntent = new Intent(MainActivity.this, CourseService.class);
        String path = courseBean.getONLINE_URL();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // This intent is reused for later commands, so every later startService call resends url
        // and pos together with the "state" extra.
        msgIntent.putExtra("url", path);
        msgIntent.putExtra("pos", currentPos);
        startService(msgIntent);
        FloatingView.get().add();
        ImageView stopIv = (ImageView) FloatingView.get().getView().findViewById(R.id.listen_stop);
        ImageView closeIv = (ImageView) FloatingView.get().getView().findViewById(R.id.listen_close);
        ImageView coverIv = (ImageView) FloatingView.get().getView().findViewById(R.id.ivCover);
        TextView name = (TextView) FloatingView.get().getView().findViewById(R.id.listen_name);
        tvTime = (TextView) FloatingView.get().getView().findViewById(R.id.listen_play_time);
        listen_total_time = (TextView) FloatingView.get().getView().findViewById(R.id.listen_total_time);
        Glide.with(MyApplication.getInstance())
                .load(courseBean.getCourse_img())
                .into(coverIv);
        name.setText(courseBean.getCourse_Name());
        // The time view first shows the total, and refreshTime returns on that text, so ticking
        // begins only from newRefreshTime.
        tvTime.setText(classtotal);
        MainActivity.this.currentPos = currentPos;

        listen_total_time.setText(":" + classtotal);
        stopIv.setOnClickListener(v -> {
            // Presses before the service reports start are ignored.
            if (!hasStart) return;
            if (isPlay) {
                //播放状态，暂停
                stopIv.setImageResource(R.mipmap.play);
                isPlay = false;
                msgIntent.putExtra("state", "2");
                startService(msgIntent);
                ToastUtil.showToast("停止播放视频");
                startCount = false;
            } else {
                //暂停状态
                stopIv.setImageResource(R.mipmap.stop);
                isPlay = true;
                msgIntent.putExtra("state", "3");
                startService(msgIntent);
                ToastUtil.showToast("重新播放");
                startCount = true;
                // Queued ticks are dropped before restarting so only one tick chain runs after
                // resume.
                handler.removeMessages(1);
                refreshTime(tvTime.getText().toString());
            }
        });
        closeIv.setOnClickListener(v -> {
            if (!hasStart) return;
            startCount = false;
            // Clearing courseBean stops the minute uploads in refreshTime; startCount=false ends
            // the tick chain.
            courseBean = null;
            msgIntent.putExtra("state", "1");
            /*通知service停止播放视频 移出悬浮球*/
            startService(msgIntent);
            FloatingView.get().remove();
            // Uses the mcourseBean parameter because the courseBean field was just cleared.
            if (mcourseBean.getCourseType().equals("mp4")) {
                if (updateTime != null && time != 0) {
                    // Node text is "00" plus two-digit minute and second, e.g. updateTime {12, 5}
                    // gives "001205". time holds the next tick's value, so time - 1000 matches
                    // updateTime: 725000 ms here.
                    String nodeTime = String.format("%02d%02d%02d", 0, updateTime[0], updateTime[1]);
                    try {
                        playVideoPresenter.uploadTimeNodeWindow(nodeTime, mcourseBean.getCourse_Number(), time - 1000, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }

            }
        });
        // Clicking the float uploads the current node with last argument 1; close and the minute
        // uploads pass 0.
        FloatingView.get().listener(new MagnetViewListener() {
            @Override
            public void onRemove(FloatingMagnetView magnetView) {
            }

            @Override
            public void onClick(FloatingMagnetView magnetView) {
                if (!hasStart) return;
                if (mcourseBean != null && mcourseBean.getCourseType().equals("mp4")) {
                    if (updateTime != null && time != 0) {
                        String nodeTime = String.format("%02d%02d%02d", 0, updateTime[0], updateTime[1]);
                        try {
                            playVideoPresenter.uploadTimeNodeWindow(nodeTime, mcourseBean.getCourse_Number(), time - 1000, 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                }
            }
        });
    }

    /**
     * Gate for the tick loop: false makes refreshTime and newRefreshTime return at once.
     */
    private boolean startCount = true;
    /**
     * Milliseconds of the next tick queued by refreshTime, one second ahead of updateTime.
     */
    int time = 0;// 定义时间 单位 ms

    public void refreshTime(String time) {
        // A paused or closed player breaks the chain here; a tick already queued still updates the
        // text once.
        if (!startCount) return;
        if (time.equals(classtotal)) {
            return;
        }
        // Expects "mm:ss"; text without a colon or with non-digit parts throws.
        String[] rvTime = time.split(":");
        String timeFen = rvTime[0];
        String timeMiao = rvTime[1];
        //需要计算的开始时间
        int fen = Integer.parseInt(timeFen);
        int miao = Integer.parseInt(timeMiao);
        // Example: "02:59" gives 179000 ms, updateTime {2, 59}, then 180000 and the queued text
        // "03:00". If classtotal is "03:00", that next call stops the loop.
        int st = (fen * 60 + miao) * 1000;
        this.time = st;
        updateTime = getMinuteAndSecond(st);
        st = st + 1000;
        this.time = st;
        int[] timeArray = getMinuteAndSecond(st);
        String text = String.format("%02d:%02d", timeArray[0], timeArray[1]);
        Message message = new Message();
        message.what = 1;
        message.obj = text;
        // Uses the handler built in ff, so ff must have run first.
        handler.sendMessageDelayed(message, 1000);
        /*每到整分钟上传一次播放节点*/
        if (miao == 0 && courseBean != null && courseBean.getCourseType().equals("mp4")) {
            String nodeTime = String.format("%02d%02d%02d", 0, updateTime[0], updateTime[1]);
            try {
                playVideoPresenter.uploadTimeNodeWindow(nodeTime, courseBean.getCourse_Number(), this.time - 1000, 0);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
    }

    /**
     * service通知开始播放后刷新时间
     */
    public void newRefreshTime(int time) {
        if (!startCount) return;
        int[] timeArray = getMinuteAndSecond(time + 1);
        String text = String.format("%02d:%02d", timeArray[0], timeArray[1]);
        Message message = new Message();
        message.what = 1;
        message.obj = text;
        handler.sendMessageDelayed(message, 1000);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 获取分钟与秒
     *
     * @param time 时间（单位：ms）
     * @return int[] 结果数组
     */
    private int[] getMinuteAndSecond(int time) {
        int[] result = new int[2];

        time = time / 1000;
        int second = time % 60;
        int minute = (time - second) / 60;
        result[0] = minute;
        result[1] = second;
        return result;
    }

    /*播放状态*/
    boolean isPlay = true;
    /*service通知已开始播放*/
    private boolean hasStart = false;
    /**
     * Minute and second shown before the latest advance; null until the first refreshTime, which
     * keeps the close and click uploads from running.
     */
    int[] updateTime;
    private PlayVideoPresenter playVideoPresenter;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showFloat(String num) {
        if (null != courseBean) {
            //上传记录
            if (courseBean.getCourseType().equals("mp4")) {
                if (updateTime != null && time != 0) {
                    String nodeTime = String.format("%02d%02d%02d", 0, updateTime[0], updateTime[1]);
                    try {
                        playVideoPresenter.uploadTimeNodeWindow(nodeTime, courseBean.getCourse_Number(), time - 1000, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Once courseBean is cleared, later refreshTime calls skip the minute upload.
            courseBean = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showFloat(StartBean bean) {
        // Unlocks the float buttons and starts ticking from the position ff was given.
        hasStart = true;
        newRefreshTime(currentPos);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void skinSetting(SkinBean skinBean) {
        // Reapplies the status bar and tab drawables for the new skin on the main thread.
        isSkinDefault = skinBean.isDefault();
        initStatusBarOnlyColor();
        initBottomdrable();
    }

    /*上传离线学习记录*/
    class SendOfflineThread extends Thread {

        /**
         * Runs off the main thread. Each onResume with network and each network change starts a
         * new one, so runs can overlap.
         */
        public SendOfflineThread() {
        }

        @Override
        public void run() {
            // Both a username and a login are needed before any upload.
            if (!TextUtils.isEmpty(User.getInstance().getUsername()) && User.getInstance().isLogin()) {
                // Each offline row supplies three strings and is posted together with the DAO.
                for (String[] row : nodeSaveDao.findOfflineInfo()) {
                    playVideoPresenter.postOfflineUserStudyData(row[0], row[1], row[2], nodeSaveDao);
                }
                // Entries under "offline" are uploaded one by one; a null map ends the run and an
                // empty one uploads nothing.
                HashMap<String, String> map = nstdcProgressDao.findCourseNum("offline");
                if (null == map) return;
                if (map.size() > 0) {
                    Iterator iter = map.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry entry = (Map.Entry) iter.next();
                        String key = (String) entry.getKey();
                        String val = (String) entry.getValue();
                        LogUtils.e("Nstdc离线上传", "Key = " + key + ", Value = " + val);
                        playVideoPresenter.UploadOfflineTimeNode(key, val);
                    }
                }

            }
        }
    }

    public void showBind() {
        // An open prompt blocks a second one, since onResume can call this repeatedly.
        if (tipDialog != null && tipDialog.isShowing()) {
            return;
        }
        // Neither an outside touch nor back dismisses the dialog and its no button is hidden, so
        // it closes only through the bind button, which then opens BindPhoneActivity.
        tipDialog = new LaunchingWrapTipDialog.Builder(this)
                .setYesClickListener(view -> {
                    if (tipDialog != null)
                        tipDialog.dismiss();
                    Intent intent = new Intent(MainActivity.this, BindPhoneActivity.class);
                    startActivity(intent);
                }).setCancelOutside(false)
                .setCancelable(false)
                .setStrTitle("温馨提示")
                .setStrContent("您的账号尚未绑定手机号")
                .setShowContent(true)
                .setStrYes("去绑定")
                .setNO_STR_VISIBLE(View.GONE)
                .create();
        tipDialog.show();
    }


    /**
     * Static, so it outlives instances; onCreate sets it and onDestroy clears it.
     */
    public static NetworkConnectChangedReceiver.NetLitener netLitener;
}
