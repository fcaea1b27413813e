/*
 * Plays one course, either a single mp4 video or a JYAicc course split into nodes, beside tabs for
 * details, the node list and comments. onCreate reads the course from the intent and calls
 * initview, then initdata. initdata fetches details online, answered in onCourseDetail, or, when
 * offline with a node position, plays what the intent carried. playVideo then starts the mp4 or
 * picks a node and fires a list click, so every node switch passes through onItemClick and
 * playNextNode. A Timer pauses a playing video every five minutes behind a dialog, a thread polls
 * login status, and progress is uploaded on pause, node change and completion.
 */
package com.sytanix.yunnan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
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

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.sytanix.yunnan.AppConstants;
import com.sytanix.yunnan.ChnnelCallBack;
import com.sytanix.yunnan.MyApplication;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.adapter.NodeItemAdapter;
import com.sytanix.yunnan.bean.CourseBean;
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

import org.xutils.common.Callback;

import exam.ExamContentActivity;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class ListenPlayVideoActivity extends Activity implements View.OnClickListener, ChnnelCallBack.CourseCurrentScoreCallBack
        , ChnnelCallBack.CourseDetailCallBack, ChnnelCallBack.CourseCurrentProgressCallBack, DownManager.DownloadListener {

    /**
     * Prefixed to any course or node URL that does not start with http, both for streaming and for
     * downloads.
     */
    private String uriHead = "https://www.course-server.example";

    /**
     * Course being shown; it comes from the intent and is replaced by onCourseDetail, and most
     * methods read it without a null check, so it must be set before they run.
     */
    private CourseBean info = null;
    /**
     * Node now playing; it starts empty, so the node list's click handler does nothing until
     * playVideo or a click assigns a node with an id.
     */
    private Node node = new Node();
    private NodeItemAdapter nodeItemAdapter;
    /**
     * Set to true just before playVideo fires a programmatic list click, so onItemClick replays
     * the node even when its id matches the current one; onItemClick resets it.
     */
    private boolean auto = false;
    /**
     * Portrait height of the video view, read once on the first switch to landscape and used to
     * restore the size on return to portrait.
     */
    private int hight = 0;
    /**
     * Adapter index of the current node, -1 until one is chosen; the next-node dialog only
     * advances when it is not -1.
     */
    private int nodePosition = -1;
    /**
     * A value other than -1 lets initdata play without network, lets courseDown work offline, and
     * makes onPause write the node list back to the download database.
     */
    private int intentPosition = -1;
    /**
     * Nodes of a JYAicc course, filled by onCourseDetail online or by playVideo from the stored
     * course offline; courseDown queues each of them.
     */
    private List<Node> nodeList = new ArrayList<>();

    private NodeProgressDao nodeProgressDao;
    private NstdcProgressDao nstdcProgressDao;
    private DownFinishCourseDao downFinishDao;
    private DownCourseIndoDao downCourseIndoDao;
    private NodeSaveDao nodeSaveDao;
    private DownFileDao downFileDao;
    private DownFinishCourseDao downFinishCourseDao;
    private PlayVideoPresenter playVideoPresenter;

    /**
     * Whether the download database marks this course finished; refreshed in onResume and checked
     * by courseDown to skip a new download.
     */
    private boolean finishCourse;

    private VideoControlView videoControlView;
    private TextView courseName, teacher, course_credit, course_count, course_description, course_score, course_progress, examScoreTv, getscoreTv;
    private TextView course_duration;
    private MyRatingBar course_ratingBar;

    //  distinguishing columns
    private LinearLayout menu, nodeview_column, detail_column, comment_column, layout_nodelv, layout_evaluate;
    private ScrollView layout_detail;
    private ImageView cursor1, cursor2, cursor3;
    private TextView comment_column_tx, nodeview_column_tx, detail_column_tx, comment_evalute;

    private ListView node_listview;
    private Button course_exam;
    private DownloadProgressButton down;
    /**
     * Built in initview only when info is known; onCourseDetail uses it without a check.
     */
    PlayVideoCommentController playVideoCommentController;
    RelativeLayout examRat;

    /**
     * Runs the playback reminder; it is cancelled and set to null when an mp4 course completes and
     * in onDestroy.
     */
    private Timer timer;

    /**
     * Current reminder task; each reschedule cancels the old one first, so only one is pending.
     */
    private mP4TimerTask mP4TimerTask;
    /**
     * Course id from the intent; it overrides the course number in info and is what initdata asks
     * the presenter for.
     */
    private String intentCourseId;

    /**
     * True while the comment tab is open; onConfigurationChanged reads it to decide whether to
     * show the exam and download buttons after rotating back to portrait.
     */
    private boolean showComment = false;
    /**
     * Message code the reminder task sends to videoHandler.
     */
    private final int MP4_VIDEO_REMINDE = 2000;

    /**
     * Created on the main thread with the activity, so messages from the Timer's background thread
     * are handled on the UI thread, where views may be touched. On a reminder a playing video is
     * paused through its pause button, the pending task is dropped and a dialog that cannot be
     * cancelled appears; confirm resumes through the play button and schedules a fresh five-minute
     * task. If the video is not playing nothing happens and the periodic task keeps firing.
     */
    private Handler videoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == MP4_VIDEO_REMINDE) {
                if (videoControlView.videoView.isPlaying()) {
                    videoControlView.videoPauseBtn.performClick();
                    if (mP4TimerTask != null) {
                        mP4TimerTask.cancel();
                        mP4TimerTask = null;
                    }

                    alertDialog1 = new AlertDialog.Builder(ListenPlayVideoActivity.this).create();
                    alertDialog1.setCancelable(false);
                    alertDialog1.show();
                    Window window = alertDialog1.getWindow();
                    window.setContentView(R.layout.dialog_playnextnode);
                    Button confim = (Button) window.findViewById(R.id.btn_confim);
                    TextView dialogTx = (TextView) window.findViewById(R.id.dialog_content);
                    dialogTx.setText("继续播放");
                    confim.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog1.dismiss();
                            videoControlView.videoPlayImg.performClick();
                            mP4TimerTask = new mP4TimerTask();
                            timer.schedule(mP4TimerTask, 300000, 300000);
                        }
                    });
                }

            }
        }
    };

    /**
     * True while the next-node dialog of a JYAicc course is open, false once its confirm button is
     * pressed.
     */
    boolean nextDialogShow = false;

    /**
     * Completion handler built in init_node_video, kept so the handler registered later in
     * onCreate can call it after uploading the watch time.
     */
    private ChnnelCallBack.VideoCompelteInterface nodeCompelteListener;

    /**
     * Reminder dialog; a field so the confirm listener inside handleMessage can dismiss it.
     */
    AlertDialog alertDialog1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on during playback.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_play_video);
        // Registered in the application-wide activity list and removed again in onDestroy.
        MyApplication.activityList.add(this);
        info = (CourseBean) getIntent().getSerializableExtra("info");
        intentPosition = getIntent().getIntExtra("NODEPOSITION", -1);//获取传递过来的单节点位置
        intentCourseId = getIntent().getStringExtra("CourseId");
        // A course id from the intent overrides any course number in info, creating an empty
        // CourseBean when none was passed.
        if (!TextUtils.isEmpty(intentCourseId)) {
            if (info == null) {
                info = new CourseBean();
            }
            info.setCourse_Number(intentCourseId);
        }
        // Views must exist before initdata, which binds the adapter and may start playback
        // straight away.
        initview();
        timer = new Timer();
        mP4TimerTask = new mP4TimerTask();
        // Same 5-minute delay and period as the reminder dialog uses when it reschedules. Made
        // before initdata(), which plays a downloaded node at once offline.
        timer.schedule(mP4TimerTask, 300000, 300000);
        // initdata runs init_node_video, which registers a completion handler and keeps it in
        // nodeCompelteListener; the handler registered just after this call wraps it and calls it
        // last, so completion uploads the watch time before the node or mp4 handling runs.
        initdata();


        /**
         * 播放完成后进行进度和 观看时间记录
         */
        videoControlView.setVideoCompelteListener(new ChnnelCallBack.VideoCompelteInterface() {
            @Override
            public void VideoCompelteListener() {
                // Position at completion in milliseconds, taken as the full watched length.
                int videoTotalPro = videoControlView.videoView.getCurrentPosition();
                String courseWatchTime;
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
                // Formats elapsed milliseconds as a clock time: subtracting the default zone's raw
                // offset cancels the zone shift the formatter adds, so 3725000 ms becomes 01:02:05
                // and, with colons and spaces removed, 010205. Lengths of 24 hours or more wrap
                // around.
                String format1 = simpleDateFormat.format(videoTotalPro - TimeZone.getDefault().getRawOffset());
                String comresult = format1.replace(":", "");
                courseWatchTime = comresult.replace(" ", "");
                // An upload failure is only printed, so the chained handler below still runs.
                try {
                    playVideoPresenter.uploadTimeNode(courseWatchTime, info.getCourse_Number(), videoTotalPro);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (nodeCompelteListener != null) {
                    nodeCompelteListener.VideoCompelteListener();
                }
            }
        });

    }

    /**
     * Reminder task; it runs on the Timer thread and only posts a message, so all UI work happens
     * in videoHandler.
     */
    class mP4TimerTask extends TimerTask {
        @Override
        public void run() {
            videoHandler.sendEmptyMessage(MP4_VIDEO_REMINDE);
        }
    }

    /**
     * 更新当前进度信息
     *
     * @param progress
     * @param Cr
     */
    @Override
    public void onCourseCurrentProgress(String progress, String Cr) {
        // progress is a percentage, as playVideo shows it, so "45.6" is shown as "45.60%". Both
        // strings must be numeric, or parseDouble throws.
        Double dProcess = Double.parseDouble(progress);
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String result = decimalFormat.format(dProcess);
        course_progress.setText(result + "%");
        // Cr goes to the same view that playVideo fills with the gained credit, shown with one
        // decimal: "3" becomes "3.0".
        Double dCr = Double.parseDouble(Cr);
        DecimalFormat decimalCr = new DecimalFormat("0.0");
        String dresult = decimalCr.format(dCr);
        getscoreTv.setText(dresult + "分");
    }

    /**
     * 设置课程平均分数
     *
     * @param score
     */
    @Override
    public void onCourseCurrentScore(String score) {
        // score must parse as a float or this throws; the same text is shown unformatted next to
        // the stars.
        course_ratingBar.setStar(Float.parseFloat(score));
        course_score.setText(score + "分");
    }

    /**
     * Looks up every view and wires the click listeners; it must run before initdata and
     * playVideo, which use these fields.
     */
    private void initview() {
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
        courseName = (TextView) findViewById(R.id.courseName);
        course_ratingBar = (MyRatingBar) findViewById(R.id.course_RatingBar);
        course_score = (TextView) findViewById(R.id.course_score);
        course_count = (TextView) findViewById(R.id.course_count);
        teacher = (TextView) findViewById(R.id.teacher);
        course_credit = (TextView) findViewById(R.id.course_credit);
        course_duration = (TextView) findViewById(R.id.Course_Duration);
        course_progress = (TextView) findViewById(R.id.course_progress);

        course_description = (TextView) findViewById(R.id.course_description);

        down = (DownloadProgressButton) findViewById(R.id.course_down);
        down.setCurrentText("点击下载");
        down.setShowBorder(true);
        node_listview = (ListView) findViewById(R.id.node_list);
        // The comment controller needs the course number, so it is built only when the intent
        // supplied a course or a course id.
        if (info != null) {
            playVideoCommentController = new PlayVideoCommentController(this, findViewById(R.id.layout_evaluate), info.getCourse_Number(), this, true);
        }

        //点击监听
        detail_column.setOnClickListener(this);
        nodeview_column.setOnClickListener(this);
        comment_column.setOnClickListener(this);
        down.setOnClickListener(this);
        course_exam.setOnClickListener(this);
        // The activity registers as the download manager's listener, so onDownloadProgressChange
        // hears about every download and filters by course name.
        DownManager.getInstance().setDownloadProgressListener(this);
    }

    /**
     * Creates the DAOs and the presenter, binds the node list, sets the node completion handler
     * and then picks how to start playback from the network state.
     */
    private void initdata() {
        downCourseIndoDao = new DownCourseIndoDao();
        downFinishDao = new DownFinishCourseDao();
        nstdcProgressDao = new NstdcProgressDao();
        nodeProgressDao = new NodeProgressDao();
        nodeSaveDao = new NodeSaveDao();
        downFileDao = new DownFileDao();
        downFinishCourseDao = new DownFinishCourseDao();

        //初始化UI相关数据
        playVideoPresenter = new PlayVideoPresenter(this, this, nstdcProgressDao, nodeSaveDao, this);
        nodeItemAdapter = new NodeItemAdapter(this);
        node_listview.setAdapter(nodeItemAdapter);
        // Every node switch goes through this handler, whether it comes from a user tap, from
        // playVideo or from the next-node dialog.
        node_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The spinner is shown before the checks, so it also shows when the click returns
                // early.
                videoControlView.progressBar.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(node.getNodeID())) {
                    return;
                } else if (node.getNodeID().equals(nodeItemAdapter.getItem(position).getNodeID()) && !auto) {
                    ToastUtil.showToast("该课程已经在播放了！");
                    return;
                }
                auto = false;
                // Progress of the node being left is read from the player before the new node
                // starts, then saved locally and sent to the server on a background thread.
                if (!node.getNodeID().equals(nodeItemAdapter.getItem(position).getNodeID())) {
                    int currentPosition = videoControlView.videoView.getCurrentPosition();
                    new NodeSave_UploadThread(info.getCourse_Number(), node, currentPosition).start();
                }
                // The new position is set after the thread above was built, so that thread still
                // holds the old position.
                nodePosition = position;
                nodeItemAdapter.selected(position);
                node = nodeItemAdapter.getItem(position);
                playNextNode(info.getCourseName(), node);
                // Points the video view's timing updates at the new node.
                videoControlView.setUpdateSigleTime(info, playVideoPresenter, info.getCourseType(), node.getNodename(), node.getNodeID(), node);
            }
        });

        init_node_video();
        // A login-check thread is started only with network and a logged-in user.
        if (NetworkStatus.getNetWorkStatus(this) > 0 && User.getInstance().getUsername() != null) {
            new CheckLoginThread(this).start();
        }


        // Online, details are fetched and onCourseDetail starts playback; offline, only a course
        // opened with a node position can play, from what the intent carried.
        if (NetworkStatus.getNetWorkStatus(this) > 0) {
            playVideoPresenter.GetCourseDetail(intentCourseId);
        } else if (intentPosition != -1) {
            playVideo(info);
        } else {
            ToastUtil.showToast("网络连接失败.");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nodeview_column:
                showComment = false;
                nodeview_column_tx.setTextColor(getResources().getColor(R.color.colorPrimary));
                comment_column_tx.setTextColor(getResources().getColor(R.color.black));
                detail_column_tx.setTextColor(getResources().getColor(R.color.black));
                layout_nodelv.setVisibility(View.VISIBLE);
                layout_detail.setVisibility(View.GONE);
                layout_evaluate.setVisibility(View.GONE);
                cursor1.setVisibility(View.GONE);
                cursor3.setVisibility(View.GONE);
                cursor2.setVisibility(View.VISIBLE);
                down.setVisibility(View.VISIBLE);
                break;
            case R.id.comment_column:
                showComment = true;
                course_exam.setVisibility(View.GONE);
                comment_column_tx.setTextColor(getResources().getColor(R.color.colorPrimary));
                nodeview_column_tx.setTextColor(getResources().getColor(R.color.black));
                detail_column_tx.setTextColor(getResources().getColor(R.color.black));
                layout_evaluate.setVisibility(View.VISIBLE);
                layout_detail.setVisibility(View.GONE);
                layout_nodelv.setVisibility(View.GONE);
                cursor1.setVisibility(View.GONE);
                cursor3.setVisibility(View.VISIBLE);
                cursor2.setVisibility(View.GONE);
                down.setVisibility(View.GONE);
                break;

            case R.id.detail_column:
                showComment = false;
                detail_column_tx.setTextColor(getResources().getColor(R.color.colorPrimary));
                comment_column_tx.setTextColor(getResources().getColor(R.color.black));
                nodeview_column_tx.setTextColor(getResources().getColor(R.color.black));
                layout_detail.setVisibility(View.VISIBLE);
                layout_nodelv.setVisibility(View.GONE);
                layout_evaluate.setVisibility(View.GONE);
                cursor1.setVisibility(View.VISIBLE);
                cursor2.setVisibility(View.GONE);
                cursor3.setVisibility(View.GONE);
                down.setVisibility(View.VISIBLE);
                // The exam button appears only for an exam id that is neither empty nor "0".
                if (!TextUtils.isEmpty(info.getExamId()) && !info.getExamId().equals("0")){
                    course_exam.setVisibility(View.VISIBLE);
                }else {
                    course_exam.setVisibility(View.GONE);
                }
                break;

            case R.id.course_down:
                // Storage permissions are requested first; courseDown runs only when they are
                // granted.
                XXPermissions.with(this)
                        .permission(Permission.READ_EXTERNAL_STORAGE)
                        .permission(Permission.WRITE_EXTERNAL_STORAGE)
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
                Intent intent = new Intent(ListenPlayVideoActivity.this, ExamContentActivity.class);
                intent.putExtra("ExamId", info.getExamId());
                startActivity(intent);
                break;
        }
    }

    /**
     * 播放视频
     *
     * @param info
     */
    public void playVideo(CourseBean info) {
       // Fills the detail panel from info and starts playback. The average score, credits,
       // duration, gained credit and last location are parsed without checks, so a non-numeric
       // value throws.
       if (info == null) return;
        float score = Float.parseFloat(info.getAvgScore());
        course_score.setText(info.getAvgScore() + "分");
        course_ratingBar.setStar(score);
        course_count.setText(info.getClickCount() + "人学过");
        course_description.setText(info.getDESCRIPTION());
        courseName.setText(info.getCourseName());
        teacher.setText("讲师: " + info.getTeachername());
        // Credit text always gets one decimal: "2" becomes "2.0分", while "2.5" stays "2.5分".
        if (info.getCourseTotal_credit().contains(".")) {
            course_credit.setText(info.getCourseTotal_credit() + "分");
        } else {
            course_credit.setText(info.getCourseTotal_credit() + ".0分");
        }
        // Shows total credit minus course credit with one decimal; for example 5 and 3.5 give
        // "1.5分".
        examScoreTv.setText(new DecimalFormat("0.0").format(Double.parseDouble(info.getCourseTotal_credit())
                - Double.parseDouble(info.getCourseCredit())) + "分");
        double total_progress = Double.parseDouble(info.getDuration());
        course_duration.setText("读取中");
        // A non-empty exam id must be numeric here or parseDouble throws; a value above 0 shows
        // the exam rating row.
        if (!TextUtils.isEmpty(info.getExamId()) && Double.parseDouble(info.getExamId()) > 0) {
            examRat.setVisibility(View.VISIBLE);
        } else {
            examRat.setVisibility(View.GONE);
        }

        // The duration label keeps its placeholder text until the video view reports the total
        // time through this listener.
        videoControlView.setUpdateTotal(new VideoControlView.UpdateTimeListener() {
            @Override
            public void updateTotalTime(String currentTime) {
                course_duration.setText(currentTime);
            }
        });

        course_progress.setText(info.getCurrentProgress() + "%");
        videoControlView.videoControl_title.setText(info.getCourseName());

        Double dCr = Double.parseDouble(info.getGained_CourseCredit());
        DecimalFormat decimalCr = new DecimalFormat("0.0");
        String dresult = decimalCr.format(dCr);
        getscoreTv.setText("" + dresult + "分");
        // An mp4 course hides the node tab and plays the downloaded file at
        // downrootPath/name/name.ext when it exists, otherwise it streams the URL.
        if ("mp4".equals(info.getCourseType())) {
            nodeview_column.setVisibility(View.GONE);
            String ExtensionName = Filehelper.getInstance().getExtensionName(info.getONLINE_URL());
            String CoursePath = AppConstants.downrootPath + info.getCourseName() + "/" + info.getCourseName() + "." + ExtensionName;
            if (Filehelper.getInstance().fileIsExists(CoursePath)) {
                videoControlView.setVideoPath(CoursePath);
            } else if (info.getONLINE_URL().startsWith("http")) {
                videoControlView.start(info.getONLINE_URL());
            } else {
                videoControlView.start(uriHead + info.getONLINE_URL());
            }

            // Locally saved position for the course, compared below with the server's.
            int localTime = nstdcProgressDao.findProgress(info.getCourse_Number());
            int currentTime;
            if (!TextUtils.isEmpty(info.getLastLocation()) && !"".equals(info.getLastLocation())) {
                // lastLocation is in seconds; for example "90" becomes 90000 ms.
                currentTime = Integer.parseInt(info.getLastLocation()) * 1000;
            } else {
                currentTime = 0;
            }

            // A course whose progress text contains "100" is restarted from the server URL with
            // the seek bar enabled; any other starts at the later of the server and local
            // positions with seeking disabled, so 90000 against a local 120000 seeks to 120000.
            if (info.getCurrentProgress() != null && info.getCurrentProgress().contains("100")) {
                if (info.getONLINE_URL().startsWith("http")) {
                    videoControlView.start(info.getONLINE_URL());
                } else {
                    videoControlView.start(uriHead + info.getONLINE_URL());
                }
                videoControlView.videoSeekBar.setEnabled(true);
            } else {
                currentTime = currentTime > localTime ? currentTime : localTime;
                videoControlView.videoView.seekTo(currentTime);
                videoControlView.videoSeekBar.setEnabled(false);
            }
            // The node argument is null because an mp4 course has no nodes; the course name and
            // number are passed in its place.
            videoControlView.setUpdateSigleTime(info, playVideoPresenter, info.getCourseType(), info.getCourseName(),
                    info.getCourse_Number() + "", null);
        } else if ("JYAicc".equals(info.getCourseType())) {

            // Without network the node list comes from the stored course, and the start node is
            // the intent's position or the last one saved in nodeSaveDao; if neither exists, node
            // stays as it was.
            if (NetworkStatus.getNetWorkStatus(this) < 0) {
                nodeList = info.getNodeList();
                nodeItemAdapter.setData(nodeList);
                if (intentPosition != -1) {
                    node = nodeList.get(intentPosition);
                    nodePosition = intentPosition;
                } else {
                    int pos = nodeSaveDao.findPosition(info.getCourse_Number());
                    if (pos != -1) {
                        node = nodeList.get(pos);
                        nodePosition = pos;
                    }
                }
            } else {
                // Online, the start node is the intent's position, or the node whose id matches
                // the server's last node, or the first node when there is no last node id; with an
                // unmatched id, node and nodePosition stay unchanged.
                if (intentPosition == -1) {
                    for (int i = 0; i < nodeList.size(); i++) {
                        if (info.getLastNodeID() == null) {
                            node = nodeList.get(0);
                            nodePosition = 0;
                            break;
                        } else if (info.getLastNodeID().equals(nodeList.get(i).getNodeID())) {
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
            // auto lets the click below pass the same-node check, since node already equals the
            // item being clicked.
            auto = true;
            // getChildAt may return null for a row that is not on screen; the click handler uses
            // only the position.
            node_listview.performItemClick(node_listview.getChildAt(nodePosition), nodePosition, node_listview.getItemIdAtPosition(nodePosition));
        } else {
            ToastUtil.showToast("视频类型不正确");
        }
    }

    /**
     * 回调的课程详细信息
     *
     * @param info 要播放的课程信息
     */
    @Override
    public void onCourseDetail(CourseBean info) {
        // Server detail callback. It stores info, loads the node list for JYAicc courses, then
        // plays at once, or first asks through NoWifiAlert when the connection status is positive
        // but not 2; the exam button is hidden for an empty or "0" exam id.
        if (info != null) {
            this.info = info;
            if ("JYAicc".equals(info.getCourseType())) {
                nodeList = info.getNodeList();
                nodeItemAdapter.setData(nodeList);
            }
            if (NetworkStatus.getNetWorkStatus(this) > 0 && NetworkStatus.getNetWorkStatus(this) != 2) {
                NoWifiAlert();
            } else {
                playVideo(info);
            }
            if (TextUtils.isEmpty(info.getExamId()) || info.getExamId().equals("0")) {
                course_exam.setVisibility(View.GONE);
            }
            // The user's own rating must parse as a float; only a rating of "0" leaves the comment
            // layout clickable.
            playVideoCommentController.commenthead_RatingBar.setStar(Float.parseFloat(info.getMyRate()));
            if (this.info.getMyRate().equals("0")) {
                playVideoCommentController.comment_layout.setClickable(true);
            } else {
                playVideoCommentController.comment_layout.setClickable(false);
            }
        } else {
            ToastUtil.showToast("获取课程信息失败");
        }
    }

    /**
     * 播放完成后进行进度和 观看时间记录
     */
    public void init_node_video() {
        // Registers the completion handling for node courses and mp4 courses and keeps it in
        // nodeCompelteListener, so the wrapper set in onCreate can call it.
        videoControlView.setVideoCompelteListener(nodeCompelteListener = new ChnnelCallBack.VideoCompelteInterface() {
            @Override
            public void VideoCompelteListener() {
                if ("JYAicc".equals(info.getCourseType())) {
                    if (node != null) {
                        // A finished node is marked "C", so the list shows it as done and a later
                        // replay starts at zero.
                        node.setStatus("C");
                        nodeItemAdapter.notifyDataSetChanged();
                    }
                    nextDialogShow = true;
                    // The reminder is cancelled so it cannot pause the video behind the next-node
                    // dialog; playNextNode schedules a new one for the next node.
                    if (mP4TimerTask != null) {
                        mP4TimerTask.cancel();
                        mP4TimerTask = null;
                    }

                    // A local dialog, separate from the reminder's alertDialog1 field.
                    AlertDialog alertDialog1 = new AlertDialog.Builder(ListenPlayVideoActivity.this).create();
                    alertDialog1.setCancelable(false);
                    alertDialog1.show();
                    Window window = alertDialog1.getWindow();
                    window.setContentView(R.layout.dialog_playnextnode);
                    Button confim = (Button) window.findViewById(R.id.btn_confim);
                    confim.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog1.dismiss();
                            nextDialogShow = false;
                            // Advances only when a node is selected and another follows it; on the
                            // last node the dialog just closes.
                            if (nodePosition != -1 && nodePosition + 1 < nodeItemAdapter.getCount()) {
                                nodePosition += 1;
                                videoControlView.progressBar.setVisibility(View.VISIBLE);
                                Toast.makeText(ListenPlayVideoActivity.this, "正在准备下一个章节", Toast.LENGTH_SHORT).show();
                                node_listview.performItemClick(node_listview.getChildAt(nodePosition), nodePosition, node_listview.getItemIdAtPosition(nodePosition));
                                videoControlView.startPlayVideo();
                            }
                        }
                    });
                }
                // An mp4 course ends the reminder for good by cancelling and dropping the timer,
                // and unlocks seeking.
                if ("mp4".equals(info.getCourseType())) {
                    course_progress.setText("100%");
                    videoControlView.videoSeekBar.setEnabled(true);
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


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The height is captured only once, from the portrait size, before setFullScreen
            // changes it.
            if (hight == 0) hight = videoControlView.getMeasuredHeight();
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            videoControlView.setFullScreen();
            down.setVisibility(View.GONE);
            course_exam.setVisibility(View.GONE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            videoControlView.setNormalScreen(hight);
            if (!showComment && !TextUtils.isEmpty(info.getExamId()) && !info.getExamId().equals("0")){
                course_exam.setVisibility(View.VISIBLE);
            }else {
                course_exam.setVisibility(View.GONE);
            }
            if (showComment){
                down.setVisibility(View.GONE);
            } else {
                down.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The finished flag is refreshed on every resume, so a download that ended while the
        // activity was away shows as done.
        finishCourse = downFinishCourseDao.findFinishCourse(info.getCourse_Number());
        if (finishCourse) {
            down.setCurrentText("已下载");
        }
        // onPause clears Activity_Survive, which ends the login-check loop; here it is set again
        // and a new check thread is started.
        if (!Activity_Survive) {
            Activity_Survive = true;
            if (NetworkStatus.getNetWorkStatus(this) > 0 && User.getInstance().getUsername() != null) {
                new CheckLoginThread(this).start();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        Activity_Survive = false;  // 处理检查登录状态子线程
        if (info == null) {
            return;
        }

        // The video is paused before its position is read, so the saved value matches where
        // playback stopped.
        videoControlView.videoView.pause();

        // Without a logged-in user nothing is saved or uploaded.
        if (TextUtils.isEmpty(User.getInstance().getUsername())) {
            return;
        }
        int currentPosition = videoControlView.videoView.getCurrentPosition();
        // Node courses post the current node with its position and index.
        if ((nodeItemAdapter.getNodeList() != null && nodeItemAdapter.getNodeList().size() > 0)) {
            nodeProgressDao.findNodeProgress(info.getCourse_Number(), node.getNodeID());
            playVideoPresenter.postUserStudyData(info.getCourse_Number(), node, currentPosition, nodePosition);
        }

        // mp4 courses upload the position as HHmmss text together with the millisecond value,
        // formatted as in the completion handler.
        if ("mp4".equals(info.getCourseType())) {
            String courseWatchTime;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
            String format1 = simpleDateFormat.format(currentPosition - TimeZone.getDefault().getRawOffset());
            String comresult = format1.replace(":", "");
            courseWatchTime = comresult.replace(" ", "");
            try {
                playVideoPresenter.uploadTimeNode(courseWatchTime, info.getCourse_Number(), currentPosition);// mp4进度更新
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // When opened from a stored course, the node list with its updated statuses is written
        // back to the download database, so offline playback keeps them.
        if (intentPosition != -1) {
            if ("JYAicc".equals(info.getCourseType())) {//离线下的AICC课程节点改变了
                info.setNodeList(nodeItemAdapter.getNodeList());
                downCourseIndoDao.updateDownCoureseInfo(info.getCourse_Number(), info);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ScreenRotateUtil.getInstance(this).stop();

        Activity_Survive = false;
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
     * Queues the current course for download. It stops when there is no URL, when offline unless
     * opened from a stored course, or when the course is already finished.
     */
    private void courseDown() {
        if (this.info == null || this.info.getONLINE_URL() == null || this.info.getONLINE_URL().equals("")) {
            ToastUtil.showToast("下载链接异常");
            return;
        }

        if (intentPosition == -1 && NetworkStatus.getNetWorkStatus(ListenPlayVideoActivity.this) < 0) {
            ToastUtil.showToast("网络连接失败.");
            return;
        }

        if (finishCourse) {
            ToastUtil.showToast("已经下载完成!");
            down.setCurrentText("已下载");
            return;
        }
        if ("mp4".equals(info.getCourseType())) {//mp4视频
            String extensionName = Filehelper.getInstance().getExtensionName(info.getONLINE_URL());
            String url;
            if (info.getONLINE_URL().startsWith("http")) {
                url = info.getONLINE_URL();
            } else {
                url = uriHead + info.getONLINE_URL();
            }

            //1.先去数据库中查找下载过的课程,没下载过即为null
            CourseBean found_CourseBeaninfo = downCourseIndoDao.findCourseInfo(info.getCourse_Number());
            // First download: one file named after the course is queued and the course is saved
            // together with it, so a later press takes the else branch.
            if (found_CourseBeaninfo == null) {
                ArrayList<DownFileInfo> downInfoList = new ArrayList<>();
                //3.封装DownInfo对象并加入到下载列队里面
                DownFileInfo downFileInfo = new DownFileInfo(info.getCourseName(), null, url);
                downFileInfo.setState(2);
                DownManager.getInstance().download(downFileInfo);
                info.setExtensionName(extensionName);
                downInfoList.add(downFileInfo);
                ToastUtil.showToast("正在下载.....");
                downCourseIndoDao.insertDownCoureseInfo(User.getInstance().getUsername(), info.getCourse_Number(), info, downInfoList);
            } else {
                ToastUtil.showToast("下载列表已存在");
                DownFileInfo downFileInfo = downFileDao.findDownFileInfo(info.getCourseName() + info.getCourseName());//下载后视频名称和课程名称相同，因此不用视频列表
                if (downFileInfo != null) {
                    // A stored file in state 1 is not queued again; any other state is queued so
                    // it can resume.
                    if (downFileInfo.getState() != 1) {
                        DownManager.getInstance().download(downFileInfo);
                    }
                } else {
                    // With course info stored but no file record, a new file entry is queued
                    // without touching the database.
                    DownFileInfo downInfo = new DownFileInfo(info.getCourseName(), null, url);
                    downInfo.setState(2);
                    DownManager.getInstance().download(downInfo);
                }
            }

        } else if ("JYAicc".equals(info.getCourseType())) {
            // Every node is queued on each press, whether or not the course was stored before, and
            // the first node's extension is stored as the course's extension.
            info.setNodeList(nodeList);
            // An empty node list queues nothing.
            if (nodeList.size() <= 0) {
                return;
            }
            String ExtensionName = Filehelper.getInstance().getExtensionName(nodeList.get(0).getMp4());
            info.setExtensionName(ExtensionName);

            ToastUtil.showToast("继续下载.....");
            ArrayList<DownFileInfo> downInfoList = new ArrayList<>();
            for (int i = 0; i < nodeList.size(); i++) {
                Node node = nodeList.get(i);
                String url;
                if (node.getMp4().startsWith("http")) {
                    url = node.getMp4();
                } else {
                    url = uriHead + node.getMp4();
                }
                DownFileInfo downFileInfo = new DownFileInfo(info.getCourseName(), node, url);
                downFileInfo.setState(2);
                downInfoList.add(downFileInfo);
                DownManager.getInstance().download(downFileInfo);
            }
            //如果没有找到对应的下载信息就新建一个,已经添加过就不需要了
            CourseBean found_CourseBeaninfo = downCourseIndoDao.findCourseInfo(info.getCourse_Number());
            if (found_CourseBeaninfo == null) {
                downCourseIndoDao.insertDownCoureseInfo(User.getInstance().getUsername(), info.getCourse_Number(), info, downInfoList);
            }
        } else {
            ToastUtil.showToast("视频类型不正确");
        }
    }

    private AlertDialog dialog = null;

    /**
     * 显示弹出框
     */
    public void showDialog() {
        // Shown when the login check reports offline: playback stops, and confirm cancels every
        // running download, clears the user and opens the login screen with NeedCallback before
        // closing this activity.
        videoControlView.videoView.stopPlayback();
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_401);
        Button confim = (Button) window.findViewById(R.id.btn_confim);
        confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                for (Callback.Cancelable cancelable : MyApplication.downloadInfoMap.values()) {
                    if (cancelable != null) {
                        cancelable.cancel();
                    }
                }

                Intent intent = new Intent(ListenPlayVideoActivity.this, LoginActivity.class);
                User.getInstance().reset();
                intent.putExtra("NeedCallback", true);
                startActivity(intent);
                finish();
            }
        });

    }

    /**
     * Read by the login-check thread; onPause and onDestroy clear it to end the loop, and onResume
     * sets it again.
     */
    private boolean Activity_Survive = true;

    /**
     * Polls the login status every 30 seconds until the server answers "offline" or the activity
     * leaves the foreground.
     */
    class CheckLoginThread extends Thread {
        private Context context;
        private Handler handler;

        public CheckLoginThread(Context context) {
            this.context = context;
            // Built in the constructor, which runs on the main thread, so work posted through it
            // runs on the UI thread.
            handler = new Handler();
        }

        @Override
        public void run() {
            while (Activity_Survive) {
                try {
                    // Called on this background thread, so the presenter call may block; a null
                    // answer just waits for the next round.
                    String resStr = playVideoPresenter.CheckLoginStatus();
                    if (resStr != null) {
                        if ("offline".equals(resStr)) {
                            break;
                        }
                    }

                    Thread.sleep(30000);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Reached on "offline" or when Activity_Survive went false; only in the first case is
            // it still true, so progress is saved through onPause and the login dialog is shown.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (Activity_Survive) {
                        onPause();
                        showDialog();
                    } else {
                        Log.i("ListenPlayVideoActivity", "one Thread is stoped");
                    }
                }
            });
        }
    }

    /**
     * Confirm-to-play prompt for a connection other than status 2; cancel leaves playback
     * unstarted and confirm calls playVideo.
     */
    public void NoWifiAlert() {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_no_wifi);
        Button cancle = (Button) window.findViewById(R.id.btn_cancel);
        Button confim = (Button) window.findViewById(R.id.btn_confim);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                playVideo(info);
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back in portrait closes the activity, while in landscape it requests portrait instead.
        // super is not called for back, so the default back handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            int tmpScreenRotate = getResources().getConfiguration().orientation;
            if (tmpScreenRotate == Configuration.ORIENTATION_PORTRAIT) {
                this.finish();
            } else if (tmpScreenRotate == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);
            }

            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 播放选中的节点视频 应用场景：用在节点列表点击事件中
     *
     * @param CourseName 文件夹名字
     * @param node       节点对象
     */
    private void playNextNode(String CourseName, Node node) {
        // The task being replaced is cancelled, not the timer: timer must still exist here, since
        // a cancelled timer rejects new tasks.
        if (mP4TimerTask != null) {
            mP4TimerTask.cancel();
            mP4TimerTask = null;
        }

        mP4TimerTask = new mP4TimerTask();
        timer.schedule(mP4TimerTask, 300000, 300000);

        // Local node files are stored as downrootPath/CourseName/nodeId.ext and are preferred over
        // streaming.
        Filehelper tmpFilehelper = Filehelper.getInstance();
        String ExtensionName = tmpFilehelper.getExtensionName(node.getMp4());
        String CoursePath = AppConstants.downrootPath + CourseName + "/" + node.getNodeID() + "." + ExtensionName;
        if (tmpFilehelper.fileIsExists(CoursePath)) {
            videoControlView.start(CoursePath);
        } else if (node.getMp4().contains("http")) {
            videoControlView.start(node.getMp4());
        } else {
            videoControlView.start(uriHead + node.getMp4());
        }

        if (node.getStatus().equals("C")) {//完成状态从头播放
            videoControlView.seekTo(0);
            videoControlView.videoSeekBar.setEnabled(true);
        } else {//没学完,有同步的网络定位时间,以大的为准恢复播放进度
            videoControlView.videoSeekBar.setEnabled(false);
            int currentTime;
            // The server time is in seconds: "120" gives 120000 ms, and a local value of 150000
            // would win.
            if (node.getTime() != null && !node.getTime().equals("")) {
                currentTime = Integer.parseInt(node.getTime()) * 1000;
            } else {
                currentTime = 0;
            }
            int localTime = nodeProgressDao.findNodeProgress(info.getCourse_Number(), node.getNodeID());
            currentTime = currentTime > localTime ? currentTime : localTime;
            videoControlView.seekTo(currentTime);
        }

    }

    /**
     * 监听下载状态
     *
     * @param downFileInfo
     */
    @Override
    public void onDownloadProgressChange(DownFileInfo downFileInfo) {
        // Receives progress for every download, and entries of other courses are ignored by name.
        // An mp4 course shows its single file's progress and at 100 records the course as finished
        // unless already recorded; node courses show the average from getDownlaodProgress.
        if (!downFileInfo.getCourseName().equals(info.getCourseName())) {
            return;
        }
        if ("mp4".equals(info.getCourseType())) {
            down.setState(1);
            down.setProgressText("", downFileInfo.getProgress());
            down.setProgress(downFileInfo.getProgress());
            LogUtils.e("onDownloadProgressChange", "单视频");
            if (downFileInfo.getProgress() == 100) {
                down.setState(0);
                down.setCurrentText("已下载");
                boolean finishCourse = downFinishCourseDao.findFinishCourse(info.getCourse_Number());
                if (!finishCourse) {
                    downFinishCourseDao.addFinishCourse(info.getCourse_Number());
                }
            }
            // postInvalidate lets the redraw be requested from whatever thread the download
            // manager reports from.
            down.postInvalidate();
        } else {
            int downlaodProgress = getDownlaodProgress();
            down.setState(1);
            down.setProgressText("", downlaodProgress);
            down.setProgress(downlaodProgress);
            if (downlaodProgress == 100) {
                down.setState(0);
                down.setCurrentText("已下载");
            }
            down.postInvalidate();

        }
    }

    /***
     * 获取下载进度
     * @return
     */
    private int getDownlaodProgress() {
        // Node-course progress is the mean over all stored files: each adds its own progress
        // divided by the file count, and files missing from downMap add nothing. Three files at
        // 100, 50 and missing give 33.3 + 16.7 + 0 = 50.
        double progress = 0;
        if ("mp4".equals(info.getCourseType())) {
            // downMap entries are keyed by course name plus file name; a single mp4 file is named
            // after the course, so its key is the name twice.
            DownFileInfo downFileInfo = MyApplication.downMap.get(info.getCourseName() + info.getCourseName());
            if (downFileInfo != null) {
                progress = downFileInfo.getProgress();
            }
        } else if ("JYAicc".equals(info.getCourseType())) {
            float onlineProgress = 0;
            List<DownFileInfo> downFileInfoList = downCourseIndoDao.findCourseInfoList(info.getCourse_Number());
            for (int i = 0; i < downFileInfoList.size(); i++) {
                DownFileInfo downFileInfo = downFileInfoList.get(i);
                DownFileInfo mapDownInfo = MyApplication.downMap.get(downFileInfo.getCourseName() + downFileInfo.getDownName());
                if (mapDownInfo != null) {
                    onlineProgress += 1.0f * mapDownInfo.getProgress() / downFileInfoList.size();
                }
            }
            progress = onlineProgress;
            LogUtils.e("多视频进度", progress + "");
        }

        // The cast drops the fraction, so 99.9 reports 99.
        return (int) progress;
    }


    /**
     * Folds the states of a course's files into one value: a file missing from downMap gives 0,
     * any file in state 1 gives 1, all files in state 4 give 4, and anything else gives 2. For
     * three files all in state 4, stateTemp is 12 = 4 × 3, so 4 is returned.
     */
    private int getDownLoadStatus() {
        int state = 0;
        if ("mp4".equals(info.getCourseType())) {
            DownFileInfo downFileInfo = MyApplication.downMap.get(info.getCourseName() + info.getCourseName());
            if (downFileInfo != null) {
                state = downFileInfo.getState();
            }
            return state;
        } else if ("JYAicc".equals(info.getCourseType())) {
            List<DownFileInfo> downFileInfoList = downCourseIndoDao.findCourseInfoList(info.getCourse_Number());

            if (downFileInfoList != null) {
                int stateTemp = 0;
                for (int i = 0; i < downFileInfoList.size(); i++) {
                    DownFileInfo downFileInfo = downFileInfoList.get(i);
                    DownFileInfo mapDownInfo = MyApplication.downMap.get(downFileInfo.getCourseName() + downFileInfo.getDownName());
                    if (mapDownInfo == null) {
                        return 0;
                    }
                    int state2 = mapDownInfo.getState();
                    if (state2 == 1) {
                        return 1;
                    } else if (state2 == 4) {
                        stateTemp += 4;
                    }
                }
                // every file finished
                if (stateTemp != 0 && stateTemp == 4 * downFileInfoList.size()) {
                    return 4;
                }
            } else {
                // With no stored file list, an empty node list gives 0, and a folder holding as
                // many files of the course's extension as there are nodes gives 4.
                if (nodeList.size() == 0) {
                    return 0;
                } else {
                    String DownCouesePath = AppConstants.downrootPath + "/" + info.getCourseName();
                    String ExtensionName = Filehelper.getInstance().getExtensionName(info.getONLINE_URL());
                    if (Filehelper.getInstance().GetMp4Num(DownCouesePath, ExtensionName) == nodeList.size()) {
                        return 4;
                    }
                }
            }
        }
        return 2;
    }


    /**
     * 单节点后台线程处理 播放进度记录
     */
    private class NodeSave_UploadThread extends Thread {
        String CourseId;
        Node node;
        int currentPosition;
        /**
         * Initialised during construction, before onItemClick moves nodePosition to the new node,
         * so it holds the index of the node being saved.
         */
        int oldNodePosition = nodePosition;

        public NodeSave_UploadThread(String courseId, Node node, int currentPosition) {
            CourseId = courseId;
            this.node = node;
            this.currentPosition = currentPosition;
        }

        @Override
        public void run() {
            // A stored value of -1 means none is stored yet; otherwise the larger of stored and
            // current is kept, so replaying a node never lowers its saved position: stored 150000
            // and current 90000 keep 150000.
            int time = nodeProgressDao.findNodeProgress(info.getCourse_Number(), node.getNodeID());
            if (time != -1) {
                int pt;
                if (time > currentPosition) {
                    pt = time;
                } else {
                    pt = currentPosition;
                }
                nodeProgressDao.updateNodeProgress(info.getCourse_Number(), node.getNodeID(), pt);
            } else {
                nodeProgressDao.addNodeProgress(User.getInstance().getUsername(), info.getCourse_Number(), node.getNodeID(), currentPosition);
            }

            //上传进度到服务器
            playVideoPresenter.postUserStudyData(CourseId, node, currentPosition, oldNodePosition);
        }

    }
}
