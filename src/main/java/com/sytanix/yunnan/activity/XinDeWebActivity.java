/*
 * Downloads a document from the URL in the intent and shows it in a SuperFileView2 page, with the
 * intent's title in the header. A background thread resolves a relative URL against the site host,
 * saves the file under the app's storage, and reports the FileUtils result code to a main-thread
 * Handler. On success or when the file already exists, the handler stores the absolute path in
 * filePath and calls pdfView.show(). The view's path listener then reads filePath back through
 * getFilePath to display the file. The destroyed flag and the handler cleanup in onDestroy keep
 * late download results from touching views after the screen has closed.
 */
package com.sytanix.yunnan.activity;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jylib.base.BaseActivity;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.utils.FileUtils;
import com.sytanix.yunnan.utils.SuperFileView2;
import com.sytanix.yunnan.utils.ToastUtil;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XinDeWebActivity extends BaseActivity implements TbsReaderView.ReaderCallback
{
    private RelativeLayout pdfBackRat;
    private String titleTv;
    private TextView currentPageTv,pdf_titleTv;
    private ProgressBar pdfviewPb;
   private AlertDialog alertDialog;

    private String courseId;

    private String URL="";
    private SuperFileView2 pdfView;
    private String courseUrl;
    /**
     * Touch coordinates from the previous event, used to compare horizontal and vertical movement.
     */
    private int mLastXIntercept,mLastYIntercept;
    private int currentJumpPage=0;
    private int processPage=1;
    private String coursePath="";
    private CountDownTimer mReminderTimer;
    /**
     * Cleared while the one-second reminder countdown runs and set when it finishes.
     */
    private boolean couldChangepage=false;
    private String filename="";
    private boolean destroyed=false;


    @Override
    public void onCallBackAction(Integer arg0, Object arg1, Object arg2) {//预览文件的回调函数
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_pdf);
        //初始化X5内核
        QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {

            }

            @Override
            public void onViewInitFinished(boolean arg0) {
                Log.d("QbSdk"," x5 onViewInitFinished is " + arg0);

            }
        });
        if(getIntent()!=null){
            URL = getIntent().getStringExtra("URL");
            titleTv=getIntent().getStringExtra("Title");
        }
        pdfView = (SuperFileView2) findViewById(R.id.pdfView);
        pdfviewPb = (ProgressBar) findViewById(R.id.pdfviewPb);
        currentPageTv = (TextView) findViewById(R.id.currentPageTv);
        pdf_titleTv = (TextView) findViewById(R.id.pdf_titleTv);
        pdf_titleTv.setText(titleTv);
        pdfBackRat = (RelativeLayout) findViewById(R.id.pdfBackRat);
        pdfView.setOnGetFilePathListener(new SuperFileView2.OnGetFilePathListener() {
            @Override
            public void onGetFilePath(SuperFileView2 mSuperFileView2) {
                getFilePathAndShowFile(mSuperFileView2);
            }
        });
        pdfBackRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mReminderTimer!=null){
                    mReminderTimer.cancel();
                    mReminderTimer=null;
                }
                XinDeWebActivity.this.finish();
            }
        });
        currentJumpPage=0;
        // Any URL containing "http" is used as is; otherwise it is treated as a path on the site
        // host.
        if (URL.contains("http")){
            courseUrl = URL;
        }else {
            courseUrl = "https://www.cadre-learning.example"+URL;
        }
        new Thread(new Runnable() {
            public void run() {

                // The saved file name is the last "/" segment. For example, ".../docs/a.pdf" is
                // saved as "a.pdf".
                String[] urls = courseUrl.split("/");
                // KitKat and later use the app-specific external files folder; older versions use
                // a "file" folder on shared external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    coursePath = getExternalFilesDir("").getAbsolutePath() + "/";
                } else {
                    coursePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/file/";
                }
                // Codes 0 and 1 post a message carrying the file name, and -1 posts a failure. Any
                // other code posts nothing, so the progress bar keeps spinning.
                int downloadcode = FileUtils.downFile(courseUrl, coursePath, urls[urls.length - 1]);
                if (downloadcode == 0) {//下载成功
                    Message message = new Message();
                    message.what = 0;
                    message.obj = urls[urls.length - 1];
                    handler.sendMessage(message);
                } else if (downloadcode == 1)//文件已存在
                {
                    Message message = new Message();
                    message.what = 1;
                    message.obj = urls[urls.length - 1];
                    handler.sendMessage(message);
                } else {
                    if (downloadcode == -1)//下载失败
                    {
                        Message message = new Message();
                        message.what = -1;
                        message.obj = urls[urls.length - 1];
                        handler.sendMessage(message);
                    }
                }
            }
        }).start();

    }
    @Override
    public void intBaseData() {
        // Sets the inherited resid field to the header layout's id.
        resid= R.id.headRl;
    }

    /**
     * Replaces any running countdown with a one-second one. While it ticks, page changes are
     * blocked unless the activity is finishing, and onFinish allows them again.
     */
    private void initReminderTimer() {
        if (mReminderTimer != null) {
            mReminderTimer.cancel();
            mReminderTimer = null;
        }
        mReminderTimer = new CountDownTimer(1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!XinDeWebActivity.this.isFinishing())
                    couldChangepage = false;

            }

            @Override
            public void onFinish() {
                couldChangepage=true;
            }
        }.start();
    }
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ignores results that arrive after onDestroy, because the views may already be
            // released.
            if (destroyed)
                return;
            pdfviewPb.setVisibility(View.GONE);
            switch (msg.what) {
                case 0:
                case 1:
                    // Download and already-present both show the same file; every other code only
                    // shows a network error toast.
                    filename = msg.obj.toString();
                    initPdfview();
                    break;

                default:
                   ToastUtil.showToast("文件查看失败，请检查网络");
                    break;

            }
        }

    };
    public void initPdfview(){
        File file = new File(coursePath,filename);
        Uri uri = Uri.fromFile(file);
        // filePath must be set before show(), because getFilePath returns this field to the view's
        // listener.
        filePath = file.getAbsolutePath();
        pdfView.show();

    }

    /**
     * Builds the page-progress request. For page 3 of 10 this gives
     * {"jysign":"","Data":{"CId":courseId,"Params":[{"m":"PDFPage","v":3},{"m":"PDFTotalPage","v":10}]}}.
     * On a JSONException it returns whatever was built so far.
     */
    public String buildJsonString(int CurrentPage, int TotalPage)
    {
        JSONObject baseReq = new JSONObject();
        try {
            baseReq.put("jysign", "");
            JSONObject datajson = new JSONObject();
            datajson.put("CId", courseId);
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("m", "PDFPage");
            jsonObject1.put("v", CurrentPage);
            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("m", "PDFTotalPage");
            jsonObject2.put("v", TotalPage);
            jsonArray.put(jsonObject1);
            jsonArray.put(jsonObject2);
            datajson.put("Params", jsonArray);
            baseReq.put("Data", datajson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return baseReq.toString();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen directly and reports the key as not consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
  //pdf播放
    private String filePath;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed=true;
        // Drops queued download messages so handleMessage cannot run on a destroyed screen.
        handler.removeCallbacksAndMessages(null);
        if (alertDialog!=null)
            alertDialog.dismiss();
        if (mReminderTimer!=null){
            mReminderTimer.cancel();
            mReminderTimer=null;
        }
        if (pdfView!=null)
            pdfView.onStopDisplay();
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement is counted as horizontal when the x change since the last event exceeds
                // the y change.
                int deltaX = x-mLastXIntercept;
                int deltaY = y-mLastYIntercept;
                if (Math.abs(deltaX)>Math.abs(deltaY)){
                    if (!couldChangepage){
                    }else {
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
            default:
               break;
        }
        // Saves this event's position as the baseline for the next one. The event is always passed
        // on to the normal dispatch.
        mLastXIntercept = x;
        mLastYIntercept = y;
        return super.dispatchTouchEvent(event);
    }

    /**
     * Opens the file in a TbsReaderView after preparing a temp folder under the external cache.
     * openFile runs only when preOpen accepts the "docx" type.
     */
    private void displayFile(File file)
    {
        TbsReaderView mTbsReaderView = new TbsReaderView(this,this);
        Bundle localBundle = new Bundle();
        localBundle.putString("filePath", file.getAbsolutePath());
        File tempF = new File(getExternalCacheDir().getAbsolutePath(), "tempPath/" + file.getName());
        if (!tempF.getParentFile().exists()) {
            tempF.mkdirs();
        }
        localBundle.putString("tempPath", tempF.getAbsolutePath());
        boolean ret;
        ret = mTbsReaderView.preOpen("docx", false);
        if (ret) {
            mTbsReaderView.openFile(localBundle);
        }

    }
    private void getFilePathAndShowFile(SuperFileView2 mSuperFileView2) {
        // Reads filePath, so it relies on initPdfview having already stored the downloaded file's
        // path.
        mSuperFileView2.displayFile(new File(getFilePath()));
    }

    private String getFilePath() {
        return filePath;
    }

}
