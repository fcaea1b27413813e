// Stand-in for ijkplayer's IjkMediaPlayer (tv.danmaku.ijk.media.player). No JVM decodes video, so this
// plays no frames or sound; it keeps the player's clock. prepareAsync reads the media (a file path,
// file:// or http(s)://) on a worker thread to learn its length, then reports prepared; while started
// the position advances with the clock times the speed; pause, seek and speed act on it; completion
// is reported when the position reaches the end. A source that cannot be read is reported through
// the error listener. Network reads are reported as buffering (info 701/702), with their speed.
// Duration: from the MP4 'mvhd' box (duration / timescale) when the media holds one; otherwise the
// fixed rule of one second per 125 000 bytes (the media taken as 1 Mbit/s). Listeners run on the
// main thread.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FilterInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class IjkMediaPlayer implements IMediaPlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable completion = this::complete;
    private String source;
    private OnPreparedListener onPrepared;
    private OnCompletionListener onCompletion;
    private OnErrorListener onError;
    private OnInfoListener onInfo;
    private boolean prepared, playing, released;
    private long duration, position, startedAt;
    private float speed = 1f;
    private volatile long tcpSpeed;

    @Override
    public void setDataSource(String path) {
        source = path;
    }

    @Override
    public void setDataSource(Context context, Uri uri) {
        source = uri.toString();
    }

    @Override
    public void prepareAsync() {
        final String src = source;
        new Thread(() -> {
            long length;
            try {
                length = readDuration(src);
            } catch (IOException | RuntimeException e) {
                handler.post(() -> {
                    if (!released && onError != null) {
                        onError.onError(this, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
                    }
                });
                return;
            }
            handler.post(() -> {
                if (released) {
                    return;
                }
                duration = length;
                position = Math.min(position, duration);
                prepared = true;
                if (onPrepared != null) {
                    onPrepared.onPrepared(this);
                }
            });
        }, "IjkMediaPlayer-prepare").start();
    }

    @Override
    public void start() {
        if (!prepared || playing) {
            return;
        }
        if (position >= duration) {
            position = 0;
        }
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        schedule();
    }

    @Override
    public void pause() {
        if (playing) {
            position = getCurrentPosition();
            playing = false;
            handler.removeCallbacks(completion);
        }
    }

    @Override
    public void stop() {
        pause();
        prepared = false;
    }

    @Override
    public void release() {
        stop();
        released = true;
        onPrepared = null;
        onCompletion = null;
        onError = null;
        onInfo = null;
    }

    @Override
    public void seekTo(long msec) {
        position = Math.max(0, prepared ? Math.min(msec, duration) : msec);
        startedAt = SystemClock.uptimeMillis();
        schedule();
    }

    public void setSpeed(float speed) {
        position = getCurrentPosition();
        startedAt = SystemClock.uptimeMillis();
        this.speed = speed;
        schedule();
    }

    @Override
    public long getCurrentPosition() {
        if (!playing) {
            return position;
        }
        return Math.min(duration, position + (long) ((SystemClock.uptimeMillis() - startedAt) * speed));
    }

    @Override
    public long getDuration() {
        return prepared ? duration : 0;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    /** Bytes per second of the last network read. */
    public long getTcpSpeed() {
        return tcpSpeed;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPrepared = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletion = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onError = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfo = listener;
    }

    private void schedule() {
        handler.removeCallbacks(completion);
        if (playing) {
            handler.postDelayed(completion, (long) Math.ceil((duration - position) / speed));
        }
    }

    private void complete() {
        position = duration;
        playing = false;
        if (onCompletion != null) {
            onCompletion.onCompletion(this);
        }
    }

    private void info(int what) {
        handler.post(() -> {
            if (onInfo != null) {
                onInfo.onInfo(this, what, 0);
            }
        });
    }

    private long readDuration(String src) throws IOException {
        if (src.startsWith("http://") || src.startsWith("https://")) {
            info(MEDIA_INFO_BUFFERING_START);
            long begin = SystemClock.uptimeMillis();
            HttpURLConnection conn = (HttpURLConnection) new URL(src).openConnection();
            try (Counting in = new Counting(conn.getInputStream())) {
                long d = mvhdDuration(in);
                if (d < 0) {
                    byte[] buf = new byte[8192];
                    while (in.read(buf) > 0) {
                        // read to the end for the length
                    }
                    d = in.count / 125;
                }
                tcpSpeed = in.count * 1000 / Math.max(1, SystemClock.uptimeMillis() - begin);
                return d;
            } finally {
                conn.disconnect();
                info(MEDIA_INFO_BUFFERING_END);
            }
        }
        File file = new File(src.startsWith("file:") ? Uri.parse(src).getPath() : src);
        try (Counting in = new Counting(new FileInputStream(file))) {
            long d = mvhdDuration(in);
            return d >= 0 ? d : file.length() / 125;
        }
    }

    /** Walks the top-level MP4 boxes into moov for mvhd: its duration in ms, or -1 when there is none. */
    private static long mvhdDuration(Counting counting) throws IOException {
        DataInputStream in = new DataInputStream(counting);
        try {
            while (true) {
                long boxStart = counting.count;
                long size = in.readInt() & 0xffffffffL;
                byte[] type = new byte[4];
                in.readFully(type);
                String name = new String(type, "ISO-8859-1");
                if (size == 1) {
                    size = in.readLong();
                }
                long headerLen = counting.count - boxStart;
                if (size < headerLen) {
                    return -1;
                }
                if (name.equals("moov")) {
                    continue;
                }
                if (name.equals("mvhd")) {
                    int version = in.readByte();
                    in.skipBytes(3 + (version == 1 ? 16 : 8));
                    long timescale = in.readInt() & 0xffffffffL;
                    long units = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
                    return timescale > 0 ? units * 1000 / timescale : -1;
                }
                long left = size - headerLen;
                while (left > 0) {
                    long k = in.skip(left);
                    if (k <= 0) {
                        if (in.read() < 0) {
                            return -1;
                        }
                        k = 1;
                    }
                    left -= k;
                }
            }
        } catch (EOFException end) {
            return -1;
        }
    }

    /** Counts the bytes read and skipped. */
    private static final class Counting extends FilterInputStream {
        long count;

        Counting(InputStream in) {
            super(in);
        }

        @Override
        public int read() throws IOException {
            int b = super.read();
            if (b >= 0) {
                count++;
            }
            return b;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            int n = super.read(b, off, len);
            if (n > 0) {
                count += n;
            }
            return n;
        }

        @Override
        public long skip(long n) throws IOException {
            long k = super.skip(n);
            count += k;
            return k;
        }
    }
}
