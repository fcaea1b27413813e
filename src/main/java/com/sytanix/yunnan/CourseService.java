/*
 * Plays course audio with one IjkMediaPlayer at a time, steered by start commands. A command
 * without state plays from a position; the other commands pause, resume or stop. Each new play
 * releases the previous player first, and the stop path releases it before the service ends.
 */
package com.sytanix.yunnan;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.sytanix.yunnan.bean.StartBean;
import com.sytanix.yunnan.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 悬浮窗听课的后台播放。extra "state"：没有时从 "pos"（毫秒）开始播放 "url"，开始播放时发出 StartBean；
 * "2" 暂停，"3" 继续，"1" 停止并结束服务。
 */
public class CourseService extends Service {

    private IjkMediaPlayer player;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is treated as stop; an unknown state value does nothing.
        String state = intent == null ? "1" : intent.getStringExtra("state");
        if (state == null) {
            play(intent.getStringExtra("url"), intent.getIntExtra("pos", 0));
        } else if ("2".equals(state)) {
            if (player != null) player.pause();
        } else if ("3".equals(state)) {
            if (player != null) player.start();
        } else if ("1".equals(state)) {
            release();
            stopSelf();
        }
        // Not sticky: after killing the service, the system does not restart it unless new
        // commands are pending.
        return START_NOT_STICKY;
    }

    private void play(String url, final int pos) {
        release();
        player = new IjkMediaPlayer();
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // The seek runs only after prepare completes, and StartBean is posted once
                // playback actually begins.
                mp.seekTo(pos);
                mp.start();
                EventBus.getDefault().post(new StartBean());
            }
        });
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            LogUtils.e("CourseService", "播放失败：" + e);
        }
    }

    private void release() {
        if (player != null) {
            player.release();
            // Nulling the field makes later pause and resume commands skip the released player.
            player = null;
        }
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
