/*
 * Plays a course web page in a WebView and reports viewing progress to the server while the page
 * is open. A one-minute upload timer advances the shared minute counter and sends it, encrypted,
 * as an HHMMSS time node. A separate five-minute reminder timer posts a message to videoHandler.
 * On the main thread, videoHandler stops the upload timer and shows a "继续播放" prompt. Confirming
 * the prompt starts a fresh upload timer, and cancelling it by touching outside does the same. The
 * counter is never reset, so progress carries on from where it stopped. At start the course info
 * is requested so that an expired login can be detected. onDestroy shuts down the timers, pending
 * messages, the dialog and the WebView.
 */
package com.sytanix.yunnan.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.igexin.sdk.GTServiceManager;
import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.base.BaseActivity;
import com.jylib.callback.Callback;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.bean.User;
import com.sytanix.yunnan.utils.DialogShowUtils;
import com.sytanix.yunnan.utils.LogUtils;
import com.sytanix.yunnan.utils.Operator;
import com.sytanix.yunnan.utils.ToastUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述 h5网页播放界面
 */
public class PlayH5Activity extends BaseActivity{
    private String courseId;
    private WebView mWebView = null;
    private Timer uploadtimer,reminderTimer;

    /**
     * Starts at -1 so the first timer run gives 0, which uploadTimeNode skips. The field is shared
     * across every upload timer created during the activity's life.
     */
    private int minute=-1;

    /**
     * Message code that the reminder task posts and videoHandler matches on.
     */
    private final int MP4_VIDEO_REMINDER = 2000;

    /**
     * Runs on the reminder Timer's background thread. It only posts a message, so the dialog work
     * happens on the thread that owns videoHandler.
     */
    TimerTask Mp4RminderTask = new TimerTask() {
        @Override
        public void run() {
            videoHandler.sendEmptyMessage(MP4_VIDEO_REMINDER);
        }
    };

    AlertDialog alertDialog1 = null;

    /**
     * A Handler built without a Looper binds to the Looper of the constructing thread. Here that
     * is the main thread, because field initializers run while the activity is created.
     */
    private Handler videoHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MP4_VIDEO_REMINDER) {
                // Stops uploads while the prompt is up so that no minutes are counted. The minute
                // counter is left alone, so after a restart the immediate run continues from the
                // last minute. For example, it sends "000600" after minute 5.
                if (uploadtimer != null) {
                    uploadtimer.cancel();
                    uploadtimer.purge();
                    uploadtimer = null;
                }
                // Dismisses any earlier prompt so that only one is on screen when a later reminder
                // fires.
                if (alertDialog1 != null){
                    alertDialog1.dismiss();
                }
                alertDialog1 = new AlertDialog.Builder(PlayH5Activity.this).create();
                // Closing the prompt by touching outside restarts uploads, as the confirm
                // button does.
                alertDialog1.setCanceledOnTouchOutside(true);//设置点击屏幕关闭prDialog
                alertDialog1.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Only cancel, from touching outside or pressing back, reaches this
                        // listener. A plain dismiss does not call it. The null check prevents
                        // starting a second timer if one is already running.
                        if (uploadtimer == null) {
                            uploadtimer = new Timer();
                            uploadtimer.schedule(new RequestTimerTask(), 0, 60*1000);
                        }
                    }
                });
                alertDialog1.show();
                // The custom layout is set after show(), because the dialog's window content has
                // been created by then and is replaced here.
                Window window = alertDialog1.getWindow();
                //设置弹出框样式
                window.setContentView(R.layout.dialog_playnextnode);
                Button btn_conf  = (Button)window.findViewById(R.id.btn_confim);
                TextView dialog_content  = (TextView)window.findViewById(R.id.dialog_content);
                dialog_content.setText("继续播放");
                btn_conf.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog1.dismiss();
                        uploadtimer = new Timer();
                        uploadtimer.schedule(new RequestTimerTask(), 0, 60*1000);
                    }
                });
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_h5);

        uploadtimer = new Timer();
        // The first run (minute 0, not sent) comes when the page opens, then one runs every minute.
        uploadtimer.schedule(new RequestTimerTask(), 0, 1 * 60 * 1000);

        reminderTimer = new Timer();
        // The first reminder comes five minutes after opening, then one every five minutes. This
        // timer is never paused by the prompt.
        reminderTimer.schedule(Mp4RminderTask, 5 * 60 * 1000, 5 * 60 * 1000);

        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        // CourseId feeds both the course-info request and every progress upload.
        courseId = intent.getStringExtra("CourseId");

        GetCourseDetail(courseId);

        mWebView = (WebView) findViewById(R.id.webView);
        mWebView.requestFocus();
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true); // 支持缩放
        settings.setBuiltInZoomControls(true); // 设置出现缩放工具
        settings.setPluginState(WebSettings.PluginState.ON);
        //自适应屏幕
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//缓存模式
        mWebView.getSettings().setDefaultTextEncodingName("gbk");
        mWebView.getSettings().setUserAgentString("Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10_6_4; zh-tw) AppleWebKit/533.16 (KHTML, like Gecko) Version/5.0 Safari/533.16");//设置用户代理，

        mWebView.setWebChromeClient(new WebChromeClient());
        // Exposes this activity to page script under the name montauk. Only methods marked
        // @JavascriptInterface, here back(), can be called from JavaScript.
        mWebView.addJavascriptInterface(this, "montauk");
        mWebView.setDownloadListener(new MyWebViewDownLoadListener());
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.e("----------------------", url);
                // Any URL containing "back" closes the page. The "mobile/back" test can never
                // decide alone, because every such URL also contains "back".
                if (url.contains("mobile/back") || url.contains("back")) {
                    PlayH5Activity.this.finish();
                } else {

                    view.loadUrl(url);
                }
                // Returning true means the WebView does not load the URL itself. The loadUrl call
                // above is what loads it.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                //在页面加载结束时调用。
                super.onPageFinished(view, url);
            }

        });

        // The starting URL goes through the same "back" check, so an intent URL containing it
        // closes the activity without loading anything.
        if (url.contains("mobile/back") || url.contains("back")) {
            PlayH5Activity.this.finish();
        } else {
            mWebView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both timers are cancelled before pending handler messages are removed. This way no
        // reminder can queue a new prompt after the removal.
        if (Mp4RminderTask != null){
            Mp4RminderTask.cancel();
            Mp4RminderTask = null;
        }
        if (reminderTimer != null){
            reminderTimer.cancel();
            reminderTimer.purge();
            reminderTimer = null;
        }
        if (uploadtimer != null) {
            uploadtimer.cancel();
            uploadtimer.purge();
            uploadtimer = null;
        }
        videoHandler.removeMessages(MP4_VIDEO_REMINDER);
        if (alertDialog1 != null) {
            alertDialog1.dismiss();
            alertDialog1 = null;
        }
        // The WebView is destroyed and the field is cleared last, after everything that could
        // still use the activity has been stopped.
        mWebView.destroy();
        mWebView =null;
    }

    // 网页调用返回时关闭当前页面
    @JavascriptInterface
    public void back() {
        finish();
    }


    @Override
    public void intBaseData() {

    }

    private class MyWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // Download links are not handled in the app. They are passed as an ACTION_VIEW intent
            // to whatever app handles the URL.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    class RequestTimerTask extends TimerTask {

        @Override
        public void run() {
            // Runs on the upload Timer's thread, so minute is incremented off the main thread.
            minute++;
            String time="";
            // HHMMSS: minute 3 gives "000300", minute 75 gives "011500".
            time = String.format("%02d%02d00", minute / 60, minute % 60);
            LogUtils.e("task_ipload");
            uploadTimeNode(time, courseId);
        }
    }

    /**
     * 上传视频进度信息
     */
    public void uploadTimeNode(String timenode,String coursenumber) {
        LogUtils.e("uploadTimeNode",timenode);
        // Skips the minute-0 node. Only the very first run of the first timer produces it, because
        // minute only grows.
        if (timenode.equals("000000")) return;
        Map<String, String> params = new HashMap<>();
        try {

            // Each value is encrypted separately. If any encryption throws, the trace is printed
            // and the request is sent with only the parameters put so far.
            String userid= Operator.getInstance().encrypt(User.getInstance().getUsername());
            String coursenumber1 = Operator.getInstance().encrypt(coursenumber);
            String timenode1= Operator.getInstance().encrypt(timenode);
            params.put("userid",userid);
            params.put("coursenumber", coursenumber1);
            params.put("timenode",timenode1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        HashMap<String, String> headers = new HashMap<>();

        OkHttpUtil.getDefault(this)
                .doAsync(
                        HttpInfo.Builder().setUrl("https://www.training-center.example/ipad/default.aspx?method=UploadTimeNode")
                                .addParams(params).addHeads(headers)
                                .setRequestType(1).build(),
                        new Callback() {
                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                String result =  info.getRetDetail();
                                // Each failed upload shows a toast. The node is not retried, and
                                // the next run sends the following minute.
                                ToastUtil.showToast("进度提交失败");
                                LogUtils.e("uploadTimeNode",result);
                            }

                            @Override
                            public void onSuccess(HttpInfo info) throws IOException,
                                    JSONException {
                                String result =  info.getRetDetail();
                                JSONObject object = new JSONObject(result);
                                object.optString("result");
                                LogUtils.e("uploadTimeNode",result);
                            }
                        });
    }

    /**
     * 获取课程信息，登录失效时弹出重新登录提示
     */
    public void GetCourseDetail(String CourseId) {
        Map<String, String> params = new HashMap<>();
            params.put("Id", CourseId);
        HashMap<String, String> headers = new HashMap<>();
        OkHttpUtil.Builder().setCacheSurvivalTime(10)
                .setCacheType(4).build(this)
                .doAsync(
                        HttpInfo.Builder().setUrl("https://www.training-center.example/ipad/default.aspx?method=getUserCourseInfo")
                                .addParams(params).addHeads(headers)
                        .setRequestType(1).build(),
                new Callback() {
                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        String result =  info.getRetDetail();
                        LogUtils.e("GetCourseDetail",result);
                    }

                    @Override
                    public void onSuccess(HttpInfo info) throws IOException,
                            JSONException {
                        String result =  info.getRetDetail();
                        JSONObject object = new JSONObject(result);
                        String resultCode = object.optString("Type");
                        // A Type of "401" in the reply shows the logout dialog, using the context
                        // held by GTServiceManager rather than this activity. Any other reply is
                        // only logged.
                        if("401".equals(resultCode)){
                            DialogShowUtils.showLoginOutDialog(GTServiceManager.context);
                        }else{
                            LogUtils.e("GetCourseDetail",result);
                        }

                    }
                });
    }


    /**
     * 弹出对话框提示该视频已观看满7分钟
     */
    private void showFinishDialog() {

        // Builds a non-cancelable alert saying the video has been watched for 7 minutes. Its only
        // button dismisses it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("友情提示:")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage("该视频已观看满7分钟.")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });

        builder.create().show();
    }
}
