/*
 * Wraps an IjkVideoView_3 in an inflated control layout with play and pause buttons, a seek bar,
 * time labels, a speed popup, buffering indicators and an orientation switch. The children exist
 * only after onFinishInflate, so the view must come from XML before start or setVideoPath is
 * called. After start or setVideoPath, onPrepared sets the seek bar range in milliseconds and
 * starts a one-second Timer. The Timer's task posts messages to videoHandler, which moves the seek
 * bar and so drives onProgressChanged. That method updates the time label and, for "mp4", reports
 * each whole-minute mark to the presenter. Dragging the seek bar only seeks when
 * setCurrentProgressFUll(true) was called.
 */
package com.sytanix.yunnan.ijkplayer;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zhouwei.library.CustomPopWindow;
import com.sytanix.yunnan.ChnnelCallBack;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.bean.CourseBean;
import com.sytanix.yunnan.bean.Node;
import com.sytanix.yunnan.present.PlayVideoPresenter;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class VideoControlView extends FrameLayout
        implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, Animator.AnimatorListener, IMediaPlayer.OnInfoListener {
    /**
     * Message code shared by the Timer task and videoHandler; it only needs to differ from other
     * codes on videoHandler.
     */
    private final int UPDATE_VIDEO_SEEKBAR = 1000;
    /**
     * Label of the chosen speed, written by setPop as the float's string form (1f gives "1.0",
     * 0.75f gives "0.75") and matched by showSpeedPop to highlight an entry.
     */
    String currentSpeed = "1.0";
    CourseBean info;
    public IjkVideoView_3 videoView;
    public LinearLayout videoPauseBtn;
    public ImageView videoPlayImg;
    public ImageView videoPauseImg;
    public LinearLayout screenSwitchBtn;
    public TextView videoCurTimeText;
    public TextView videoTotalTimeText, videoControl_title;
    private FrameLayout viewBox;
    public SeekBar videoSeekBar;
    public ProgressBar progressBar;
    public LinearLayout videoControl_back;
    public ImageView coverListen;
    private PlayVideoPresenter presenter = null;
    private String videoType = "";
    private String videoName;
    private String videoID;
    private Node node;
    private int duration;
    private TextView videoSpeed;
    private LinearLayout videoControllerLayout, video_titlelayout;
    private ImageView screen_status_img;
    /**
     * Null means no schedule is running; onPrepared and onAttachedToWindow check it so only one
     * Timer exists at a time.
     */
    private Timer timer = null;
    private boolean videoControllerShow = true;
    /**
     * True while the controller slide animation runs, so extra taps on viewBox cannot start an
     * overlapping one.
     */
    private boolean animation = false;
    /**
     * Last fromUser flag seen by onProgressChanged, read later by onStopTrackingTouch to tell a
     * blocked drag apart.
     */
    private boolean fromUser = false;
    /**
     * When false, user drags on the seek bar do not seek; playback resumes at its own position
     * instead.
     */
    private boolean currentProgressFull = false;
    private Context context;
    /**
     * A TimerTask can be scheduled only once, so onDetachedFromWindow replaces this one after
     * cancelling it.
     */
    private TimerTask timerTask = new TimerTask() {

        @Override
        public void run() {
            videoHandler.sendEmptyMessage(UPDATE_VIDEO_SEEKBAR);

        }
    };
    /**
     * Created with the looper of the thread that builds the view, so seek bar updates from the
     * Timer thread are moved onto that thread.
     */
    private Handler videoHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == UPDATE_VIDEO_SEEKBAR) {
                // Position is pushed only while playing, so a paused drag is not overwritten by
                // the next tick.
                if (videoView.isPlaying()) {
                    // Progress is in milliseconds to match the max set in onPrepared; a
                    // programmatic change reaches onProgressChanged with fromUser false.
                    videoSeekBar.setProgress(videoView.getCurrentPosition());
                }
            }

        }
    };
    private ChnnelCallBack.VideoCompelteInterface videoCompelteInterface;

    public void setVideoCompelteListener(ChnnelCallBack.VideoCompelteInterface videoCompelteInterface) {
        this.videoCompelteInterface = videoCompelteInterface;
    }

    private ChnnelCallBack.VideoProgressTip VideoProgressTip;

    public void setVideoProgressTipListener(ChnnelCallBack.VideoProgressTip videoCompelteInterface) {
        this.VideoProgressTip = videoCompelteInterface;
    }

    /**
     * Turns free seeking on or off for the next drag; see currentProgressFull.
     */
    public void setCurrentProgressFUll(boolean currentProgressFull) {
        this.currentProgressFull = currentProgressFull;
    }

    public VideoControlView(Context context) {
        this(context, null);
    }

    public VideoControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoControlView(Context context, AttributeSet attrs,
                            int defStyle) {
        // Only the context is kept here; children are built in onFinishInflate, which runs for XML
        // inflation but not for the code-only constructor.
        super(context, attrs, defStyle);
        this.context = context;
    }

    public void start(String path) {
        // Pause is disabled until onPrepared re-enables it, so it cannot be toggled before the
        // player is ready.
        videoPauseBtn.setEnabled(false);
        videoView.setVideoURI(Uri.parse(path));
        Log.e("=====================", path);
        videoView.start();
    }

    public void setVideoPath(String url) {
        // Unlike start, this leaves the pause button enabled.
        videoView.setVideoPath(url);
        videoView.start();
    }

    public void setFullScreen() {
        screen_status_img.setImageResource(R.mipmap.video_full_screen_exit);
        // The params are RelativeLayout.LayoutParams, so they suit a RelativeLayout parent; the
        // video view is re-laid out to the new size.
        this.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        videoView.requestLayout();
    }

    public void setNormalScreen(int height) {
        screen_status_img.setImageResource(R.mipmap.video_full_screen);
        // Same as setFullScreen but with a fixed height in pixels and the enter-fullscreen icon.
        this.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));
        videoView.requestLayout();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    /**
     * 更新听课
     **/
    public void setUpdateSigleTime(CourseBean info, PlayVideoPresenter presenter, String videoType, String videoName, String videoID, Node node) {
        // Until this runs, videoType is "" so onProgressChanged never uploads; after it, presenter
        // and info must be usable for the upload call.
        this.presenter = presenter;
        this.info = info;
        this.videoType = videoType;
        this.videoName = videoName;
        this.videoID = videoID;
        this.node = node;
    }

    private void initView() {
        // Inflated without a parent and added at the end, so the control layout becomes this
        // view's only child.
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_video_control_, null);
        videoSpeed = (TextView) view.findViewById(R.id.videoSpeed);
        coverListen = (ImageView) view.findViewById(R.id.coverListen);
        viewBox = (FrameLayout) view.findViewById(R.id.viewBox);
        videoView = (IjkVideoView_3) view.findViewById(R.id.videoView);
        videoPauseBtn = (LinearLayout) view.findViewById(R.id.videoPauseBtn);
        screenSwitchBtn = (LinearLayout) view.findViewById(R.id.screen_status_btn);
        screen_status_img = (ImageView) view.findViewById(R.id.screen_status_img);
        videoControllerLayout = (LinearLayout) view.findViewById(R.id.videoControllerLayout);
        videoCurTimeText = (TextView) view.findViewById(R.id.videoCurTime);
        videoTotalTimeText = (TextView) view.findViewById(R.id.videoTotalTime);
        videoSeekBar = (SeekBar) view.findViewById(R.id.videoSeekBar);
        videoPlayImg = (ImageView) view.findViewById(R.id.videoPlayImg);
        // The large play overlay starts hidden and is shown only after a pause or completion.
        videoPlayImg.setVisibility(View.GONE);
        videoPauseImg = (ImageView) view.findViewById(R.id.videoPauseImg);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        buffer_speed = (TextView) view.findViewById(R.id.buffer_speed);
        videoControl_back = (LinearLayout) view.findViewById(R.id.videoControl_back);
        videoControl_title = (TextView) view.findViewById(R.id.videoControl_title);
        video_titlelayout = (LinearLayout) view.findViewById(R.id.video_titlelayout);
        // Speed labels show one decimal place, such as "2.0".
        decimalformat = new DecimalFormat("0.0");
        videoControl_back.setOnClickListener(this);
        videoPauseBtn.setOnClickListener(this);
        videoSeekBar.setOnSeekBarChangeListener(this);
        videoPauseBtn.setOnClickListener(this);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        screenSwitchBtn.setOnClickListener(this);
        videoPlayImg.setOnClickListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnInfoListener(this);
        viewBox.setOnClickListener(this);
        videoSpeed.setOnClickListener(this);
        addView(view);
    }

    public void setUpdateTotal(UpdateTimeListener listener) {
        this.updateTimeListener = listener;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        // Duration is in milliseconds; 125000 becomes 125 seconds, then [2, 5], shown as "02:05".
        // Minutes do not wrap into hours: 3725000 shows "62:05".
        duration = videoView.getDuration();
        int[] timePoint = getMinuteAndSecond(duration);
        videoTotalTimeText.setText(String.format("%02d:%02d",
                timePoint[0], timePoint[1]));
        if (updateTimeListener != null) {
            // Listeners get the same "mm:ss" text shown in the label.
            updateTimeListener.updateTotalTime(videoTotalTimeText.getText().toString());
        }
        // Seek bar units become milliseconds, so progress and seekTo share one scale.
        videoSeekBar.setMax(duration);
        progressBar.setVisibility(View.GONE);
        buffer_speed.setVisibility(View.GONE);
        // Playback starts on prepare, so start and setVideoPath begin playing without another
        // call.
        mp.start();
        videoPauseBtn.setEnabled(true);
        videoPauseImg.setImageResource(R.mipmap.video_pause);
        if (timer == null) {
            timer = new Timer();
            // First tick at once, then every 1000 ms.
            timer.schedule(timerTask, 0, 1000);
        }
    }

    public void seekTo(int sec) {
        videoView.seekTo(sec);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rescheduled only once duration is known, so a view re-attached before preparing waits
        // for onPrepared.
        if (duration > 0 && timer == null) {
            timer = new Timer();
            timer.schedule(timerTask, 0, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            // Both are cancelled and a fresh task is built, because a cancelled TimerTask cannot
            // be scheduled again on the next attach.
            timer.cancel();
            timerTask.cancel();
            timer = null;
            timerTask = new TimerTask() {

                @Override
                public void run() {
                    videoHandler.sendEmptyMessage(UPDATE_VIDEO_SEEKBAR);
                }
            };
        }
        // Drops any tick already queued so no seek bar update lands after detaching.
        videoHandler.removeMessages(UPDATE_VIDEO_SEEKBAR);
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        // Both icons switch to play so a tap on either restarts playback.
        videoPauseImg.setImageResource(R.mipmap.video_play);
        videoPlayImg.setVisibility(View.VISIBLE);
        // Called without a null check, so setVideoCompelteListener must be called before playback
        // can end.
        videoCompelteInterface.VideoCompelteListener();
    }

    /**
     * Splits milliseconds into [hours, minutes, seconds]; 3725000 becomes 3725 s, then 62 min 5 s,
     * then [1, 2, 5].
     */
    private int[] getMinuteAndSecondAndHour(int allSecond) {
        int hour, minute, second, timePoint[] = new int[3];
        second = (int) Math.floor(allSecond / 1000);
        if (second >= 60) {
            minute = second / 60;
            second = second % 60;
        } else {
            minute = 0;
        }
        if (minute >= 60) {
            hour = minute / 60;
            minute = minute % 60;
        } else {
            hour = 0;
        }
        timePoint[0] = hour;
        timePoint[1] = minute;
        timePoint[2] = second;
        return timePoint;
    }

    /**
     * Returns [minutes, seconds] with minutes unbounded; 59999 gives [0, 59].
     */
    private int[] getMinuteAndSecond(int allSecond) {
        int second = allSecond / 1000;
        return new int[]{second / 60, second % 60};
    }

    public void startPlayVideo() {
        // Goes through onClick's videoPlayImg branch, so playback starts and both icons update.
        videoPlayImg.performClick();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.screen_status_btn:
                // Asks the hosting Activity for the opposite orientation; context must be an
                // Activity for the cast, and other orientation values do nothing.
                int currentOrientation = getResources().getConfiguration().orientation;
                if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            case R.id.videoPauseBtn:
                // Toggles on the player's state rather than on the icon, so the icons are reset to
                // match it each time.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    videoPauseImg.setImageResource(R.mipmap.video_play);
                    videoPlayImg.setVisibility(View.VISIBLE);
                } else {
                    videoView.start();
                    videoPauseImg.setImageResource(R.mipmap.video_pause);
                    videoPlayImg.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.videoPlayImg:
                videoView.start();
                videoPlayImg.setVisibility(View.INVISIBLE);
                videoPauseImg.setImageResource(R.mipmap.video_pause);
                break;
            case R.id.videoSpeed:
                showSpeedPop();
                break;
            // Slides the controller bar down by its own height when shown and back up when hidden;
            // videoControllerShow flips in onAnimationEnd.
            case R.id.viewBox:
                float y = videoControllerLayout.getY();
                // A tap during a running slide falls into the else branch, where the inner check
                // ignores it.
                if (!animation && videoControllerShow) {
                    animation = true;
                    ObjectAnimator animator = ObjectAnimator.ofFloat(videoControllerLayout, "y", y, y + videoControllerLayout.getHeight());
                    animator.setDuration(200);
                    animator.start();
                    animator.addListener(VideoControlView.this);
                } else {
                    if (!animation) {
                        animation = true;
                        ObjectAnimator animator = ObjectAnimator.ofFloat(videoControllerLayout, "y", y, y - videoControllerLayout.getHeight());
                        animator.setDuration(200);
                        animator.start();
                        animator.addListener(VideoControlView.this);
                    }
                }
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Saved first so onStopTrackingTouch sees the flag even when this method returns early.
        this.fromUser = fromUser;
        Log.d("fromUser", "" + fromUser);
        // A blocked drag leaves the time label and the upload unchanged; the next timer tick moves
        // the thumb back to the playing position.
        if (fromUser && !currentProgressFull) {
            return;
        }
        int[] timePoint = getMinuteAndSecond(progress);
        videoCurTimeText.setText(String.format("%02d:%02d", timePoint[0],
                timePoint[1]));
        int[] timeHour = getMinuteAndSecondAndHour(progress);
        // Reports only when the seconds part is zero, once per whole minute of play, and only for
        // "mp4"; 120500 ms gives [0, 2, 0].
        if (videoType.equals("mp4") && timeHour[2] == 0) {
            // Builds an HHMMSS string, "000200" for the two-minute mark.
            String s = String.format("%02d%02d%02d", timeHour[0],
                    timeHour[1], timeHour[2]);
            try {
                // Sends the player's live position, not the seek bar value; any exception,
                // including from a null presenter or info, is printed and playback goes on.
                presenter.uploadTimeNode(s, info.getCourse_Number(),videoView.getCurrentPosition());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Pauses for the drag only when seeking is allowed; a blocked drag keeps playing.
        if (!currentProgressFull) {
            return;
        }
        videoView.pause();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Blocked drag: resumes without seeking and fires the optional progress tip so the caller
        // can explain why.
        if (fromUser && !currentProgressFull) {
            videoView.start();
            videoPauseImg.setImageResource(R.mipmap.video_pause);
            videoPlayImg.setVisibility(View.INVISIBLE);
            if (VideoProgressTip != null) {
                VideoProgressTip.progressTip();
            }
            return;
        }
        // Allowed drag: seeks to the thumb's millisecond value and resumes, resetting the icons to
        // the playing state.
        videoView.seekTo(videoSeekBar.getProgress());
        videoView.start();
        videoPlayImg.setVisibility(View.INVISIBLE);
        videoPauseImg.setImageResource(R.mipmap.video_pause);
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Clears the busy flag and records the new side; the title bar is shown or hidden with the
        // controller.
        animation = false;
        videoControllerShow = !videoControllerShow;
        if (videoControllerShow) {
            video_titlelayout.setVisibility(View.VISIBLE);
        } else {
            video_titlelayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    /**
     * Optional; set through setUpdateTotal and called from onPrepared.
     */
    UpdateTimeListener updateTimeListener;

    public interface UpdateTimeListener {
        /**
         * Receives the total duration as "mm:ss", e.g. "02:05".
         */
        void updateTotalTime(String totalTime);
    }

    /**
     * Last speed read by the polling thread, read in turn by the runnable it posts to handler.
     */
    private long tcpSpeed;
    /**
     * Keeps the polling thread alive; BUFFERING_END clears it to stop the loop.
     */
    private boolean isBuffing;
    private TextView buffer_speed;
    private DecimalFormat decimalformat;
    /**
     * Carries speed text from the polling thread to the thread that built the view.
     */
    private Handler handler = new Handler();

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
        switch (i) {
            // Shows the spinner and speed label and starts a background thread that polls the
            // speed until buffering ends.
            case IjkMediaPlayer.MEDIA_INFO_BUFFERING_START:
                progressBar.setVisibility(View.VISIBLE);
                buffer_speed.setVisibility(View.VISIBLE);
                isBuffing = true;
                // Poll the network speed once per second while buffering
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while (isBuffing) {
                            if (videoView != null) {
                                tcpSpeed = videoView.getTcpSpeed();
                            }

                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Divided by 1024 once for the k/s label; values of 1000 or
                                    // more are divided again for M/s. 512000 shows "500.0k/s" and
                                    // 2097152 shows "2.0M/s".
                                    double speed = tcpSpeed / 1024.00;
                                    if (speed < 1000) {
                                        buffer_speed.setText(decimalformat.format(tcpSpeed / 1024.00) + "k/s");
                                    } else {
                                        buffer_speed.setText(decimalformat.format(speed / 1024.00) + "M/s");
                                    }

                                }
                            });
                            // One reading per second; the flag is checked again after the sleep so
                            // the thread exits right after BUFFERING_END.
                            SystemClock.sleep(1000);
                            if (!isBuffing) {
                                return;
                            }
                        }

                    }
                }).start();
                break;
            case IjkMediaPlayer.MEDIA_INFO_BUFFERING_END:
                // Stops the polling loop and hides both indicators.
                isBuffing = false;
                buffer_speed.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                break;
        }
        return false;
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
        // Clears the buffering indicators so they do not stay on after a failure, then shows a
        // short message.
        progressBar.setVisibility(View.GONE);
        buffer_speed.setVisibility(View.GONE);
        Toast.makeText(context, "播放出错!", Toast.LENGTH_SHORT).show();
        return true;
    }

    /**
     * 设置视频播放速度
     **/
    private void setIjkSpeed(float speed) {
        // With no IjkMediaPlayer the speed change is skipped, though setPop still records the new
        // label.
        IjkMediaPlayer ijkMediaPlayer = videoView.getIjkMediaPlayer();
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.setSpeed(speed);
        }
    }

    public void showSpeedPop() {
        final View view = LayoutInflater.from(context).inflate(R.layout.popup_slide_land, null);
        TextView speed2 = view.findViewById(R.id.tv2);
        TextView speed1_5 = view.findViewById(R.id.tv1_5);
        TextView speed1_25 = view.findViewById(R.id.tv1_25);
        TextView speed1_0 = view.findViewById(R.id.tv1_0);
        TextView speed0_75 = view.findViewById(R.id.tv0_75);
        TextView speed0_5 = view.findViewById(R.id.tv0_5);
        // Each label's text is tested with contains in the order shown and the first match wins,
        // so only one entry turns red.
        if (currentSpeed.contains(speed2.getText().toString())) {
            speed2.setTextColor(Color.RED);
        } else if (currentSpeed.contains(speed1_5.getText().toString())) {
            speed1_5.setTextColor(Color.RED);
        } else if (currentSpeed.contains(speed1_0.getText().toString())) {
            speed1_0.setTextColor(Color.RED);
        } else if (currentSpeed.contains(speed1_25.getText().toString())) {
            speed1_25.setTextColor(Color.RED);
        } else if (currentSpeed.contains(speed0_75.getText().toString())) {
            speed0_75.setTextColor(Color.RED);
        } else if (currentSpeed.contains(speed0_5.getText().toString())) {
            speed0_5.setTextColor(Color.RED);
        }

        //创建并显示popWindow
        CustomPopWindow mCustomPopWindow = new CustomPopWindow.PopupWindowBuilder(context)
                .setView(view)
                .setFocusable(true)
                .enableBackgroundDark(true)
                .setOutsideTouchable(true)
                .create();
        // Opens the popup above the speed button, shifted 200 pixels up.
        mCustomPopWindow.showAsDropDown(videoSpeed, 0, -200, Gravity.CENTER);

        // Each entry applies its speed, records it and closes the popup through setPop.
        speed2.setOnClickListener(v ->
                setPop(mCustomPopWindow, 2f));
        speed1_5.setOnClickListener(v ->
                setPop(mCustomPopWindow, 1.5f));
        speed1_25.setOnClickListener(v ->
                setPop(mCustomPopWindow, 1.25f));
        speed1_0.setOnClickListener(v ->
                setPop(mCustomPopWindow, 1f));
        speed0_75.setOnClickListener(v ->
                setPop(mCustomPopWindow, 0.75f));
        speed0_5.setOnClickListener(v ->
                setPop(mCustomPopWindow, 0.5f));
    }

    public void setPop(CustomPopWindow mCustomPopWindow, float speed) {
        setIjkSpeed(speed);
        // Stored as the float's string form, e.g. "1.25" or "2.0", for the next highlight in
        // showSpeedPop.
        currentSpeed = "" + speed;
        mCustomPopWindow.dissmiss();
    }
}
