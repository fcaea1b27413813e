/*
 * Sets up process-wide state when the app starts, then tries an automatic login. The static
 * initializer configures refresh-layout defaults when the class loads, before any instance exists.
 * onCreate stores the instance and application context in static fields. It then starts crash
 * reporting and xUtils, opens preferences and applies night mode, builds the shared OkHttp client
 * and starts the X5 web core, in that order. Last, it calls submitLogin, which reads saved
 * credentials and may send an asynchronous login; a Result of 1 fills the User singleton and sets
 * currentAppLogin. Push events reach PushHandler through sendMessage, so onCreate must run before
 * any message is sent.
 */
package com.sytanix.yunnan;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import book.utils.AppUtils;
import book.utils.SharedPreferencesUtil;

import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.base.HttpInterceptor;
import com.jylib.cookie.PersistentCookieJar;
import com.jylib.cookie.cache.SetCookieCache;
import com.jylib.cookie.persistence.SharedPrefsCookiePersistor;
import com.jylib.util.JsonUitl;
import com.sytanix.yunnan.bean.FilterEntity;
import com.sytanix.yunnan.bean.User;
import com.sytanix.yunnan.bean.UserInfo;
import com.sytanix.yunnan.db.BaseDBHelper;
import com.sytanix.yunnan.downmanager.DownFileInfo;
import com.sytanix.yunnan.refresh.RefreshLoadLayout;
import com.sytanix.yunnan.utils.ImeiUtils;
import com.sytanix.yunnan.utils.LogUtils;
import com.sytanix.yunnan.utils.SaveDataUtil;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;

import gtpush.PushService;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class MyApplication extends Application {

    /**
     * Download tasks keyed by a string id; being static, the entries are shared by the whole
     * process and outlive any single activity.
     */
    public static HashMap<String, DownFileInfo> downMap = new HashMap<>();  //云岭先锋下载任务表
    /**
     * The xUtils Cancelable handle for each running download, keyed by string, so any code in the
     * process can look a download up and cancel it.
     */
    public static HashMap<String, org.xutils.common.Callback.Cancelable> downloadInfoMap = new HashMap<String,
            org.xutils.common.Callback.Cancelable>();
    /**
     * Created once in onCreate on the main thread, so every message sent through sendMessage is
     * handled on the main looper.
     */
    private static PushHandler handler;
    /**
     * Set at the start of onCreate; getInstance hands this back.
     */
    private static MyApplication myApplication;
    /**
     * Filled in by PushHandler from a what == 1 message and stays null until then.
     */
    public static String ClientId;
    /**
     * PushHandler buffers payloads only while this is non-null.
     */
    public static MainActivity mainActivity;
    /**
     * removeAllActivity finishes the entries; this class never adds or removes entries itself.
     */
    public static List<Activity> activityList = new ArrayList<Activity>();
    /**
     * Push payloads appended by PushHandler, each followed by a newline.
     */
    public static StringBuilder payloadData = new StringBuilder();
    private Class userPushService = PushService.class;
    private static final String APATCH_PATH = "/Dennis.apatch";
    SaveDataUtil saveDataUtil;

    /**
     * Working copies that submitLogin fills from SaveDataUtil at startup.
     */
    boolean isSavePw = false;
    boolean isOut = false;

    String un = "";
    String pw = "";

    /**
     * Set true only after a login response with Result 1; static so any screen can check whether
     * loginRequiest has succeeded in this process.
     */
    public static boolean currentAppLogin;

    static {
        // Runs once when the class loads, before onCreate, so every RefreshLoadLayout and
        // SmartRefreshLayout created later uses these layouts and creators.
        RefreshLoadLayout.setLoadResId(R.layout.layout_refresh_load);
        RefreshLoadLayout.setEmptyResId(R.layout.layout_refresh_empty);

        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @NonNull
            @Override
            public RefreshHeader createRefreshHeader(@NonNull Context context, @NonNull
                    RefreshLayout layout) {
                // Layouts that rely on the default header get a MaterialHeader tinted with
                // colorPrimary.
                MaterialHeader materialHeader = new MaterialHeader(context);
                materialHeader.setColorSchemeResources(R.color.colorPrimary);
                return materialHeader;
            }
        });
        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @NonNull
            @Override
            public RefreshFooter createRefreshFooter(@NonNull Context context, @NonNull RefreshLayout layout) {
                // Default load-more footer, with its icon size fixed at 20.
                ClassicsFooter classicsFooter = new ClassicsFooter(context);
                classicsFooter.setDrawableSize(20);
                return classicsFooter;
            }
        });
        RefreshLoadLayout.setOnEmptyViewListener(new RefreshLoadLayout.OnEmptyViewListener() {
            @Override
            public void onEmpty(final RefreshLoadLayout loadLayout, View emptyView) {
                // The empty layout must contain a LinearLayout with id ll_container; a missing
                // view makes setOnClickListener throw, and a different view type fails the cast.
                LinearLayout ll = (LinearLayout) emptyView.findViewById(R.id.ll_container);
                ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the empty view reruns the layout's first load, which works as a
                        // retry.
                        loadLayout.initialLoad();
                    }
                });
            }
        });
    }

    /**
     * The filter selections live on the application instance, so they survive activity recreation
     * but start as null again after the process restarts.
     */
    public FilterEntity getRankSelectYearFilterEntity() {
        return rankSelectYearFilterEntity;
    }

    public void setRankSelectYearFilterEntity(FilterEntity rankSelectYearFilterEntity) {
        this.rankSelectYearFilterEntity = rankSelectYearFilterEntity;
    }

    public FilterEntity getRankSelectJoinrateFilterEntity() {
        return rankSelectJoinrateFilterEntity;
    }

    public void setRankSelectJoinrateFilterEntity(FilterEntity rankSelectJoinrateFilterEntity) {
        this.rankSelectJoinrateFilterEntity = rankSelectJoinrateFilterEntity;
    }

    public FilterEntity getRankSelectProviceFilterEntity() {
        return rankSelectProviceFilterEntity;
    }

    public void setRankSelectProviceFilterEntity(FilterEntity rankSelectProviceFilterEntity) {
        this.rankSelectProviceFilterEntity = rankSelectProviceFilterEntity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that getInstance and the later init steps see the running instance.
        myApplication = this;
        // 注册到全局的AppStatus追踪器
        AppStatusTracker.init(this);
        initXutils();
        initBugly();
        // getContext returns null until this line runs; the X5 callback below reads this field.
        context = getApplicationContext();
        initPrefs();
        // Must come after initPrefs, because it reads SharedPreferencesUtil.getInstance().
        initNightMode();
        AppUtils.init(this);
        // The static handler is kept if one already exists.
        if (handler == null) {
            handler = new PushHandler();
        }

        //初始化okhttp封装
        String downloadManger = Environment.getExternalStorageDirectory().getPath() +
                "/okHttp_download" + "/";
        // Downloads go to okHttp_download/ under the external storage root. The HTTP cache goes
        // into an okHttp_cache folder, under the external cache dir when getExternalCacheDir is
        // non-null and under the internal cache dir otherwise.
        String cacheManger = getExternalCacheDir() != null ? getExternalCacheDir().getPath() :
                getCacheDir().getPath();//做缓存返回的地址

        // Every timeout is set to 15. The cache is capped at 10 * 1024 * 1024 = 10,485,760 bytes.
        // Cookies persist in shared preferences, so a session survives restarts. The client must
        // be built before submitLogin at the end of onCreate, because loginRequiest calls
        // OkHttpUtil.getDefault.
        OkHttpUtil.init(this)
                .setConnectTimeout(15)//连接超时时间
                .setWriteTimeout(15)//写超时时间
                .setReadTimeout(15)//读超时时间
                .setMaxCacheSize(10 * 1024 * 1024)//缓存空间大小
                .setCacheType(1)//缓存类型
                .setHttpLogTAG("HttpLog")//设置请求日志标识
                .setIsGzip(false)//Gzip压缩
                .setShowHttpLog(true)//显示请求日志
                .setShowLifecycleLog(false)//显示Activity销毁日志
                .setRetryOnConnectionFailure(false)//失败后不自动重连
                .setCachedDir(new File(cacheManger, "okHttp_cache"))//设置缓存文件路径
                .setDownloadFileDir(downloadManger)//文件下载保存路径，默认保存在SD卡
                .setResponseEncoding("UTF-8")//设置全局的服务器响应编码
                .setRequestEncoding("UTF-8")//设置全局的请求参数编码
                .addResultInterceptor(HttpInterceptor.ResultInterceptor)//请求结果拦截器
                .addExceptionInterceptor(HttpInterceptor.ExceptionInterceptor)//请求异常拦截器
                .setCookieJar(new PersistentCookieJar(new SetCookieCache(), new
                        SharedPrefsCookiePersistor(this)))//持久化cookie
                .build();

        /**
         * 初始化 X5 浏览器内核
         */

        QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                // Logs the installed X5 core version using the static context that onCreate set
                // earlier.
                Log.d("QbSdk", " x5 内核版本号:" + QbSdk.getTbsVersion(context));
            }

            @Override
            public void onViewInitFinished(boolean is) {
                // The flag reports whether the X5 view layer finished initializing successfully.
                Log.d("QbSdk", " x5 onViewInitFinished is " + is);
            }
        });

        //使用保存的账号密码自动登录
        submitLogin();
    }

    private void initBugly() {
        // The third argument, false, turns off Bugly's debug mode.
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }

    private void initXutils() {
        // xUtils must be initialized before any x API is used, including the download Cancelables
        // stored in downloadInfoMap.
        x.Ext.init(this);
    }

    private static Context context;

    /**
     * 获取全局context对象
     */
    public static Context getContext() {
        return context;
    }

    protected void initPrefs() {

        // The file name is the package name followed by _preference. It is opened with
        // MODE_MULTI_PROCESS so that other processes of the app reread the same file.
        SharedPreferencesUtil.init(getApplicationContext(), getPackageName() + "_preference",
                Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }

    protected void initNightMode() {
        // The isNight key picks the mode; when the key is missing it defaults to false, which
        // means day mode.
        if (SharedPreferencesUtil.getInstance().getBoolean("isNight", false)) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
    }

    public static synchronized MyApplication getInstance() {
        // Returns the instance stored by onCreate; a new object is made only if none was stored.
        if (myApplication == null) {
            myApplication = new MyApplication();
        }
        return myApplication;
    }

    /**
     * 销毁activity列表中的activity
     */
    public void removeAllActivity() {
        // Each non-null entry is finished; the list itself is not cleared here.
        for (Activity activity : activityList) {
            if (activity != null) {
                activity.finish();
            }
        }
    }

    public static void sendMessage(Message msg) {
        // Forwards to the handler made in onCreate, so handleMessage runs on the main thread
        // whichever thread calls this.
        handler.sendMessage(msg);
    }

    public static class PushHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // what 0 carries a push payload string and what 1 the push client id; any other code
            // is ignored.
            switch (msg.what) {
                case 0:
                    // A payload that arrives while mainActivity is null is dropped, not queued.
                    if (mainActivity != null) {
                        payloadData.append((String) msg.obj);
                        payloadData.append("\n");
                    }
                    break;
                case 1:
                    ClientId = (String) msg.obj;
                    LogUtils.e("MyApplication_ClientId", ClientId);
                    break;
            }
        }
    }

    /**
     * Remembered filter choices for the exam and px screens, held for as long as the application
     * instance lives.
     */
    private FilterEntity examSelectFilterEntity;
    private FilterEntity pxSelectFilterEntity;

    public FilterEntity getExamSelectFilterEntity() {
        return examSelectFilterEntity;
    }

    public void setExamSelectFilterEntity(FilterEntity examSelectFilterEntity) {
        this.examSelectFilterEntity = examSelectFilterEntity;
    }

    public FilterEntity getPxSelectFilterEntity() {
        return pxSelectFilterEntity;
    }

    public void setPxSelectFilterEntity(FilterEntity pxSelectFilterEntity) {
        this.pxSelectFilterEntity = pxSelectFilterEntity;
    }

    private FilterEntity rankSelectYearFilterEntity;
    private FilterEntity rankSelectJoinrateFilterEntity;
    private FilterEntity rankSelectProviceFilterEntity;

    /**
     * 初始化登录信息
     */
    private void submitLogin() {

        // Auto-login needs isSavePw true, a non-empty saved user name and password, and isOut
        // false.
        saveDataUtil = new SaveDataUtil(MyApplication.this);

        isSavePw = saveDataUtil.getIsSavePw();
        isOut = saveDataUtil.getOutLogin();

        if (isSavePw) {
            un = saveDataUtil.getUserName();
            pw = saveDataUtil.getPassWord();
            if (TextUtils.isEmpty(un) || TextUtils.isEmpty(pw)) {
                isSavePw = false;
            }
        }
        if (isSavePw && !isOut) {
            try {
                // The third argument is the MAC address read by ImeiUtils.
                loginRequiest(un, pw, ImeiUtils.getAdresseMAC(MyApplication.this));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    public void loginRequiest(final String account, final String password, String mac) throws
            UnsupportedEncodingException {

        final Map<String, String> map = new HashMap<>();
        map.put("UserID", account);
        map.put("password", password);
        map.put("mac", mac);

        // Sent to the LOGIN endpoint with request type 1 and the three fields above. doAsync
        // returns at once and the outcome arrives in the callback.
        HttpInfo info = HttpInfo.Builder().setUrl(UrlConfigs.LOGIN).addParams(map)
                .setRequestType(1).build();

        OkHttpUtil.getDefault(this).doAsync(info, new com.jylib.callback.Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, JSONException {
                String ret = info.getRetDetail();
                JSONObject jo = new JSONObject(ret);
                // Result arrives as a string. getString throws JSONException when the key is
                // missing and parseInt throws NumberFormatException when the text is not numeric,
                // so a malformed body never reaches the success branch.
                String strResult = jo.getString("Result");
                int Result = Integer.parseInt(strResult);

                // Only Result 1 counts as success; any other value leaves User, the saved flags
                // and currentAppLogin untouched.
                if (Result == 1) {
                    BaseDBHelper.clearInstance();
                    UserInfo userInfo = JsonUitl.stringToObject(ret, UserInfo.class);
                    // The singleton is reset before the new values are copied in, and the account
                    // string is stored both as account and as user name.
                    User.getInstance().reset();
                    User.getInstance().setUserAccount(account);
                    User.getInstance().setUsername(account);
                    User.getInstance().setUserPwd(password);
                    User.getInstance().setTotalCreditshengji(userInfo.getTotalCreditshengji());
                    User.getInstance().setUserBatch_statuscheckshengji(userInfo
                            .getUserBatch_statuscheckshengji());
                    User.getInstance().setAppointCreditshengji(userInfo.getAppointCreditshengji());
                    User.getInstance().setElectiveCreditshengji(userInfo
                            .getElectiveCreditshengji());
                    User.getInstance().setRequiredCreditshengji(userInfo.getRequiredCreditshengji
                            ());
                    User.getInstance().setScoreRank(userInfo.getScoreRank());
                    User.getInstance().setNeedTotaCreditshengji(userInfo.getNeedTotaCreditshengji
                            ());
                    User.getInstance().setNeedRequiredCreditshengji(userInfo
                            .getNeedRequiredCreditshengji());
                    User.getInstance().setTopicPassCount(userInfo.getTopicPassCount());
                    User.getInstance().setTopicCount(userInfo.getTopicCount());
                    User.getInstance().setUserType(userInfo.getUserType());
                    User.getInstance().setUserPhoto(userInfo.getUserPhoto());
                    User.getInstance().setIszwy(userInfo.getIszwy());
                    User.getInstance().setLogin(true);
                    User.getInstance().setUserMobile(userInfo.getUserMobile());
                    // save() runs after every field has been set, so the persisted record includes
                    // all the values copied above.
                    User.getInstance().save();
                    // Clearing the logged-out flag and saving the credentials again lets
                    // submitLogin log in again on the next start.
                    saveDataUtil.setOutLogin(false);
                    saveDataUtil.setUserAndPw(account, password);
                    currentAppLogin = true;
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
            }
        });
    }

    /**
     * Group selections keyed by Integer and held on the application instance; nothing in this
     * class reads or writes the map.
     */
    public Map<Integer, String> selectGroupMap = new HashMap<>();
}
