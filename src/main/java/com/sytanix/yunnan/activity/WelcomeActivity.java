/*
 * Shows the launch animation and, the first time, a privacy consent dialog before moving on.
 * Consent is stored under "readPermissis" in shared preferences, so later launches skip the dialog
 * and wait for one full pass of the GIF instead. When the wait ends, the single TimerTask either
 * hands the incoming link URI to the MLink router or opens MainActivity. The link routes are
 * registered in initMW, which runs from onCreate before any timer is scheduled. They send
 * logged-in users to a notice page or a course player, and others to login first.
 */
package com.sytanix.yunnan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.magicwindow.MLink;
import cn.magicwindow.MLinkAPIFactory;
import cn.magicwindow.MWConfiguration;
import cn.magicwindow.MagicWindowSDK;
import cn.magicwindow.Session;
import cn.magicwindow.mlink.MLinkCallback;

import com.sytanix.yunnan.MainActivity;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.bean.CourseInfo;
import com.sytanix.yunnan.bean.MyClickSpan;
import com.sytanix.yunnan.bean.User;
import com.sytanix.yunnan.utils.LaunchingTipDialog;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class WelcomeActivity extends Activity implements View.OnClickListener {
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Mirrors the stored consent flag. It starts false, so a missing preference counts as not yet
     * agreed.
     */
    private boolean readPermissis=false;
    private GifImageView launchAnim;
    private GifDrawable gifDrawable;
    Timer timer;
    private LaunchingTipDialog tipDialog;
    /**
     * Request code used to recognise the login result in onActivityResult.
     */
    private static final int LOGIN_REDIRECT_OUTSIDE=2000;

    /**
     * A java.util.TimerTask can be scheduled only once. The code keeps that rule because onCreate
     * schedules it only when consent exists, and the "agree" button only appears when it does not.
     * The task runs on the Timer's background thread, not the UI thread.
     */
    TimerTask task = new TimerTask() {

        @Override
        public void run() {
            // 有外部链接数据时交给MLink路由，否则进入主页
            if(getIntent().getData()!=null){
                // Links that reach the app hand their URI to MLink for routing; each route closes
                // the welcome screen itself, the login route once the login has returned.
                MLinkAPIFactory.createAPI(WelcomeActivity.this)
                        .router(WelcomeActivity.this, getIntent().getData());
            }else {
                Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                startActivity(intent);
                WelcomeActivity.this.finish();
            }

        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_welcome);
        initMW();
        launchAnim = (GifImageView) findViewById(R.id.welcomeGif);
        gifDrawable = (GifDrawable) launchAnim.getDrawable();

        // The dialog cannot be dismissed by tapping outside, so the user must press one of the two
        // buttons. This activity is their click listener, which onClick handles.
        tipDialog = new LaunchingTipDialog.Builder(this)
                .setClickListener(this)
                .setCancelOutside(false)
                .setStrTitle("温馨提示")
                .setStrYes("同意并继续")
                .setStrNo("不同意")
                .create();
        tipDialog.getTv_no().setTextColor(Color.parseColor("#999999"));
        // Makes only the policy title inside the notice clickable; tapping it opens the policy
        // page in WebActivity.
        setTextHighLightWithClick(tipDialog.getTv_content(),"欢迎使用！云南干部在线非常重视您的隐私和个人信息保护。在您使用云南干部在线前，请认真阅读《隐私政策》，您同意并接受全部条款后方可开始使用云南干部在线。", "《隐私政策》", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WelcomeActivity.this, WebActivity.class)
                        .putExtra("URL","http://book.course-vendor.example:8080/update/monotouch/yunnan/privacyPolicyApp.html")
                        .putExtra("Title","隐私政策"));
            }
        });
        // Reads and writes consent in a preference file named after the package.
        sharedPreferences = getSharedPreferences(getPackageName()+"_preference", Context.MODE_MULTI_PROCESS);
        editor = sharedPreferences.edit();
        readPermissis = sharedPreferences.getBoolean("readPermissis", false);
        if (readPermissis){
            timer = new Timer();
            // Delays navigation by the GIF's duration in milliseconds, so the animation plays once
            // before leaving.
            timer.schedule(task, gifDrawable.getDuration());
        }else {
            tipDialog.show();
        }
    }
    //设置部分文字点击事件
    public static void setTextHighLightWithClick(TextView view, String fullStr, String clickStr, View.OnClickListener click){
        view.setClickable(true);
        view.setHighlightColor(0);//设置点击高亮色透明
        view.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableString spannableString = new SpannableString(fullStr);
        Pattern compile = Pattern.compile(clickStr);
        Matcher matcher = compile.matcher(spannableString);
        while (matcher.find()){
            int start = matcher.start();
            int end = matcher.end();
            spannableString.setSpan(new MyClickSpan(click),start,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setGravity(Gravity.TOP | Gravity.LEFT);
        view.setText(spannableString);
    }

    @Override
    public void onDestroy() {
        // Cancelling the timer stops a pending task from opening another screen after this one is
        // gone. Dismissing the dialog keeps it from outliving its window.
        super.onDestroy();// 取消定时器
        if (timer!=null){
            timer.cancel();
        }
        if (tipDialog!=null){
            tipDialog.dismiss();
        }

    }

    @Override
    public void onClick(View v) {
        // "Agree" persists consent synchronously with commit before scheduling a fixed 2000 ms
        // delay. "Disagree" closes the app's entry screen without saving anything, so the dialog
        // returns on the next launch.
        if (v.getId()==R.id.tv_yes){
            tipDialog.dismiss();
            editor.putBoolean("readPermissis",true);
            editor.commit();
            timer = new Timer();
            timer.schedule(task,2000);
        }else if (v.getId()==R.id.tv_no){
            tipDialog.dismiss();
            finish();
        }

    }

    /**
     * Debug mode and share platform 0 are passed to the SDK configuration. The SDK must be
     * initialised and routes registered before the timer task calls router.
     */
    private void initMW(){
        MWConfiguration config = new MWConfiguration(this);
        config
                .setDebugModel(true)
                .setSharePlatform(0)
        ;
        MagicWindowSDK.initSDK(config);
        register(this);
    }
    @Override
    protected void onPause() {
        // Session tracking is paired with onResume so each visible period is reported.
        Session.onPause( this );
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Session.onResume( this );
    }
    /**
     * The default route just closes the welcome screen. The "JyMLink_key" route looks at the
     * "Type" parameter. "Notice" opens WebActivity with the Id appended to the notice URL.
     * "Course" builds a CourseInfo with type "Mp4" and passes it to toplayVideo. Any other type,
     * or null parameters, starts nothing and leaves this screen open.
     */
    private void register(final Context context) {
        MLink.getInstance(context).registerDefault(new MLinkCallback() {
            @Override
            public void execute(Map<String, String> paramsMap, Uri uri, Context context) {
                WelcomeActivity.this.finish();
            }
        });
        MLink.getInstance(context).register("JyMLink_key", new MLinkCallback() {
            @Override
            public void execute(Map<String, String> paramsMap, Uri uri, Context context) {
                if (User.getInstance().isLogin()){
                    if (paramsMap!=null) {
                        String type = paramsMap.get("Type");
                        if (!TextUtils.isEmpty(type) && type.equals("Notice")) {
                            //通知公告
                            Intent intent = new Intent(context, WebActivity.class);
                            intent.putExtra("URL", "https://www.cadre-learning.example/ipad/default.aspx?method=GetNoticeInfoContent?id="+paramsMap.get("Id"));
                            intent.putExtra("Title", paramsMap.get("Title"));
                            // The callback receives its own Context, which may not be an Activity,
                            // so a new-task flag lets startActivity work from it.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            WelcomeActivity.this.finish();
                        } else if (!TextUtils.isEmpty(type) && type.equals("Course")) {
                            //课程
                            CourseInfo info = new CourseInfo();
                            info.setCourseId("" + paramsMap.get("Id"));
                            info.setCourseType("Mp4");
                            toplayVideo(info, context);
                        }
                    }
                }else {
                    //跳转登陆
                    Intent intent = new Intent(WelcomeActivity.this,LoginActivity.class);
                    intent.putExtra("NeedCallback",true);
                    // Not logged in: login runs for a result, and the link is resumed in
                    // onActivityResult.
                    startActivityForResult(intent,LOGIN_REDIRECT_OUTSIDE);
                }

            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed login leaves the user on this screen.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == LOGIN_REDIRECT_OUTSIDE){
            Log.e("sx", "启动");
            // After a successful login this opens MainActivity, not the linked item.
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }

    }
    /**
     * The type checks are independent; a later match would replace the intent. For example, "Mp4"
     * from the course route matches "mp4" ignoring case, so PlayVideoActivity receives the
     * CourseId. For "h5", a relative online URL gets the site's host prepended.
     */
    private void toplayVideo(CourseInfo info,Context context){
        Intent intent = null;
        String courseType = info.getCourseType();
        if("mp4".equalsIgnoreCase(courseType) || "JYAicc".equals(courseType))
        {
            intent = new Intent(context,PlayVideoActivity.class);
            intent.putExtra("CourseId", info.getCourseId());
        }
        if("h5".equals(courseType))
        {
            intent = new Intent(context,PlayH5Activity.class);
            if(info.getOnlineUrl().contains("http"))
                intent.putExtra("url", info.getOnlineUrl());
            else
                intent.putExtra("url", "https://www.cadre-learning.example"+info.getOnlineUrl());
            intent.putExtra("CourseId", info.getCourseId());
        }
        startActivity(intent);
        finish();
    }
}
