/*
 * Plays one course's video and shows its details, node list and comment panel as three tabs, for
 * either a single video (course type "mp4") or a list of nodes (course type "JYAicc"). onCreate
 * reads the course from the Intent, builds the views, starts a reminder timer and then either
 * plays at once when a node position was passed in, or asks the presenter for course details;
 * onCourseDetail then checks the network before it calls playVideo. Node changes all run through
 * the list's item click listener, which saves the old node's position, reschedules the reminder
 * and seeks the new node. Study progress is kept in local DAOs and posted through the presenter on
 * node change, completion and onPause. Downloads are queued on the DownManager singleton, whose
 * callbacks redraw the download button, while a background thread polls login status and sends the
 * user to the login screen when polling ends on "offline".
 */
package com.sytanix.yunnan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.sytanix.yunnan.AppConstants;
import com.sytanix.yunnan.ChnnelCallBack;
import com.sytanix.yunnan.MyApplication;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.adapter.NodeItemAdapter;
import com.sytanix.yunnan.bean.CourseBean;
import com.sytanix.yunnan.bean.FloatBean;
import com.sytanix.yunnan.bean.Node;
import com.sytanix.yunnan.bean.User;
import com.sytanix.yunnan.db.DownCourseIndoDao;
import com.sytanix.yunnan.db.DownFileDao;
import com.sytanix.yunnan.db.DownFinishCourseDao;
import com.sytanix.yunnan.db.NodeProgressDao;
import com.sytanix.yunnan.db.NodeSaveDao;
import com.sytanix.yunnan.db.NstdcProgressDao;
import com.sytanix.yunnan.downmanager.DownFileInfo;
import com.sytanix.yunnan.downmanager.DownManager;
import com.sytanix.yunnan.ijkplayer.VideoControlView;
import com.sytanix.yunnan.present.PlayVideoCommentController;
import com.sytanix.yunnan.present.PlayVideoPresenter;
import com.sytanix.yunnan.utils.Filehelper;
import com.sytanix.yunnan.utils.LogUtils;
import com.sytanix.yunnan.utils.NetworkStatus;
import com.sytanix.yunnan.utils.ScreenRotateUtil;
import com.sytanix.yunnan.utils.ToastUtil;
import com.sytanix.yunnan.widget.DownloadProgressButton;
import com.sytanix.yunnan.widget.MyRatingBar;

import exam.ExamContentActivity;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;

/**
 * Receives the presenter's detail, score and progress callbacks and the DownManager progress
 * callback, all on this one instance. The fields below are shared by the UI callbacks, the
 * completion listener, the timer task and two background thread types, so their order of
 * assignment matters.
 */
public class PlayVideoActivity extends Activity implements View.OnClickListener, ChnnelCallBack.CourseCurrentScoreCallBack, ChnnelCallBack.CourseDetailCallBack, ChnnelCallBack.CourseCurrentProgressCallBack, DownManager.DownloadListener {
    /**
     * Prefix joined to any video URL that does not start with "http" in playVideo and courseDown;
     * playNextNode instead tests whether the node URL contains "http".
     */
    private String uriHead = "https://www.course-site.example";
    /**
     * Created in initview only when info is already non-null there. onCourseDetail writes the
     * user's own rating, commit button and rating text through it.
     */
    PlayVideoCommentController playVideoCommentController;
    private LinearLayout detail_column, nodeview_column, comment_column;
    private TextView detail_column_tx, nodeview_column_tx, comment_column_tx, getscoreTv, examScoreTv;// 三个tab，以及课程分数
    private ImageView cursor1, cursor2, cursor3;            // 三个tab下的短线
    private ScrollView layout_detail;
    private LinearLayout listen_courseLL, layout_nodelv, layout_evaluate;// 听课按钮；可学小节布局；评论布局
    /**
     * Comes from the "info" Intent extra and is replaced by the bean that onCourseDetail receives.
     * When only a CourseId extra is given, a fresh bean that holds just the course number is used
     * until the details arrive.
     */
    private CourseBean info = null;
    /**
     * Node now playing. The item click listener ignores clicks while this node's id is empty, so
     * playVideo assigns it before it calls performItemClick for the first time.
     */
    private Node node = new Node();
    RelativeLayout examRat;
    /**
     * Set to true by playVideo right before its performItemClick, so that a click on the node
     * already held in node still goes through the listener; the listener resets it to false.
     */
    private boolean auto = false;   //是否自动播放下一小节
    /**
     * Read from DownFinishCourseDao in onResume; when true, courseDown only shows a toast and sets
     * the label.
     */
    private boolean finishCourse; // 视屏是否下载完成
    private String intentCourseId; // 传入的课程id
    /**
     * Portrait height of the video view, measured on the first switch to landscape and handed back
     * to setNormalScreen on the return to portrait.
     */
    private int hight; // 用于切换全屏,恢复竖屏时记录控件原来的高度值
    /**
     * Decides whether the progress tip listener opens showProgressDialog; it is true while the
     * course progress or gained credit is under 100 and false once it reaches 100 or an mp4
     * finishes.
     */
    private boolean isShowProgress; // 进度显示
    /**
     * A value of -1 means no node is selected, or that the activity was not opened with a
     * NODEPOSITION extra. A value other than -1 in intentPosition makes playVideo, onPause and
     * courseDown follow their download-page paths.
     */
    private int nodePosition = -1, intentPosition = -1; // 当前节点在nodelist中的位置; 下载课程界面传递的节点位置
    private List<Node> nodeList = new ArrayList<>(); // Node列表
    private ListView node_listview;
    private NodeItemAdapter nodeItemAdapter; // Node列表的适配器
    private NodeSaveDao nodeSaveDao;// 节点进度保存数据库
    private NodeProgressDao nodeProgressDao; // 节点进度保存数据库
    private NstdcProgressDao nstdcProgressDao;// 进度保存数据库
    private DownFinishCourseDao downFinishCourseDao; // 已下载完成的课程
    private DownFileDao downFileDao; // 下载信息
    private DownCourseIndoDao downCourseIndoDao; //下载课程信息表
    private DownFinishCourseDao downFinishDao;
    private PlayVideoPresenter playVideoPresenter;
    private VideoControlView videoControlView;
    private DownloadProgressButton down; // 下载课程按钮
    private Button course_exam; //考试按钮
    /**
     * The single Timer created in onCreate. It is cancelled and nulled when an mp4 completes and
     * in onDestroy, and playNextNode and the reminder dialog schedule new tasks on it.
     */
    private Timer timer;
    private mP4TimerTask mP4TimerTask;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * True while the comment tab is shown, so that onConfigurationChanged keeps the exam and
     * download buttons hidden on the return to portrait.
     */
    private boolean showComment = false; // 是否处于评论页
    /**
     * Loop condition of CheckLoginThread. onPause and onDestroy clear it, and onResume sets it
     * again and starts a new thread.
     */
    private boolean Activity_Survive = true; // 界面是否存活

    private TextView courseName, teacher, course_description, course_count;// 课程名字，讲师，描述，学习人数
    private TextView course_score, course_credit, course_duration, course_progress; // 课程总评分，总学分，总时长，浏览进度
    private MyRatingBar course_ratingBar;

    //听课按钮和图片
    private TextView tvListener; //听课按钮
    private ImageView ivListener; //综合评价左边图片

    //-------切换皮肤需要的数据------
    public boolean isSkinDefault ;  //默认皮肤
    public boolean isswitchButton;
    AlertDialog alertDialog1;
    /**
     * Keeps the listener that init_node_video creates, so that the wrapper onCreate installs
     * afterwards can call it once the end time has been uploaded.
     */
    private ChnnelCallBack.VideoCompelteInterface nodeCompleteListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Two flags are read here: isswitchButton chooses which mobile-data dialog onCourseDetail
        // shows, and SKINSETTING chooses the colour of the listen button in initview.
        sharedPreferences = getSharedPreferences(getPackageName() + "_preference", Context.MODE_MULTI_PROCESS);//创建sharedPreferences对象
        editor = sharedPreferences.edit();
        isswitchButton = sharedPreferences.getBoolean("isswitchButton",false);
        isSkinDefault = sharedPreferences.getBoolean("SKINSETTING",false);
        setContentView(R.layout.activity_play_video);

        EventBus.getDefault().post("");
        // Registered in the application's activity list here; onDestroy removes it again.
        MyApplication.activityList.add(this);
        info = (CourseBean) getIntent().getSerializableExtra("info");
        intentPosition = getIntent().getIntExtra("NODEPOSITION", -1);
        intentCourseId = getIntent().getStringExtra("CourseId");
        // A non-empty CourseId extra overrides the bean's course number and creates a bean when
        // none was passed. The same id is the one initdata hands to GetCourseDetail.
        if (!TextUtils.isEmpty(intentCourseId)) {
            if (info == null) {
                info = new CourseBean();
            }
            info.setCourse_Number(intentCourseId);
        }
        initview();
        // The timer comes before initdata: a local file plays at once and playNextNode schedules on it.
        timer = new Timer();
        mP4TimerTask = new mP4TimerTask();
        // The task first runs after 300000 ms and then every 300000 ms, which is five minutes.
        // Each run posts MP4_VIDEO_REMINDE to videoHandler on the main thread.
        timer.schedule(mP4TimerTask, 300000,300000);
        initdata();
        // Replaces the completion listener that initdata set in init_node_video and then calls it.
        videoControlView.setVideoCompelteListener(new ChnnelCallBack.VideoCompelteInterface() {
            @Override
            public void VideoCompelteListener() {
                // The video has reached its end when this runs, so the current position in
                // milliseconds is used as the total watched time.
                int totalTime = videoControlView.videoView.getCurrentPosition();
                // The milliseconds are formatted as a time of day after the default zone's raw
                // offset is taken off, which turns the count into hours, minutes and seconds in
                // local time. The colons and spaces are then removed. For example, 3725000 ms
                // gives "01:02:05" and then "010205".
                String endtime = new SimpleDateFormat("HH:mm:ss").format(totalTime - TimeZone.getDefault().getRawOffset()).replace(":", "").replace(" ", "");
                try {
                    playVideoPresenter.uploadTimeNode(endtime, info.getCourse_Number(),totalTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The upload sits in its own try block, so the node or mp4 completion logic still
                // runs when the upload throws.
                nodeCompleteListener.VideoCompelteListener();
            }
        });

    }

    @Override
    public void onCourseCurrentProgress(String cp, String gc) {
        // Progress is shown with two decimals, so "87.5" becomes "87.50%". parseDouble throws when
        // cp or gc is null or not a number.
        Double progress = Double.parseDouble(cp);
        DecimalFormat df = new DecimalFormat("0.00");
        String nameStr = df.format(progress);
        course_progress.setText(nameStr + "%");
        // 如果浏览进度为满，点击播放时，不需要再弹出提示对话框
        if (progress < 100) {
            isShowProgress = true;
        } else {
            isShowProgress = false;
        }
        // Gained credit is shown with one decimal, so "3" becomes "3.0分".
        Double gainscore = Double.parseDouble(gc);
        DecimalFormat df1 = new DecimalFormat("0.0");
        String nameStr1 = df1.format(gainscore);
        getscoreTv.setText(nameStr1+ "分");
    }

    @Override
    public void onCourseCurrentScore(String avgScore) {
        // The star bar takes the parsed float, while the text keeps the server's string unchanged.
        course_ratingBar.setStar(Float.parseFloat(avgScore));
        course_score.setText(avgScore + "分");
    }

    //-------警告----
    public void isNoWifiAlert(Context mContext) {
        // Mobile-data dialog for the isswitchButton case. It cannot be cancelled, and its only
        // button closes the activity, so nothing is played.
        AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
        alert.setTitle("警告").setIcon(android.R.drawable.ic_dialog_alert).setMessage("当前为蜂窝网络无法播放和下载视频，如果想播放和下载视频，请前往个人中心修改设置").setCancelable(false);
        alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PlayVideoActivity.this.finish();
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * 初始化控件
     */
    private void initview() {
        // Binds every view the other methods use and wires their clicks to onClick. It must run
        // before initdata, which fills node_listview and uses videoControlView.
        tvListener = (TextView) findViewById(R.id.tvListener);
        ivListener = (ImageView) findViewById(R.id.ivListener);


        videoControlView = (VideoControlView) findViewById(R.id.common_videoView);
        detail_column = (LinearLayout) findViewById(R.id.detail_column);
        nodeview_column = (LinearLayout) findViewById(R.id.nodeview_column);
        comment_column = (LinearLayout) findViewById(R.id.comment_column);

        examScoreTv = (TextView) findViewById(R.id.examScoreTv);

        comment_column_tx = (TextView) findViewById(R.id.comment_column_tx);
        nodeview_column_tx = (TextView) findViewById(R.id.nodeview_column_tx);
        detail_column_tx = (TextView) findViewById(R.id.detail_column_tx);
        getscoreTv = (TextView) findViewById(R.id.getscoreTv);

        cursor1 = (ImageView) findViewById(R.id.cursor1);
        cursor2 = (ImageView) findViewById(R.id.cursor2);
        cursor3 = (ImageView) findViewById(R.id.cursor3);
        examRat = (RelativeLayout) findViewById(R.id.examRat);

        layout_detail = (ScrollView) findViewById(R.id.layout_detail);
        layout_nodelv = (LinearLayout) findViewById(R.id.layout_nodelv);
        layout_evaluate = (LinearLayout) findViewById(R.id.layout_evaluate);


        course_exam = (Button) findViewById(R.id.course_exam);
        listen_courseLL = (LinearLayout) findViewById(R.id.listen_courseLL);

        courseName = (TextView) findViewById(R.id.courseName);

        course_ratingBar = (MyRatingBar) findViewById(R.id.course_RatingBar);
        course_score = (TextView) findViewById(R.id.course_score); // 课程分数
        course_count = (TextView) findViewById(R.id.course_count);// 课程浏览人数
        teacher = (TextView) findViewById(R.id.teacher); // 课程教师
        course_credit = (TextView) findViewById(R.id.course_credit);// 课程学分
        course_duration = (TextView) findViewById(R.id.Course_Duration);// 课时
        course_progress = (TextView) findViewById(R.id.course_progress); // 浏览进度
        course_description = (TextView) findViewById(R.id.course_description); // 课程描述

        down = (DownloadProgressButton) findViewById(R.id.course_down); // 下载课程按钮
        down.setCurrentText("点击下载");
        down.setShowBorder(true);
        node_listview = (ListView) findViewById(R.id.node_list);
        // info is null here when neither the "info" nor the CourseId extra was given, and then no
        // comment controller is created.
        if(info!=null){
            playVideoCommentController = new PlayVideoCommentController(PlayVideoActivity.this, findViewById(R.id.layout_evaluate),
                    info.getCourse_Number(), this, false);
        }

        detail_column.setOnClickListener(this);  // 课程详情
        nodeview_column.setOnClickListener(this); // 可学章节
        comment_column.setOnClickListener(this); // 综合评价
        down.setOnClickListener(this);  // 下载课程
        course_exam.setOnClickListener(this); // 课程考试
        listen_courseLL.setOnClickListener(this); // 听课按钮

        // The activity becomes the DownManager's progress listener. onDownloadProgressChange drops
        // events that belong to other courses by comparing course names.
        DownManager.getInstance().setDownloadProgressListener(this);

        //-----切换皮肤
    if(isSkinDefault) {
        listen_courseLL.setBackgroundColor(Color.parseColor("#ff822c"));
    }else{
        listen_courseLL.setBackgroundColor(Color.parseColor("#9A7E5E"));
    }
    }



    /**
     * 初始化对象
     */
    private void initdata() {
        // Creates the DAOs and the presenter, wires the node list, and then either plays the
        // Intent's course or fetches the course details. The presenter gets this activity as
        // context and as its callbacks, plus the shared progress DAOs.
        downCourseIndoDao = new DownCourseIndoDao();
        downFinishDao = new DownFinishCourseDao();
        nstdcProgressDao = new NstdcProgressDao();
        nodeProgressDao = new NodeProgressDao();
        nodeSaveDao = new NodeSaveDao();
        downFileDao = new DownFileDao();
        downFinishCourseDao = new DownFinishCourseDao();
        playVideoPresenter = new PlayVideoPresenter(this, this, nstdcProgressDao, nodeSaveDao, this);
        nodeItemAdapter = new NodeItemAdapter(this);
        node_listview.setAdapter(nodeItemAdapter);
        // Every node change goes through this listener: user taps, playVideo's first selection and
        // the next-node dialog's performItemClick.
        node_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The loading bar is shown before the guards below, so it also appears when the
                // click is then ignored.
                videoControlView.progressBar.setVisibility(View.VISIBLE);

                // 如果该节点数据为空，则不进行任何操作
                if (TextUtils.isEmpty(node.getNodeID()))
                    return;

                // 如果该课程已经在播放，则不进行任何操作
                if (node.getNodeID().equals(nodeItemAdapter.getItem(position).getNodeID()) && !auto) {
                    ToastUtil.showToast("该课程已经在播放了！");
                    return;
                }

                auto = false;
                // 代表切换了播放视频，将之前节点的进度保存下来
                if (!node.getNodeID().equals(nodeItemAdapter.getItem(position).getNodeID())) {
                    // The old node's position is saved only when a different node is picked. The
                    // thread copies nodePosition when it is built, before the assignment below, so
                    // its record carries the old index.
                    int currentPosition = videoControlView.videoView.getCurrentPosition();
                    NodeSave_UploadThread nodeSaveThread = new NodeSave_UploadThread(info.getCourse_Number(), node, currentPosition);
                    nodeSaveThread.start();
                }
                nodePosition = position;
                nodeItemAdapter.selected(position);
                // nodePosition, the adapter's highlight and node all change together here, so the
                // completion dialog later steps on from the same index.
                node = nodeItemAdapter.getItem(position);
                // 播放下一个小节内容
                playNextNode(info.getCourseName(), node);
                // Periodic time updates are labelled with this node's name and id, so each upload
                // belongs to the node now playing.
                videoControlView.setUpdateSigleTime(info, playVideoPresenter, info.getCourseType(), node.getNodename(), node.getNodeID(), node);
            }
        });
        // This call must come before onCreate wraps the completion listener. It stores
        // nodeCompleteListener, and the wrapper would find that field still null if the order were
        // reversed.
        init_node_video();
        // 登录状态检测 每隔30秒检测一次
        if ((NetworkStatus.getNetWorkStatus(this) > 0) && (User.getInstance().getUsername() != null)) {
            // The polling thread starts only when the network status is above 0 and a username
            // exists.
            CheckLoginThread checkLoginThread = new CheckLoginThread(this);
            checkLoginThread.start();
        }
        // 进入播放视频页面
        if (intentPosition != -1) {
            // 播放
            playVideo(info);
        } else if (NetworkStatus.getNetWorkStatus(PlayVideoActivity.this) > 0) {
            // 刷新进度
            playVideoPresenter.GetCourseDetail(intentCourseId);
        } else {
            // Offline without a download position, only this toast appears and nothing is played
            // or fetched.
            ToastUtil.showToast("网络连接失败.");
        }

        // The control bar's back arrow behaves like the hardware back key, and its switch button
        // toggles the orientation.
        videoControlView.videoControl_back.setOnClickListener(view -> finishPage());
        // 切换播放模式按钮触发
        videoControlView.screenSwitchBtn.setOnClickListener(view -> switchScreen());
    }

    /**
     * viewpage点击事件
     */
    boolean nextDialogShow = false;
    AlertDialog dialog=null;
    /**
     * Each tab button colours its own title, shows its layout and its underline, and hides the
     * other two. The comment tab also hides the exam, listen and download buttons and sets
     * showComment.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detail_column:
                showComment=false;
                detail_column_tx.setTextColor(getResources().getColor(R.color.colorPrimary));
                comment_column_tx.setTextColor(getResources().getColor(R.color.black));
                nodeview_column_tx.setTextColor(getResources().getColor(R.color.black));
                //设置内容显示
                layout_detail.setVisibility(View.VISIBLE);
                layout_nodelv.setVisibility(View.GONE);
                layout_evaluate.setVisibility(View.GONE);
                //设置底部短线
                cursor1.setVisibility(View.VISIBLE);
                cursor2.setVisibility(View.GONE);
                cursor3.setVisibility(View.GONE);
                // The exam button is shown only when ExamId is neither empty nor "0";
                // onCourseDetail and onConfigurationChanged apply the same rule.
                if(TextUtils.isEmpty(info.getExamId())||info.getExamId().equals("0")){
                    course_exam.setVisibility(View.GONE);
                }else{
                    course_exam.setVisibility(View.VISIBLE);
                }
                // The listen button is visible only when Canlisten equals "1".
                if ("1".equals(info.getCanlisten())) {

                    listen_courseLL.setVisibility(View.VISIBLE);
                } else {
                    listen_courseLL.setVisibility(View.GONE);
                }
                break;
            case R.id.nodeview_column:
                showComment=false;
                nodeview_column_tx.setTextColor(getResources().getColor(R.color.colorPrimary));
                comment_column_tx.setTextColor(getResources().getColor(R.color.black));
                detail_column_tx.setTextColor(getResources().getColor(R.color.black));

                layout_nodelv.setVisibility(View.VISIBLE);
                layout_detail.setVisibility(View.GONE);
                layout_evaluate.setVisibility(View.GONE);
                //设置detail下面短线
                cursor1.setVisibility(View.GONE);
                cursor3.setVisibility(View.GONE);
                cursor2.setVisibility(View.VISIBLE);
                break;
            case R.id.comment_column:
                showComment=true;
                course_exam.setVisibility(View.GONE);
                listen_courseLL.setVisibility(View.GONE);
                comment_column_tx.setTextColor(getResources().getColor(R.color.colorPrimary));
                nodeview_column_tx.setTextColor(getResources().getColor(R.color.black));
                detail_column_tx.setTextColor(getResources().getColor(R.color.black));

                layout_evaluate.setVisibility(View.VISIBLE);
                layout_detail.setVisibility(View.GONE);
                layout_nodelv.setVisibility(View.GONE);
                //设置detail下面的短线
                cursor1.setVisibility(View.GONE);
                cursor3.setVisibility(View.VISIBLE);
                cursor2.setVisibility(View.GONE);
                down.setVisibility(View.GONE);
                break;
            case R.id.listen_courseLL:
                // The course and the current play position are packed into a FloatBean so that
                // another screen can keep playing from that point.
                FloatBean playBean = new FloatBean();
                playBean.setCourseBean(info);

                String total = videoControlView.videoTotalTimeText.getText().toString();
                playBean.setPlay(true);
                playBean.setTotal(total);
                playBean.setCurrentPos(videoControlView.videoView.getCurrentPosition());
                // A total time of "00:00" means no video length is known, so no event is posted;
                // the activity finishes in either case.
                if (!"00:00".equals(total)) {
                    EventBus.getDefault().post(playBean);
                }
                finish();
                break;
            case R.id.course_down:
                // courseDown runs only after both storage permissions are granted; a denial only
                // shows a toast.
                XXPermissions.with(this)
                        .permission("android.permission.READ_EXTERNAL_STORAGE")
                        .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                        .request(new OnPermissionCallback() {

                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                courseDown();
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                ToastUtil.showToast("你已拒绝文件管理权限，无法使用课程下载功能，如需开启，请前往手机设置界面打开文件管理权限");
                            }
                        });
                break;
            case R.id.course_exam:
                // Opens the exam screen for this course's ExamId.
                Intent intent = new Intent(this, ExamContentActivity.class);
                intent.putExtra("ExamId",info.getExamId());
                startActivity(intent);
                break;
            default:
                break;

        }
    }

    /**
     * 设置播放信息
     *
     * @param info
     */
    public void playVideo(CourseBean info) {
        // Fills the detail tab from the bean and then starts playback for whichever of the two
        // course types it has. It returns without doing anything when info is null.
        if (info == null) {
            return;
        }
        float score = Float.parseFloat(info.getAvgScore());
        course_score.setText(info.getAvgScore() + "分");
        course_ratingBar.setStar(score);

        course_count.setText(info.getClickCount() + "人学过");
        course_description.setText(info.getDESCRIPTION());
        courseName.setText(info.getCourseName());
        teacher.setText("讲师: " + info.getTeachername());

        // A credit without a dot gets ".0" appended. For example, "2" becomes "2.0分".
        if (info.getCourseTotal_credit().contains(".")) {
            course_credit.setText((info.getCourseTotal_credit()) + "分");
        } else {
            course_credit.setText((info.getCourseTotal_credit()) + ".0分");
        }

        // These parseDouble calls throw on null or non-numeric fields. The bean must carry numeric
        // AvgScore, Gained_ExamCredit, Duration and Gained_CourseCredit, and ExamId when it is not empty.
        Double examCredit = Double.parseDouble(info.getGained_ExamCredit());
        examScoreTv.setText(examCredit+"分");
        Double duration = Double.parseDouble(info.getDuration());
        // The duration label shows a loading text until the video control reports the real total
        // through the listener set below.
        course_duration.setText("读取中");
        // An empty ExamId counts as 0, and the exam row is visible only above 0. For example, "0"
        // hides it and "12" shows it.
        Double examId =TextUtils.isEmpty(info.getExamId()) ? 0 : Double.parseDouble(info.getExamId());
        if( examId > 0 ){
            examRat.setVisibility(View.VISIBLE);
        }else {
            examRat.setVisibility(View.GONE);
        }

        videoControlView.setUpdateTotal(new VideoControlView.UpdateTimeListener() {

            @Override
            public void updateTotalTime(String time) {
                course_duration.setText(time);
            }
        });
        course_progress.setText(info.getCurrentProgress() + "%");
        videoControlView.videoControl_title.setText(info.getCourseName());
        // Gained course credit decides isShowProgress, so "100" turns the progress tip off and
        // "40" leaves it on.
        Double countScore = Double.parseDouble(info.getGained_CourseCredit());
        DecimalFormat df = new DecimalFormat("0.0");
        String nameStr = df.format(countScore);
        if (countScore < 100) {
            isShowProgress = true;
        } else {
            isShowProgress = false;
        }
        // The sum is worked out before "分" is appended. For example, course credit "2.5" and exam
        // credit "1" show "3.5分".
        getscoreTv.setText(Double.parseDouble(info.getGained_CourseCredit()) + Double.parseDouble(info.getGained_ExamCredit())+"分");
        // A single video has no node list, so its position comes from the course-level stores and
        // not from node data.
        if ("mp4".equals(info.getCourseType())) {
            // 因为是单视频,隐藏章节目录
            nodeview_column.setVisibility(View.GONE);
            // 得到二级目录下的mp4的名称
            String extensionName = Filehelper.getInstance().getExtensionName(info.getONLINE_URL());
            // The downloaded copy is looked for at downrootPath + name + "/" + name + "." +
            // extension; for course "A" with an mp4 extension that is downrootPath + "A/A.mp4".
            // When that file exists it is played from disk, and otherwise the URL is streamed.
            String saveFileName = AppConstants.downrootPath + info.getCourseName() + "/" + info.getCourseName() + "." + extensionName;
            if (Filehelper.getInstance().fileIsExists(saveFileName)) {
                videoControlView.setVideoPath(saveFileName);
            } else {
                if (info.getONLINE_URL().startsWith("http")) {
                    videoControlView.start(info.getONLINE_URL());
                } else {
                    videoControlView.start(uriHead + info.getONLINE_URL());
                }
            }
            // 本地保存的进度和服务器记录的上次位置取较大值
            int lastTime = nstdcProgressDao.findProgress(info.getCourse_Number());
            // LastLocation is in seconds and is converted to milliseconds below, so "90" becomes
            // 90000.
            int lastNodeTime = 0;
            // 换算成毫秒单位
            if (!TextUtils.isEmpty(info.getLastLocation()) && !"".equals(info.getLastLocation())) {
                lastNodeTime = Integer.parseInt(info.getLastLocation()) * 1000;
            }
            // Any CurrentProgress containing "100", such as "100.00", starts the online URL again
            // even when a local file was set above, and it allows free seeking.
            if (info.getCurrentProgress() != null && info.getCurrentProgress().contains("100")) {
                if (info.getONLINE_URL().startsWith("http")) {
                    videoControlView.start(info.getONLINE_URL());
                } else {
                    videoControlView.start(uriHead + info.getONLINE_URL());
                }
                videoControlView.videoSeekBar.setEnabled(true);
                videoControlView.setCurrentProgressFUll(true);
            } else {
                // 两个时间点取最大值
                if (lastNodeTime > lastTime) {
                    lastTime = lastNodeTime;
                }
                // Playback resumes at the later of the local and server positions; a local 30000
                // against a server 90000 seeks to 90000. Seeking stays restricted, and the
                // progress tip is shown while isShowProgress is true.
                videoControlView.videoView.seekTo(lastTime);
                // 标志当前进度
                videoControlView.setCurrentProgressFUll(false);
                videoControlView.setVideoProgressTipListener(() -> {
                    if (isShowProgress) {
                        // 提示用户观看进度时间
                        showProgressDialog();
                    }
                });
            }
            // 定时更新播放的时间节点
            videoControlView.setUpdateSigleTime(info, playVideoPresenter, info.getCourseType(), info.getCourseName(), "" + info.getCourse_Number(), null);
        } else if ("JYAicc".equals(info.getCourseType())) {
            // 离线模式，或由下载页面进入（章节列表取自下载记录）
            if (NetworkStatus.getNetWorkStatus(PlayVideoActivity.this) < 0 || intentPosition != -1) {
                // This branch is taken offline or when the activity was opened from the download
                // page, and the node list then comes from the bean. Online, nodeList was already
                // filled by onCourseDetail.
                nodeList = info.getNodeList();
                nodeItemAdapter.setData(nodeList);

                // 判断是否是由下载页面进入的
                if (intentPosition != -1) {
                    node = nodeList.get(intentPosition);
                    nodePosition = intentPosition;
                } else {
                    // nodeSaveDao holds the last index saved for the course. A result of -1 leaves
                    // node and nodePosition as they are.
                    int position = nodeSaveDao.findPosition(info.getCourse_Number());
                    // -1代表该章节不存在
                    if (position != -1) {
                        node = nodeList.get(position);
                        nodePosition = position;
                    }
                }
            } else {
                if (intentPosition == -1) {
                    // A null LastNodeID picks index 0 on the first pass. An id that matches no
                    // node leaves node and nodePosition unchanged, and an empty list skips the
                    // loop.
                    for (int i = 0; i < nodeList.size(); i++) {
                        // LastNodeID为当前学习课程节点，当前课程还没学习时为null,记录上次学习节点为第一个
                        if (info.getLastNodeID() == null) {

                            node = nodeList.get(0);
                            nodePosition = 0;
                            break;
                        }
                        if (info.getLastNodeID().equals(nodeList.get(i).getNodeID())) {
                            node = nodeList.get(i);
                            nodePosition = i;
                            break;
                        }
                    }
                } else {
                    node = nodeList.get(intentPosition);
                    nodePosition = intentPosition;
                }
            }
            auto = true;
            // Playback starts through the item click listener, so the first node follows the same
            // save, reschedule and seek path as a user tap.
            node_listview.performItemClick(node_listview.getChildAt(nodePosition), nodePosition, node_listview.getItemIdAtPosition(nodePosition));
        } else {
            ToastUtil.showToast("视频类型不正确");
        }
    }

    /**
     * 请求curse 后回调函数
     *
     * @param info
     */
    @Override
    public void onCourseDetail(CourseBean info) {
        // Stores the fetched bean, reloads the node list for "JYAicc" courses, refreshes the exam,
        // listen and rating controls, and then plays or shows a mobile-data dialog.
        if (info != null) {//课程播放的信息数据
            this.info = info;
            if ("JYAicc".equals(info.getCourseType())){
                nodeList = info.getNodeList();
                nodeItemAdapter.setData(nodeList);
            }
            if(TextUtils.isEmpty(info.getExamId())||info.getExamId().equals("0")){
                course_exam.setVisibility(View.GONE);
            }else{
                course_exam.setVisibility(View.VISIBLE);
            }
            if ("1".equals(this.info.getCanlisten())) {
                listen_courseLL.setVisibility(View.VISIBLE);
            } else {
                listen_courseLL.setVisibility(View.GONE);
            }
            playVideoCommentController.commenthead_RatingBar.setStar(Float.parseFloat(info.getMyRate()));
            // A MyRate of "0" means the user has not rated yet, so the bar stays clickable and the
            // commit button is shown. Any other value is shown as read-only text through numtoNum.
            if (this.info.getMyRate().equals("0")) {
                playVideoCommentController.commenthead_RatingBar.setClickable(true);
                playVideoCommentController.comment_commit.setVisibility(View.VISIBLE);
                playVideoCommentController.comment_text.setVisibility(View.GONE);
            } else {
                playVideoCommentController.commenthead_RatingBar.setClickable(false);
                playVideoCommentController.comment_text.setVisibility(View.VISIBLE);
                playVideoCommentController.comment_text.setText("您为该课程打\"" + playVideoCommentController.numtoNum(this.info.getMyRate()) + "星\"");
                playVideoCommentController.comment_commit.setVisibility(View.GONE);
            }
            // Both branches use the same network test: a status above 0 other than 2 opens a
            // dialog, while 2 or an offline value plays at once. They differ only in the dialog,
            // because isNoWifiAlert can only close the activity and NoWifiAlert also offers to
            // play.
            if (isswitchButton) {
                // WIFI下播放，流量下就提示用户
                if (NetworkStatus.getNetWorkStatus(PlayVideoActivity.this) > 0 && NetworkStatus.getNetWorkStatus(PlayVideoActivity.this) != 2) {
                    isNoWifiAlert(PlayVideoActivity.this);

                } else {
                    playVideo(info);
                }
            } else {
                // WIFI下播放，流量下就提示用户
                if (NetworkStatus.getNetWorkStatus(PlayVideoActivity.this) > 0 && NetworkStatus.getNetWorkStatus(PlayVideoActivity.this) != 2) {
                    NoWifiAlert(PlayVideoActivity.this);

                } else {
                    playVideo(info);
                }
            }
        } else {
            ToastUtil.showToast("获取课程信息失败");
        }

    }

    /**
     * 节点操作
     */
    public void init_node_video() {
        // This listener handles the end of a video. A node course marks the node "C" and offers
        // the next node, while an mp4 course is marked full and stops the reminder timer entirely.
        videoControlView.setVideoCompelteListener(nodeCompleteListener = new ChnnelCallBack.VideoCompelteInterface() {
            @Override
            public void VideoCompelteListener() {
                if ("JYAicc".equals(info.getCourseType())) {
                    if(node!=null){
                        // Status "C" makes playNextNode start this node from 0 with seeking
                        // enabled if it is played again.
                        node.setStatus("C");
                        nodeItemAdapter.notifyDataSetChanged();
                    }
                    nextDialogShow = true;
                    // The reminder task is stopped while the next-node dialog waits; playNextNode
                    // schedules a new one when the next node starts.
                    if (mP4TimerTask != null) {
                        mP4TimerTask.cancel();
                        mP4TimerTask = null;
                    }

                    AlertDialog alertDialog1 = new AlertDialog.Builder(PlayVideoActivity.this).create();
                    alertDialog1.setCancelable(false);
                    alertDialog1.show();
                    Window window = alertDialog1.getWindow();
                    window.setContentView(R.layout.dialog_playnextnode);
                    Button btn_confim = (Button) window.findViewById(R.id.btn_confim);

                    btn_confim.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog1.dismiss();
                            nextDialogShow = false;
                            // The dialog advances only when an index is known and a next row
                            // exists. With 5 nodes and nodePosition 4, the test 5 < 5 fails and
                            // the dialog just closes.
                            if (nodePosition != -1 && nodePosition + 1 < nodeItemAdapter.getCount()) {
                                nodePosition++;
                                videoControlView.progressBar.setVisibility(View.VISIBLE);
                                Toast.makeText(PlayVideoActivity.this, "正在准备下一个章节", Toast.LENGTH_SHORT).show();
                                node_listview.performItemClick(node_listview.getChildAt(nodePosition), nodePosition, node_listview.getItemIdAtPosition(nodePosition));
                                videoControlView.startPlayVideo();
                            }
                        }
                    });

                }
                // A finished single video shows 100% and unlocks seeking. With the timer cancelled
                // and nulled, no more reminders fire for it.
                if ("mp4".equals(info.getCourseType())) {
                    course_progress.setText("100%");
                    videoControlView.videoSeekBar.setEnabled(true);
                    isShowProgress = false;
                    videoControlView.setCurrentProgressFUll(true);
                    if (timer != null) {
                        timer.cancel();
                        timer.purge();
                        timer = null;
                    }
                    if (mP4TimerTask != null) {
                        mP4TimerTask.cancel();
                        mP4TimerTask = null;
                    }
                }
            }
        });
    }

    /**
     * 保存上一个节点的进度并发送到服务器
     */
    private class NodeSave_UploadThread extends Thread {
        /**
         * Runs on a worker thread, keeps the larger of the stored and the current position for the
         * node in the local store, and then posts the study data through the presenter.
         */
        String CourseId;
        Node node;
        int currentPosition;
        /**
         * Copied when the thread is constructed, so later changes to the activity's nodePosition
         * do not reach this upload.
         */
        int nodePosition = PlayVideoActivity.this.nodePosition;

        public NodeSave_UploadThread(String CourseId, Node node, int currentPosition) {
            this.CourseId = CourseId;
            this.node = node;
            this.currentPosition = currentPosition;
        }

        @Override
        public void run() {
            // 先判断节点是否存在，如果存在就进行更新
            int tempPosition = nodeProgressDao.findNodeProgress(info.getCourse_Number(), node.getNodeID());
            if (tempPosition != -1) {
                // Only the local record keeps the maximum. For example, stored 120000 against
                // current 45000 keeps 120000 in the DAO, while 45000 is what gets posted below.
                tempPosition = tempPosition > currentPosition ? tempPosition : currentPosition;
                nodeProgressDao.updateNodeProgress(info.getCourse_Number(), node.getNodeID(), tempPosition);
            } else {
                // 如果不存在该节点，则添加到数据库中
                nodeProgressDao.addNodeProgress(User.getInstance().getUsername(), info.getCourse_Number(), node.getNodeID(), currentPosition);
            }
            playVideoPresenter.postUserStudyData(CourseId, node, currentPosition, nodePosition);
        }
    }

    // 改写切换屏幕方法
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape makes the player full screen and hides the buttons below it. Portrait restores
        // the bars, the saved height and the buttons, following the same visibility rules as the
        // tabs.
        super.onConfigurationChanged(newConfig);
        // 横向全屏
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // A value of 0 means the portrait height has not been measured yet, so only the first
            // landscape switch records it.
            if (hight == 0) {
                hight = videoControlView.getMeasuredHeight();
            }
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            videoControlView.setFullScreen();
            down.setVisibility(View.GONE);
            course_exam.setVisibility(View.GONE);
            listen_courseLL.setVisibility(View.GONE);
        } else {
            // 竖向默认屏

            ImmersionBar.with(this)
                    .hideBar(BarHide.FLAG_SHOW_BAR) // 显示状态栏和导航栏
                    .fitsSystemWindows(true)  // 使用该属性,必须指定状态栏颜色
                    .statusBarColor(R.color.black)
                    .init();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Passes the height measured in portrait back to the player, so it regains its
            // original size.
            videoControlView.setNormalScreen(hight);
            if(showComment||TextUtils.isEmpty(info.getExamId())||info.getExamId().equals("0")){
                course_exam.setVisibility(View.GONE);
            }else{
                course_exam.setVisibility(View.VISIBLE);
            }
            if ("1".equals(info.getCanlisten())) {
                listen_courseLL.setVisibility(View.VISIBLE);
            } else {
                listen_courseLL.setVisibility(View.GONE);
            }
            // The download button stays hidden while the comment tab is active. On other tabs,
            // leaving landscape shows it again.
            if(showComment){
                down.setVisibility(View.GONE);
            } else {
                down.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 界面回调方法
     */
    @Override
    protected void onResume() {
        // The download label is refreshed on every resume, since a download may have finished
        // while the activity was hidden.
        super.onResume();
        finishCourse = downFinishCourseDao.findFinishCourse(info.getCourse_Number());
        if (finishCourse) {
            down.setCurrentText("已下载");
        }
        // A false flag means onPause ran earlier, and that thread stops at its next check, so a
        // new thread is started. The first resume after onCreate finds true and starts none,
        // because initdata already did.
        if (!Activity_Survive) {
            Activity_Survive = true;
            if ((NetworkStatus.getNetWorkStatus(this) > 0) && (User.getInstance().getUsername() != null)) {
                new CheckLoginThread(this).start();
            }
        }
    }

    /**
     * 界面退出方法
     */
    @Override
    protected void onPause() {
        // Pauses playback and, for a logged-in user, posts the node position and the mp4 end time.
        // For courses opened from the download page, it writes the node statuses back to the
        // download record.
        super.onPause();

        Activity_Survive = false;  // 界面消失
        if (info == null) {
            return;
        }
        // Playback is paused and the play icon shown before the login check, so this also happens
        // for users with no username.
        videoControlView.videoView.pause();

        videoControlView.videoPauseImg.setImageResource(R.mipmap.video_play);
        videoControlView.videoPlayImg.setVisibility(View.VISIBLE);

        if (TextUtils.isEmpty(User.getInstance().getUsername())) {
            return;
        }

        int currentPosition = videoControlView.videoView.getCurrentPosition();
        // Node data is posted only when the adapter holds nodes.
        if (nodeItemAdapter.getNodeList() != null && nodeItemAdapter.getNodeList().size() > 0) {
            nodeProgressDao.findNodeProgress(info.getCourse_Number(), node.getNodeID());
            playVideoPresenter.postUserStudyData(info.getCourse_Number(), node, currentPosition, nodePosition);
        }
        if ("mp4".equals(info.getCourseType())) {
            // The position is converted to the same compact time string used by the completion
            // wrapper in onCreate, so 65000 ms becomes "000105".
            String endtime = new SimpleDateFormat("HH:mm:ss").format(currentPosition - TimeZone.getDefault().getRawOffset()).replace(":", "").replace(" ", "");
            try {
                playVideoPresenter.uploadTimeNode(endtime, info.getCourse_Number(), currentPosition);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Storing the adapter's node list keeps statuses such as "C" in the download record for
        // the next offline session.
        if (intentPosition != -1) {
            if ("JYAicc".equals(info.getCourseType())) {
                info.setNodeList(nodeItemAdapter.getNodeList());
                downCourseIndoDao.updateDownCoureseInfo(info.getCourse_Number(), info);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 停止屏幕旋转监听
        ScreenRotateUtil.getInstance(PlayVideoActivity.this).stop();

        // Clearing the flag makes any running login thread leave its loop and only log.
        Activity_Survive = false; // 界面消失
        // Stops playback and cancels the timer and its task, so no reminder messages reach
        // videoHandler after the activity is gone.
        videoControlView.videoView.stopPlayback();
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (mP4TimerTask != null) {
            mP4TimerTask.cancel();
            mP4TimerTask = null;
        }
        MyApplication.activityList.remove(this);
    }

    /**
     * 下载模块
     */
    private void courseDown() {
        // Checks the URL, the network and the finished state, and then queues either one file or
        // one file per node with DownManager, recording the course in the download table.
        if (info == null || info.getONLINE_URL() == null || info.getONLINE_URL().equals("")) {
            ToastUtil.showToast("下载链接异常");
            return;
        }
        // 这里加入视屏离线检测,当没网络的情况下,而且从默认下载进入课程目录的话,则不能点击下载按钮
        if (intentPosition == -1 && NetworkStatus.getNetWorkStatus(this) < 0) {
            // Offline downloads are refused only when the activity was not opened from the
            // download page.
            ToastUtil.showToast("网络连接失败.");
            return;
        }
        // 存在已下载的集合表里,则提示不用下载,已下载完成
        if (finishCourse) {
            ToastUtil.showToast("已经下载完成!");
            down.setCurrentText("已下载");
            return;
        }
        // 如果是单个视屏下载文件,成功后加入到队列中
        if ("mp4".equals(info.getCourseType())) {
            // The extension is taken from the online URL and stored on the bean, so later local
            // lookups can build the file name.
            String extensionName = Filehelper.getInstance().getExtensionName(info.getONLINE_URL());
            String url = "";
            if (info.getONLINE_URL().startsWith("http")) {
                url = info.getONLINE_URL();
            } else {
                url = uriHead + info.getONLINE_URL();
            }
            // With no record, a new file is queued and the record inserted. With a record, the
            // saved file is restarted unless its state is 1, or a fresh file is queued when none
            // was saved.
            if (downCourseIndoDao.findCourseInfo(info.getCourse_Number()) == null) {
                ArrayList<DownFileInfo> list = new ArrayList<>();
                DownFileInfo fileInfo = new DownFileInfo(info.getCourseName(), null, url);
                fileInfo.setState(2);
                // 将mp4下载加入下载
                DownManager.getInstance().download(fileInfo);
                info.setExtensionName(extensionName);
                list.add(fileInfo);
                ToastUtil.showToast("正在下载.....");
                downCourseIndoDao.insertDownCoureseInfo(User.getInstance().getUsername(), info.getCourse_Number(), info, list);
            } else {
                ToastUtil.showToast("下载列表已存在");
                // The lookup key is the course name written twice, so course "A" gives "AA"; the
                // same key is used for downMap in getDownlaodProgress.
                DownFileInfo downFileInfo = downFileDao.findDownFileInfo(info.getCourseName() + info.getCourseName());
                if (downFileInfo != null) {
                    if (downFileInfo.getState() != 1) {
                        DownManager.getInstance().download(downFileInfo);
                    }
                } else {
                    DownFileInfo downFileInfo1 = new DownFileInfo(info.getCourseName(), null, url);
                    downFileInfo1.setState(2);
                    DownManager.getInstance().download(downFileInfo1);
                }
            }
        } else if ("JYAicc".equals(info.getCourseType())) {  // 如果是多个视屏,加入到集合类进行下载
            // 通过nodelist中的url获取下载课程的扩展名
            info.setNodeList(nodeList);
            // An empty node list stops the download here, after the list has already been stored
            // on info.
            if (nodeList.size() <= 0) {
                return;
            }
            // The first node's URL decides the extension recorded for the whole course.
            String extensionName = Filehelper.getInstance().getExtensionName(nodeList.get(0).getMp4());
            info.setExtensionName(extensionName);
            ToastUtil.showToast("继续下载.....");
            ArrayList<DownFileInfo> list = new ArrayList<>();
            // Every node is queued each time the button is pressed, while the course record is
            // inserted only once.
            for (int i = 0; i < nodeList.size(); i++) {
                Node node = nodeList.get(i);
                String url = "";
                if (node.getMp4().startsWith("http")) {
                    url = node.getMp4();
                } else {
                    url = uriHead + node.getMp4();
                }
                DownFileInfo fileInfo = new DownFileInfo(info.getCourseName(), node, url);
                fileInfo.setState(2);
                list.add(fileInfo);
                DownManager.getInstance().download(fileInfo);
            }
            // 在集合表中查询是否存在,如果不存在就加入
            if (downCourseIndoDao.findCourseInfo(info.getCourse_Number()) == null) {
                downCourseIndoDao.insertDownCoureseInfo(User.getInstance().getUsername(), info.getCourse_Number(), info, list);
            }
        } else {
            ToastUtil.showToast("视频类型不正确");
        }
    }

    // 登录状态检测线程
    class CheckLoginThread extends Thread {
        private Context context;
        private Handler handler;

        public CheckLoginThread(Context context) {
            this.context = context;
            // The Handler is created on the constructing thread, which is the main thread for both
            // callers, so the post below runs on the UI.
            handler = new Handler();
        }

        @Override
        public void run() {
            // The loop polls every 30 s while Activity_Survive is true and stops early on
            // "offline". Activity_Survive is set to false in onPause and onDestroy, and onResume
            // sets it back and starts a new thread. After a pause, the thread exits at its next
            // check and only logs.
            while (Activity_Survive) {
                try {
                    // A null result does not end the loop; only the exact string "offline" ends it
                    // early.
                    String s = playVideoPresenter.CheckLoginStatus();
                    if (s != null) {
                        if ("offline".equals(s)) {
                            break;
                        }
                    }
                    Thread.sleep(30 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A flag that is still true means the loop ended on "offline" while the screen
                    // was active. onPause is called directly to save progress before the login
                    // dialog appears.
                    if (Activity_Survive) {
                        PlayVideoActivity.this.onPause();
                        showDialog();
                    } else {
                        Log.i("PlayVideoActivity", "one Thread is stoped");
                    }
                }
            });
        }
    }

    public void showDialog() {
        // Stops playback and shows the login-expired dialog. Its button cancels every task in
        // downloadInfoMap, resets the user and opens LoginActivity with NeedCallback set.
        videoControlView.videoView.stopPlayback();
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_401);
        Button btn_confim = (Button) window.findViewById(R.id.btn_confim);
        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                for (Callback.Cancelable task : MyApplication.downloadInfoMap.values()) {
                    if (task != null)
                        task.cancel();
                }
                Intent intent = new Intent(PlayVideoActivity.this, LoginActivity.class);
                User.getInstance().reset();
                intent.putExtra("NeedCallback", true);
                startActivity(intent);
                finish();
            }
        });
    }


        //-------警告----
    public void NoWifiAlert(Context mContext) {
        // Mobile-data dialog for the case where isswitchButton is false; the user can continue
        // with playVideo or close the activity.
        AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
        alert.setTitle("警告").setIcon(android.R.drawable.ic_dialog_alert).setMessage("目前网络状态为:数据流量，是否继续播放视频?").setCancelable(false);
        alert.setPositiveButton("继续播放", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                playVideo(info);
                dialog.dismiss();
            }
        }).setNegativeButton("暂不播放", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PlayVideoActivity.this.finish();
                dialog.dismiss();
            }
        }).show();
    }

    // 后退按钮
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed to finishPage, so in landscape it only returns to portrait and
        // does not close the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishPage();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 切换播放屏幕
     */
    public void switchScreen() {
        // Portrait forces landscape and hides the system bars, while landscape goes back to an
        // unspecified orientation. The layout change itself is done in onConfigurationChanged.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 强制为横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            ImmersionBar.with(this)
                    .hideBar(BarHide.FLAG_HIDE_BAR) // 隐藏状态栏和导航栏
                    .fitsSystemWindows(false)
                    .init();
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 恢复为默认方向
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            ImmersionBar.with(this)
                    .hideBar(BarHide.FLAG_SHOW_BAR) // 显示状态栏和导航栏
                    .init();
        }
    }

    /**
     * 由全屏返回小屏的退出按钮
     */
    public void finishPage() {
        // Used by both the back key and the control bar's back arrow; in portrait it closes the
        // activity, and in landscape it forces portrait.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            finish();
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Message code that mP4TimerTask sends and videoHandler checks.
     */
    private final int MP4_VIDEO_REMINDE = 2000;
    private boolean isPlayVideo = true;
    // 播放中收到提醒消息时暂停视频并弹窗，确认后继续播放
    private Handler videoHandler = new Handler() {
        // Runs on the main thread for every reminder message, but acts only while the video is
        // playing. A message that arrives while paused is ignored, and the task goes on firing
        // every 300000 ms.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MP4_VIDEO_REMINDE:
                    if (videoControlView.videoView.isPlaying()) {
                        // The video is paused through the control's own pause button, so the
                        // control's icons stay in step.
                        videoControlView.videoPauseBtn.performClick();
                        if (mP4TimerTask != null) {
                            mP4TimerTask.cancel();
                            mP4TimerTask = null;
                        }
                        alertDialog1 = new AlertDialog.Builder(PlayVideoActivity.this).create();
                        alertDialog1.setCancelable(false);
                        alertDialog1.show();
                        Window window = alertDialog1.getWindow();
                        window.setContentView(R.layout.dialog_playnextnode);
                        Button btn_confim = (Button) window.findViewById(R.id.btn_confim);

                        TextView textView = (TextView) window.findViewById(R.id.dialog_content);
                        textView.setText("继续播放");
                        btn_confim.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog1.dismiss();
                                videoControlView.videoPlayImg.performClick();
                                // A fresh task is needed because a cancelled TimerTask cannot be
                                // scheduled again; confirming starts a new five-minute cycle.
                                mP4TimerTask = new mP4TimerTask();
                                timer.schedule(mP4TimerTask, 300000, 300000);
                            }
                        });
                    }
                    break;
            }

        }
    };

    // 播放下一个小节内容
    private void playNextNode(String CourseName, Node node) {
        // Each node change cancels the task it replaces and schedules a fresh one on the shared
        // timer, with 300000 ms before the first run and between runs.
        if (mP4TimerTask != null) {
            mP4TimerTask.cancel();
            mP4TimerTask = null;
        }
        mP4TimerTask = new mP4TimerTask();
        timer.schedule(mP4TimerTask, 300000,300000);
        // The local path is downrootPath + CourseName + "/" + nodeID + "." + extension; node "n3"
        // with an mp4 extension gives ".../CourseName/n3.mp4". When that file exists it is played
        // from disk.
        String extensionName = Filehelper.getInstance().getExtensionName(node.getMp4());
        String saveFileName = AppConstants.downrootPath + CourseName + "/" + node.getNodeID() + "." + extensionName;
        // 先判断这个节点的视频文件有没有下载,有就直接播放这段视频
        if (Filehelper.getInstance().fileIsExists(saveFileName)) {
            videoControlView.start(saveFileName);
        } else {
            // 否则判断是远程url还是本地的url,本地的就加域名前缀,然后播放
            if (node.getMp4().contains("http")) {
                videoControlView.start(node.getMp4());
            } else {
                videoControlView.start(uriHead + node.getMp4());
            }
        }
        // A node with status "C" starts at 0 with seeking allowed. Other nodes keep seeking
        // disabled and resume at the later of the node's Time, which is in seconds, and the local
        // stored position.
        if (node.getStatus().equals("C")) {
            videoControlView.seekTo(0);
            videoControlView.videoSeekBar.setEnabled(true);
        } else {
            videoControlView.videoSeekBar.setEnabled(false);
            int lastNodeTime = 0;
            // 如果该小节不为空,则直接获取该小节数据走上次播放的记录
            if (node.getTime() != null && !node.getTime().equals("")) {
                // Time "60" becomes 60000 ms, and a local value of 75000 would win the comparison
                // below.
                lastNodeTime = Integer.parseInt(node.getTime()) * 1000;
            }
            // 获取节点数据库中的值和服务器中的节点值进行对比,然后取最大值从新设置播放位置
            int position = nodeProgressDao.findNodeProgress(info.getCourse_Number(), node.getNodeID());
            if (lastNodeTime > position) {
                position = lastNodeTime;
            }
            videoControlView.seekTo(position);
        }
    }

    @Override
    public void onDownloadProgressChange(DownFileInfo info) {
        // 过滤掉不是这门课程的下载信息
        if (!info.getCourseName().equals(this.info.getCourseName())) {
            // Events for other courses are dropped by comparing course names, because the listener
            // receives progress for every queued file.
            return;
        }
        if ("mp4".equals(this.info.getCourseType())) {
            // For a single video the event's own progress drives the button, and at 100 the course
            // is recorded once in the finished table.
            this.down.setState(1);
            this.down.setProgressText("", info.getProgress());
            this.down.setProgress(info.getProgress());
            LogUtils.e("onDownloadProgressChange", "单视频");
            if (info.getProgress() == 100) {
                // 该视频下载完成
                this.down.setState(0);
                this.down.setCurrentText("已下载");
                // 添加到已下载完成的表中
                if (downFinishCourseDao.findFinishCourse(this.info.getCourse_Number()) == false) {
                    downFinishCourseDao.addFinishCourse(this.info.getCourse_Number());
                }
            }
            // postInvalidate requests a redraw that works from any thread.
            this.down.postInvalidate();
        } else {
            // 计算对应课程的下载进度
            int progress = getDownlaodProgress();
            // For a node course the button shows the average over all of its files, recomputed
            // from downMap on every event.
            this.down.setState(1);
            this.down.setProgressText("", (float) progress);
            this.down.setProgress((float) progress);
            if (progress == 100) {
                // 该视频下载完成
                this.down.setState(0);
                this.down.setCurrentText("已下载");
            }
            this.down.postInvalidate();
        }
    }

    /**
     * 获取下载进度
     *
     * @return
     */
    private int getDownlaodProgress() {
        // Returns the truncated average progress over the course's files. A file missing from
        // downMap counts as 0. For example, files at 100, 50 and 0 plus one missing give 150 / 4 =
        // 37.5, which returns 37.
        double vp = 0.0;
        if ("mp4".equals(this.info.getCourseType())) {
            //单视频直接获取
            DownFileInfo fileInfo = MyApplication.downMap.get(this.info.getCourseName() + this.info.getCourseName());
            if (fileInfo != null) {
                vp = fileInfo.getProgress();
            }
        } else if ("JYAicc".equals(this.info.getCourseType())) {
            //多视频则需要计算
            float total = 0;
            List<DownFileInfo> list = downCourseIndoDao.findCourseInfoList(this.info.getCourse_Number());
            for (int i = 0; i < list.size(); i++) {
                DownFileInfo fileInfo = list.get(i);
                DownFileInfo info = MyApplication.downMap.get(fileInfo.getCourseName() + fileInfo.getDownName());
                if (info != null) {
                    float temp = info.getProgress();
                    total += temp * 1.0f / list.size();
                }
            }
            vp = total;
            LogUtils.e("多视频进度", vp + "");
        }
        return (int) vp;
    }

    /**
     * 获取下载的状态
     *
     * @return
     */
    private int getDownLoadStatus() {
        if ("mp4".equals(this.info.getCourseType())) {
            // Returns a single status for the course. An mp4 course returns its file's state, or 0
            // when it is not in downMap.
            DownFileInfo fileInfo = MyApplication.downMap.get(this.info.getCourseName() + this.info.getCourseName());
            if (fileInfo != null) {
                return fileInfo.getState();
            } else {
                return 0;
            }
        } else if ("JYAicc".equals(this.info.getCourseType())) {
            // A node course returns 0 when any file is missing from downMap, 1 as soon as one file
            // has state 1, and 4 when every file has state 4 (three files give a count of 12,
            // equal to 4 × 3). Any other mix returns 2.
            List<DownFileInfo> list = downCourseIndoDao.findCourseInfoList(this.info.getCourse_Number());
            if (list != null) {
                int count = 0;
                for (int i = 0; i < list.size(); i++) {
                    DownFileInfo fileInfo = list.get(i);
                    DownFileInfo info = MyApplication.downMap.get(fileInfo.getCourseName() + fileInfo.getDownName());
                    if (info != null) {
                        switch (info.getState()) {
                            case 0:

                                break;
                            case 1:
                                return 1;
                            case 2:
                                break;
                            case 3:
                                break;
                            case 4:
                                count += 4;
                                break;
                        }
                    } else {
                        return 0;
                    }
                }
                if (count != 0 && count == 4 * list.size()) {
                    return 4;
                }

            } else {
                // With no record list, completion is judged by counting files with the course
                // extension in the course folder against the number of nodes.
                if (nodeList.size() == 0) {
                    return 0;
                }
                int num = 0;
                // 查看目录是否有这么多文件
                String filepath = AppConstants.downrootPath+"/" + this.info.getCourseName();
                String extension = Filehelper.getInstance().getExtensionName(this.info.getONLINE_URL());
                num = Filehelper.getInstance().GetMp4Num(filepath, extension);
                if (num == nodeList.size()) {
                    return 4;
                }
            }
        }
        return 2;
    }

    /**
     * Runs on the Timer's own thread, so it only posts a message and leaves all view work to
     * videoHandler on the main thread.
     */
    class mP4TimerTask extends TimerTask {
        @Override
        public void run() {
            videoHandler.sendEmptyMessage(MP4_VIDEO_REMINDE);
        }
    }

    public void showProgressDialog() {
        // Shown by the progress tip listener while isShowProgress is true; both buttons only close
        // the dialog.
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_progress);
        Button btn_confim = (Button) window.findViewById(R.id.btn_confim);
        Button btn_noTip = (Button) window.findViewById(R.id.btn_noTip);
        btn_confim.setOnClickListener(view -> {
            dialog.dismiss();
        });
        btn_noTip.setOnClickListener(view -> {
            dialog.dismiss();
        });
    }
}
