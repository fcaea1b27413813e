/*
 * Runs a timed exam screen. Questions come from a per-user JSON entry in SharedPreferences when
 * the caller asks to continue and an entry for this exam exists; otherwise they come from a
 * GetExam POST. handleData turns them into one ViewPager page each and starts a mm:ss countdown. A
 * Timer thread posts one-second ticks to handlerTime on the main thread, while handlerStopTime
 * starts (1) or stops (0) the timer for lifecycle calls, dialogs and the Back key. Leaving saves
 * examBean with the answers and page into the cache; submitting or running out of time removes
 * that entry and posts the answers, opening the result screen on success.
 */
package exam;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.base.BaseActivity;
import com.jylib.callback.Callback;
import com.jylib.util.JsonUitl;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.activity.ExamResultActivity;
import com.sytanix.yunnan.bean.AnswerItem;
import com.sytanix.yunnan.bean.ExamResultInfo;
import com.sytanix.yunnan.bean.SaveQuestionInfo;
import com.sytanix.yunnan.bean.User;
import com.sytanix.yunnan.event.ExamEvent;
import com.sytanix.yunnan.utils.GsonTools;
import com.sytanix.yunnan.utils.LogUtils;
import com.yuyh.library.imgsel.utils.TimeUtil;
import com.sytanix.yunnan.utils.ToastUtil;
import com.sytanix.yunnan.widget.ViewPagerScroller;
import com.sytanix.yunnan.widget.VoteSubmitViewPager;

import exam.bean.AnSwerInfo;
import exam.bean.ExamBean;
import exam.bean.ItemInfo;
import exam.bean.LocalExamBean;
import exam.bean.ThemeInfo;

import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamContentActivity extends BaseActivity {
    VoteSubmitViewPager viewPager;
    ExaminationSubmitAdapter pagerAdapter;
    SwipeRefreshLayout refreshLayout;

    //考试内容的数据源
    public List<Map<String, SaveQuestionInfo>> list = new ArrayList<>();
    /**
     * Answers that uploadExamination submits and saveDataLoacal copies into examBean; on resume it
     * is refilled from the cached answers that are not null.
     */
    public List<SaveQuestionInfo> questionInfos = new ArrayList<>();
    private boolean needContinue;
    /**
     * One AnSwerInfo per question, in page order; the same list is handed to the adapter and to
     * examBean.
     */
    List<AnSwerInfo> dataItems = new ArrayList<>();
    RelativeLayout examBackRat;
    TextView examTitleTv, timeLimitTv;
    /**
     * Taken from the starting intent and passed on unchanged to the result screen.
     */
    int index;
    /**
     * Remaining countdown; handleData sets both from the time limit and each tick lowers them by
     * one second.
     */
    int minute = 0, second = 0;
    private String ExamID = "";
    AlertDialog showSubmitDlg;
    /**
     * Set while a dialog or the paused lifecycle has halted the countdown, so onResume knows to
     * restart it.
     */
    boolean isPause = false;
    List<View> viewItems = new ArrayList<View>();
    /**
     * Total exam length in seconds; 0 means no limit, in which case the timer is never started or
     * restarted.
     */
    private int time;
    /**
     * Page index restored from the cache; 0 leaves the pager on its first page.
     */
    private int currentpage = 0;
    Timer timer;
    TimerTask timerTask;
    /**
     * Runs once per timer tick on the main thread and lowers the clock by one second. With minute
     * 30, second 0 the tick takes the second == 0 branch and shows 29:59; with minute 1, second 5
     * the next tick shows 01:04 in red.
     */
    Handler handlerTime = new Handler() {

        public void handleMessage(Message msg) {
            if (minute < 2) {
                timeLimitTv.setTextColor(Color.RED);
            } else {
                timeLimitTv.setTextColor(Color.BLACK);
            }

            // At 00:00 the exam ends: the automatic submit is triggered and the timer is cancelled
            // and dropped, so a later startTime builds a fresh one.
            if (minute == 0) {
                if (second == 0) {
                    // isFirst keeps a second submit from starting should another tick reach this
                    // branch before the timer stops.
                    isFirst++;
                    if (isFirst == 1) {
                        showExamTimeEnd();
                    }
                    timeLimitTv.setText("00:00");
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }

                    if (timerTask != null) {
                        timerTask = null;
                    }
                } else {
                    second--;
                    if (second >= 10) {
                        timeLimitTv.setText("0" + minute + ":" + second);
                    } else {
                        timeLimitTv.setText("0" + minute + ":0" + second);
                    }
                }
            } else {
                if (second == 0) {
                    second = 59;
                    minute--;

                    // second is 59 here, so only the minute needs zero padding.
                    if (minute >= 10) {
                        timeLimitTv.setText(minute + ":" + second);
                    } else {
                        timeLimitTv.setText("0" + minute + ":" + second);
                    }

                } else {
                    second--;

                    if (second >= 10) {
                        if (minute >= 10) {
                            timeLimitTv.setText(minute + ":" + second);
                        } else {
                            timeLimitTv.setText("0" + minute + ":" + second);
                        }
                    } else {
                        if (minute >= 10) {
                            timeLimitTv.setText(minute + ":0" + second);
                        } else {
                            timeLimitTv.setText("0" + minute + ":0" + second);
                        }
                    }
                }
            }

        }
    };
    /**
     * Counts ticks that found the clock at 00:00; only the first one submits.
     */
    int isFirst;

    /**
     * Warns the user, then after two seconds removes this exam's saved copy and uploads whatever
     * answers questionInfos holds.
     */
    public void showExamTimeEnd() {
        showToast("考试时间结束！将自动提交考试成绩");
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    deleExam();
                    uploadExamination(questionInfos);//结束自动提交成绩
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, 2000);

    }

    public void setCurrentView(int pos) {
        viewPager.setCurrentItem(pos);
    }

    /**
     * Halts the countdown while the confirmation dialog is up; the width argument is passed on as
     * the dialog type, where 2 means submit and any other value means save and leave.
     */
    public void SumbitExam(String title, String content, int width) {
        isPause = true;
        showExamDialog(title, content, width);
        Message msg = new Message();
        msg.what = 0;
        handlerStopTime.sendMessage(msg);
    }

    /**
     * Time when the exam was set up, used for the time-used figure on the result screen.
     */
    String startTime;

    /**
     * Builds the shared confirm dialog from dialog_exitapp. Cancel restarts the countdown for
     * timed exams. Confirm either submits (dlgType 2) after clearing the saved copy, or saves
     * progress locally and closes the screen.
     */
    public void showExamDialog(String title, String content, final int dlgType) {
        AlertDialog.Builder builderCollect = new AlertDialog.Builder(this);
        final AlertDialog dig = builderCollect.create();
        dig.setCanceledOnTouchOutside(true);
        dig.show();
        Window window = dig.getWindow();
        // 设置窗口的内容页面,dialog_exitapp.xml文件中定义view内容
        window.setContentView(R.layout.dialog_exitapp);
        TextView content_tv = (TextView) window.findViewById(R.id.dialog_content);
        content_tv.setText(content);
        Button btnCancel = (Button) window.findViewById(R.id.btn_cancel);
        Button btnConfirm = (Button) window.findViewById(R.id.btn_confim);


        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dig.dismiss();
                isPause = false;
                // An untimed exam (time 0) has no timer to restart.
                if (time != 0) {
                    Message msg = new Message();
                    msg.what = 1;
                    handlerStopTime.sendMessage(msg);
                }
            }
        });
        // A tap outside the dialog or Back cancels it as the cancel button does, so the countdown
        // goes on.
        dig.setOnCancelListener(dialog -> btnCancel.callOnClick());

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dig.dismiss();
                // The cached entry is removed before the upload starts, so a submitted exam no
                // longer appears among unfinished ones.
                if (dlgType == 2) {
                    try {
                        /**
                         * 确认交卷
                         */
                        deleExam();
                        uploadExamination(questionInfos);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    /**
                     * 考试未完成要对考试内容和答案进行保存。
                     */
                    saveDataLoacal();
                    ToastUtil.showToast("未完成考试已保存到我的测试->未完成列表中");
                    finish();
                }
            }
        });
    }

    /**
     * 如果本地缓存中有考试数据的话，那么就从本地获取,否则走接口。
     */
    public void getDataLoacal() {
        // Cache key is "exam" plus the user name, so each user has one JSON document holding a
        // list of unfinished exams.
        String localStr = sharedPreferences.getString("exam" + User.getInstance().getUsername(), "");
        // The cache is read only when the intent asked to continue; otherwise the exam is fetched
        // from the server.
        if (!TextUtils.isEmpty(localStr) && needContinue) {
            LocalExamBean localExamBean = GsonTools.changeGsonToBean(localStr, LocalExamBean.class);
            List<ExamBean> datas = localExamBean.getExamBeans();
            boolean isExistExam = false;
            for (int i = 0; i < datas.size(); i++) {
                if (ExamID.equals(datas.get(i).getExamID())) {
                    //以该考试id为key的考试信息已保存到本地
                    isExistExam = true;
                    dataItems = datas.get(i).getAnSwerInfos();
                    // Only answered questions are turned back into SaveQuestionInfo entries, so
                    // questionInfos holds just what was chosen before.
                    for (AnSwerInfo a : dataItems) {
                        if (a.getAnswer() != null) {
                            questionInfos.add(new SaveQuestionInfo(a.getQuestionId(), a.getQuestionType(), a.getQuestionName(), a.getAnswer()));
                        }
                    }
                    // Set before handleData, which reads it to move the pager to the saved page.
                    currentpage = datas.get(i).getLastpage();
                    // handleData restarts the countdown from the saved full time limit.
                    handleData(datas.get(i).getTimeLimit(), datas.get(i).getExamTitle(), datas.get(i).getThemeCount(), datas.get(i).getCourseName(), datas.get(i).getPassScore(), datas.get(i).getCourseId(), datas.get(i).getHighscore(), datas.get(i).getCoursenumber());

                }
            }
            if (isExistExam) {
                //已有考试信息
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                // Pull-to-refresh is disabled once content is shown, here and after a network
                // load.
                refreshLayout.setEnabled(false);
            } else {
                //显示加载动画-->网络获取数据
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(true);
                    }
                });
                // No saved entry matches this exam id, so it is loaded from the server.
                getExamContent(ExamID);
            }
        } else {
            //首次考试信息缓存-->网络获取数据
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });
            getExamContent(ExamID);
        }
    }

    /**
     * 考试未交卷，对数据进行保存进行保存
     **/

    public void saveDataLoacal() {
        // Nothing is saved until handleData has built examBean, for example when Back is pressed
        // while the load is still running.
        if (examBean == null) {
            return;
        }
        String localStr = sharedPreferences.getString("exam" + User.getInstance().getUsername(), "");
        // Both branches copy each answer in questionInfos onto the AnSwerInfo with the same
        // question id and store the current pager page as lastpage. They differ only in whether an
        // existing document is read first.
        if (TextUtils.isEmpty(localStr)) {
            //以前没有本地缓存考试数据
            LocalExamBean localExamBean = new LocalExamBean();
            localExamBean.setUserId(User.getInstance().getUsername());
            localExamBean.setCurrentPage(viewPager.getCurrentItem());
            List<ExamBean> examBeans = new ArrayList<>();
            if (questionInfos.size() > 0) {
                //对答案进行刷新。
                for (int i = 0; i < questionInfos.size(); i++) {
                    String qId = questionInfos.get(i).getQuestionId();
                    for (int j = 0; j < examBean.getAnSwerInfos().size(); j++) {
                        if (examBean.getAnSwerInfos().get(j).getQuestionId().equals(qId)) {
                            examBean.getAnSwerInfos().get(j).setAnswer(questionInfos.get(i).getQuestionSelect());
                        }
                    }
                }
            }
            examBean.setLastpage(viewPager.getCurrentItem());
            examBeans.add(examBean);
            localExamBean.setExamBeans(examBeans);
            String localStr1 = GsonTools.createGsonString(localExamBean);
            //保存到本地的为list集合
            sharedPreferences.edit().putString("exam" + User.getInstance().getUsername(), localStr1).commit();
        } else {
            //已有本地缓存考试信息,根据id进行替换
            LocalExamBean localExamBean = GsonTools.changeGsonToBean(localStr, LocalExamBean.class);
            List<ExamBean> examBeans = localExamBean.getExamBeans();
            localExamBean.setCurrentPage(viewPager.getCurrentItem());
            // A saved entry for the same exam id is dropped so the fresh one replaces it rather
            // than adding a duplicate.
            for (int i = 0; i < examBeans.size(); i++) {
                if (ExamID.equals(examBeans.get(i).getExamID())) {
                    //以该考试id为key的考试信息已保存到本地，需要根据id进行替换
                    examBeans.remove(i);
                }
            }
            if (questionInfos.size() > 0) {
                for (int i = 0; i < questionInfos.size(); i++) {
                    String qId = questionInfos.get(i).getQuestionId();
                    for (int j = 0; j < examBean.getAnSwerInfos().size(); j++) {
                        if (examBean.getAnSwerInfos().get(j).getQuestionId().equals(qId)) {
                            examBean.getAnSwerInfos().get(j).setAnswer(questionInfos.get(i).getQuestionSelect());
                        }
                    }
                }
            }
            //重新编辑，保存到本地的为list集合
            examBean.setLastpage(viewPager.getCurrentItem());
            // The saved exam goes to the head of the list, so the most recently saved exam comes
            // first.
            examBeans.add(0, examBean);
            localExamBean.setExamBeans(examBeans);
            String localStr1 = GsonTools.createGsonString(localExamBean);
            // commit writes synchronously, so the data is stored before finish() runs in the
            // dialog's confirm handler.
            sharedPreferences.edit().putString("exam" + User.getInstance().getUsername(), localStr1).commit();
        }
    }

    /**
     * 考试确认交卷，更新数据源[将未完成的测试进行删除。]
     */

    public void deleExam() {
        // Without examBean there is no loaded exam whose id could be matched.
        if (examBean == null) {
            return;
        }
        String localStr = sharedPreferences.getString("exam" + User.getInstance().getUsername(), "");
        if (TextUtils.isEmpty(localStr)) {
            return;
        } else {
            //已有本地缓存考试信息,根据id进行删除
            LocalExamBean localExamBean = GsonTools.changeGsonToBean(localStr, LocalExamBean.class);
            List<ExamBean> examBeans = localExamBean.getExamBeans();
            for (int i = 0; i < examBeans.size(); i++) {
                // Entries of other exams are kept; only those with this ExamID are removed before
                // the list is written back.
                if (ExamID.equals(examBeans.get(i).getExamID())) {
                    //以该考试id为key的考试信息已保存到本地，需要根据id进行删除
                    examBeans.remove(i);
                }
            }

            //重新编辑，保存到本地的为list集合
            localExamBean.setExamBeans(examBeans);
            String localStr1 = GsonTools.createGsonString(localExamBean);
            sharedPreferences.edit().putString("exam" + User.getInstance().getUsername(), localStr1).commit();
        }
    }

    /**
     * An ExamEvent posted on the default EventBus saves progress, delivered on the main thread;
     * events arrive only between onStart and onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void skinSetting(ExamEvent examEvent) {
        saveDataLoacal();
    }

    @Override
    protected void onDestroy() {

        // Stopping the timer and setting the clock to -1 keeps a tick already queued from reaching
        // the 00:00 branch, which would submit the exam after the screen is gone.
        stopTime();
        minute = -1;
        second = -1;

        if (showSubmitDlg != null) {
            if (showSubmitDlg.isShowing()) {
                showSubmitDlg.dismiss();
            }
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * 上传答案至后台
     */
    public void uploadExamination(List<SaveQuestionInfo> data) throws JSONException {
        // Joins the answers into one string: question id, "△", the selection, then "♂" after each.
        // Answers (12, A) and (13, B) give "12△A♂13△B♂"; an empty list sends an empty string.
        StringBuilder builder = new StringBuilder();
        for (SaveQuestionInfo info : data) {
            builder.append(info.getQuestionId() + "△" + info.getQuestionSelect() + "♂");
        }
        submitAnswer(builder.toString());
    }

    /**
     * Exam being taken, as built by handleData; null until then, and the save and delete methods
     * do nothing while it is null.
     */
    ExamBean examBean;

    /**
     * 交卷后台
     */
    public void submitAnswer(String Data) {
        // Posts the exam id, the joined answers, the user name and the current local time as
        // yyyy-MM-dd HH:mm:ss.
        Map<String, String> map = new HashMap<>();
        map.put("ExamID", ExamID);
        map.put("Data", Data);
        map.put("UserID", User.getInstance().getUsername());
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        map.put("Date", date);
        HttpInfo info = HttpInfo.Builder().setUrl("https://training.example/ipad/default.aspx?method=UpdateUserExam").addParams(map).build();
        OkHttpUtil.Builder().build(this).doPostAsync(info, new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                LogUtils.e("submitAnswer", info.getRetDetail());
                String ret = info.getRetDetail();

                JSONObject jsonObject = new JSONObject(ret);
                String type = jsonObject.getString("Type");
                String message = jsonObject.getString("Message");
                // Type "1" means the submit was accepted and its Data object holds the result; any
                // other Type shows the server's Message and keeps the user on this screen.
                if ("1".equals(type)) {
                    Log.e("sx", "httpResult.getType()==");
                    JSONObject jsonObject1 = new JSONObject(info.getRetDetail());
                    String dataString = jsonObject1.getJSONObject("Data").toString();
                    ExamResultInfo resultInfo = (ExamResultInfo) JsonUitl.stringToObject(dataString, ExamResultInfo.class);
                    Log.e("sx", "resultInfo==" + resultInfo.toString());
                    Intent intent = new Intent(ExamContentActivity.this, ExamResultActivity.class);
                    // Time used is the gap between now and startTime, which handleData set.
                    resultInfo.setUserTime(TimeUtil.getTimeDifference(TimeUtil.getNowTime(), startTime));
                    intent.putExtra("EXAM_RESULT", resultInfo);
                    intent.putExtra("index", index);
                    intent.putExtra("ExamID", ExamID);
                    Log.e("sx", "resultInfo==111" + resultInfo.toString());
                    startActivity(intent);
                    // The exam screen closes, so Back from the result screen does not return to
                    // it.
                    finish();
                } else {
                    showToast(message);
                }

            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                showToast(info.getRetDetail());

            }
        });
    }

    @Override
    protected void onPause() {
        // Leaving the foreground stops the countdown; the stop goes through handlerStopTime like
        // every other start and stop.
        isPause = true;
        Message msg = new Message();
        msg.what = 0;
        handlerStopTime.sendMessage(msg);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Only a timed exam that was paused is restarted, and isPause is cleared so a second
        // onResume does nothing.
        if (isPause && time != 0) {
            Message msg = new Message();
            msg.what = 1;
            handlerStopTime.sendMessage(msg);
            isPause = false;
        }
        super.onResume();
    }


    private void startTime() {

        // A running countdown is left as it is, as an already-scheduled TimerTask cannot be
        // scheduled again. stopTime() and the end-of-time branch null both objects, because a
        // cancelled Timer cannot be scheduled again either.
        if (timerTask != null) {
            return;
        }
        if (timer == null) {
            timer = new Timer();
        }

        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = 0;
                    handlerTime.sendMessage(msg);
                }
            };
        }

        if (timer != null && timerTask != null) {
            // Delay 0 makes the first tick fire at once, then every 1000 ms on the Timer's thread;
            // each tick only sends a message, so the clock and TextView change on the main thread.
            timer.schedule(timerTask, 0, 1000);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does not close the screen directly: it stops the countdown and offers to save and
        // leave (dialog type 1), and returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isPause = true;
            showExamDialog("退出提示", "是否放弃考试？", 1);
            Message msg = new Message();
            msg.what = 0;
            handlerStopTime.sendMessage(msg);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Both objects are cancelled and dropped so that the next startTime can build and schedule new
     * ones.
     */
    private void stopTime() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * Applies timer changes in order on the main thread: what 0 stops the countdown, 1 starts it,
     * other values are ignored.
     */
    private Handler handlerStopTime = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    stopTime();
                    break;
                case 1:
                    startTime();
                    break;
            }

            super.handleMessage(msg);
        }

        ;
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_exam_content);
        // initViews must run first, since loading may call handleData at once when the cache is
        // used, and handleData uses the pager and text views.
        initViews();
        loadDatas();
        initListener();
    }

    @Override
    protected void onStart() {
        super.onStart();

        //注册eventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    public void intBaseData() {
        // Gives the inherited resid the header layout id.
        resid = R.id.headRl;
    }

    public void initViews() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeColors(Color.RED);
        viewPager = (VoteSubmitViewPager) findViewById(R.id.vote_submit_viewpager);
        examBackRat = (RelativeLayout) findViewById(R.id.examBackRat);
        examTitleTv = (TextView) findViewById(R.id.examTitleTv);
        timeLimitTv = (TextView) findViewById(R.id.timeLimitTv);
        // Needs viewPager already found, as the replacement scroller is built from its context.
        initViewPagerScroll();
    }

    public void loadDatas() {
        // needContinue defaults to false, so without that extra the exam is always fetched from
        // the server; index defaults to 0.
        ExamID = getIntent().getStringExtra("ExamId");
        needContinue = getIntent().getBooleanExtra("needContinue", false);
        index = getIntent().getIntExtra("index", 0);
        getDataLoacal();


    }

    /**
     * 获取试卷内容
     */
    public void getExamContent(String ExamID) {
        // The header map is empty; only ExamID is sent.
        Map<String, String> head = new HashMap<>();
        Map<String, String> params = new HashMap<>();
        params.put("ExamID", ExamID);
        HttpInfo info = HttpInfo.Builder().setUrl("https://training.example/ipad/default.aspx?method=GetExam").addHeads(head)
                .addParams(params).build();

        OkHttpUtil.Builder().build(this).doPostAsync(info, new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                Log.e("sx", "详情");
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                refreshLayout.setEnabled(false);
                // Expected reply: an object with the exam fields and a ThemeString array whose
                // entries carry ThemeID, ThemeTitle, ThemeType and an ItemString array of
                // ThemeItemFlag and ThemeItemTitle pairs.
                String ret = info.getRetDetail();
                JSONObject jsonObject = new JSONObject(ret);
                String ExamTitle = jsonObject.getString("ExamTitle");
                String TimeLimit = jsonObject.getString("TimeLimit");
                String ThemeCount = jsonObject.getString("ThemeCount");
                String CourseName = jsonObject.getString("CourseName");
                String PassScore = jsonObject.getString("PassScore");
                String Coursenumber = jsonObject.getString("Coursenumber");
                String CourseId = jsonObject.getString("CourseId");
                String highscore = jsonObject.getString("highscore");
                JSONArray ThemeString = jsonObject.getJSONArray("ThemeString");
                List<ThemeInfo> ThemeInfos = new ArrayList<>();
                for (int i = 0; i < ThemeString.length(); i++) {
                    JSONObject jsonObject1 = ThemeString.getJSONObject(i);
                    ThemeInfo themeInfo = new ThemeInfo(jsonObject1.getInt("ThemeID"), jsonObject1.getString("ThemeTitle"), jsonObject1.getString("ThemeType"));
                    List<ItemInfo> itemInfos = new ArrayList<>();
                    JSONArray ItemString = jsonObject1.getJSONArray("ItemString");
                    for (int j = 0; j < ItemString.length(); j++) {
                        JSONObject jsonObject2 = ItemString.getJSONObject(j);
                        ItemInfo itemInfo = new ItemInfo(jsonObject2.getString("ThemeItemFlag"), jsonObject2.getString("ThemeItemTitle"));
                        itemInfos.add(itemInfo);
                    }
                    themeInfo.setItemInfoList(itemInfos);
                    ThemeInfos.add(themeInfo);
                }
                // With no questions handleData is never called, so no page, timer or examBean is
                // set up and nothing can be saved.
                if (ThemeInfos == null || ThemeInfos.size() <= 0) {
                    return;
                }
                // Each ThemeInfo becomes one AnSwerInfo page with its id as a string question id
                // and its items copied as AnswerItem options; the answer stays unset.
                for (ThemeInfo info1 : ThemeInfos) {
                    AnSwerInfo answerInfos = new AnSwerInfo();
                    answerInfos.setQuestionId(String.valueOf(info1.getThemeId()));
                    answerInfos.setQuestionName(info1.getThemeTitle());
                    answerInfos.setQuestionType(info1.getThemeType());
                    List<AnswerItem> answerItemList = new ArrayList<>();
                    //对ItemInfo进行转化
                    for (ItemInfo itemInfo : info1.getItemInfoList()) {
                        AnswerItem answerItem = new AnswerItem();
                        answerItem.setThemeItemFlag(itemInfo.getThemeItemFlag());
                        answerItem.setThemeItemTitle(itemInfo.getThemeItemTitle());
                        answerItemList.add(answerItem);
                    }
                    answerInfos.setAnswerItemList(answerItemList);
                    dataItems.add(answerInfos);
                }
                handleData(TimeLimit, ExamTitle, ThemeCount, CourseName, PassScore, CourseId, highscore, Coursenumber);
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                showToast(info.getRetDetail());
            }
        });
    }

    /**
     * 对考试信息进行处理
     *
     * @param timeLimit
     * @param examTitle
     * @param themeCount
     * @param courseName
     * @param passScore
     */
    public void handleData(String timeLimit, String examTitle, String themeCount, String courseName, String passScore, String courseId, String highScore,
                           String coursenumber) {
        // A new ExamBean is built on each call; saveDataLoacal and deleExam find the cached entry
        // by its ExamID.
        examBean = new ExamBean();
        examBean.setExamID(ExamID);
        examBean.setExamTitle(examTitle);
        examBean.setTimeLimit(timeLimit);
        examBean.setThemeCount(themeCount);
        examBean.setCourseName(courseName);
        examBean.setPassScore(passScore);
        examBean.setCoursenumber(coursenumber);
        examBean.setCourseId(courseId);
        examTitleTv.setText(examTitle);
        examBean.setHighscore(highScore);
        // TimeLimit is in minutes; a value that is not an integer makes parseInt throw.
        time = Integer.parseInt(timeLimit) * 60;
        if (time != 0) {
            // For TimeLimit "45", time is 2700, so minute becomes 45 and second 0; the first tick
            // then shows 44:59.
            minute = time;
            second = 0;
            minute = time / 60;
            second = time - minute * 60;
        }

        // One inflated page per question, matching dataItems by index for the adapter.
        for (int i = 0; i < dataItems.size(); i++) {
            viewItems.add(getLayoutInflater().inflate(
                    R.layout.vote_submit_viewpager_item, null));
        }

        // An untimed exam shows a fixed label and never starts the timer.
        if (time == 0) {
            timeLimitTv.setText("无限制");
        } else {
            Message msg = new Message();
            msg.what = 1;
            handlerStopTime.sendMessage(msg);
        }
        examBean.setAnSwerInfos(dataItems);//获得数据源
        // Recorded for both fresh and resumed exams, so the time used counts from this load.
        startTime = TimeUtil.getNowTime();
        refreshLayout.setRefreshing(false);
        pagerAdapter = new ExaminationSubmitAdapter(this, viewItems, dataItems);
        // Keeping every question as an offscreen page stops the pager from destroying and
        // rebuilding pages as the user moves.
        viewPager.setOffscreenPageLimit(dataItems.size());
        viewPager.setAdapter(pagerAdapter);
        viewPager.getParent().requestDisallowInterceptTouchEvent(false);
        // currentpage is non-zero only after a cache restore.
        if (currentpage != 0) {
            viewPager.setCurrentItem(currentpage);
        }
    }

    private void initViewPagerScroll() {
        try {
            // Swaps ViewPager's private mScroller for ViewPagerScroller by reflection; if the
            // field is missing or cannot be set, the exception is swallowed and the default
            // scroller stays.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            ViewPagerScroller scroller = new ViewPagerScroller(
                    viewPager.getContext());
            mScroller.set(viewPager, scroller);
        } catch (NoSuchFieldException e) {

        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
    }

    public void initListener() {
        // The header back area acts like the Back key: it stops the clock and offers to save and
        // leave.
        examBackRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPause = true;
                showExamDialog("退出提示", "是否放弃考试？", 1);
                Message msg = new Message();
                msg.what = 0;
                handlerStopTime.sendMessage(msg);
            }
        });
    }
}
