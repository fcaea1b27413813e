/*
 * Wraps one IjkMediaPlayer in a FrameLayout and offers the usual video-view calls on top of it.
 * setVideoPath and setVideoURI release any previous player, build a new one, wire its callbacks
 * and call prepareAsync. Until the prepared callback fires, start() only sets startWhenPrepared
 * and seekTo only stores seekWhenPrepared. The prepared callback then seeks, notifies the caller's
 * prepared listener and starts, in that order. Completion, error, release and pause clear the
 * pending start, and the queries return 0, -1 or false while the player is not prepared.
 */
package com.sytanix.yunnan.ijkplayer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 视频播放 View，由 IjkMediaPlayer 播放。准备完成前的 seekTo 记下，
 * 准备好后再跳转；准备好前调用的 start() 在准备好后开始播放。
 */
public class IjkVideoView_3 extends FrameLayout {
    private IjkMediaPlayer mediaPlayer;
    private Uri uri;
    /**
     * True only between the player's prepared callback and an error or release; the calls that
     * reach the player's playback state check it first.
     */
    private boolean prepared;
    private boolean startWhenPrepared;
    /**
     * Position in ms to seek to once prepared; 0 means none, so a seek to 0 requested before
     * preparing is not replayed.
     */
    private int seekWhenPrepared;
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnInfoListener onInfoListener;

    public IjkVideoView_3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        this.uri = uri;
        // Cleared so that a position kept for the previous source is not applied to the new one.
        seekWhenPrepared = 0;
        openVideo();
    }

    private void openVideo() {
        // release also clears prepared and startWhenPrepared, so flags left by the previous source
        // don't carry over to the new player.
        release();
        mediaPlayer = new IjkMediaPlayer();
        mediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                prepared = true;
                // prepared is already true here, so seekTo goes straight to the player and clears
                // seekWhenPrepared.
                if (seekWhenPrepared != 0) seekTo(seekWhenPrepared);
                if (onPreparedListener != null) onPreparedListener.onPrepared(mp);
                // The pending start is read after the caller's listener has run, so a pause()
                // inside that listener cancels it.
                if (startWhenPrepared) start();
            }
        });
        mediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                startWhenPrepared = false;
                if (onCompletionListener != null) onCompletionListener.onCompletion(mp);
            }
        });
        mediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                prepared = false;
                startWhenPrepared = false;
                // Passes on the caller's answer; with no error listener the error is reported as
                // not handled (false).
                return onErrorListener != null && onErrorListener.onError(mp, what, extra);
            }
        });
        // Uses the info listener set so far; setOnInfoListener also passes later changes to the
        // live player.
        mediaPlayer.setOnInfoListener(onInfoListener);
        mediaPlayer.setDataSource(uri.toString());
        mediaPlayer.prepareAsync();
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        startWhenPrepared = false;
    }

    public void start() {
        if (prepared) {
            mediaPlayer.start();
        }
        // The flag ends up true only when the player is not yet prepared, so a start on a prepared
        // player clears any pending one.
        startWhenPrepared = !prepared;
    }

    public void pause() {
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        startWhenPrepared = false;
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        return prepared ? (int) mediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * @return 时长（毫秒），准备好之前 -1
     */
    public int getDuration() {
        return prepared ? (int) mediaPlayer.getDuration() : -1;
    }

    public void seekTo(int msec) {
        if (prepared) {
            mediaPlayer.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = msec;
        }
    }

    public void stopPlayback() {
        if (mediaPlayer != null) {
            // stop comes before release; once release drops the player, getTcpSpeed returns 0 and
            // getIjkMediaPlayer returns null until a new source is set.
            mediaPlayer.stop();
        }
        release();
    }

    /**
     * @return 当前网络下载速度（字节/秒）
     */
    public long getTcpSpeed() {
        return mediaPlayer != null ? mediaPlayer.getTcpSpeed() : 0;
    }

    public IjkMediaPlayer getIjkMediaPlayer() {
        return mediaPlayer;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        onCompletionListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        onErrorListener = l;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        onInfoListener = l;
        if (mediaPlayer != null) mediaPlayer.setOnInfoListener(l);
    }
}
