/*
 * Stand-in for the native decoder (.so) of android-gif-drawable 1.2.25, which no JVM loads: a
 * Robolectric shadow of its native handle, named in src/test/resources/robolectric.properties so
 * that the tests and the start both use it. It reads the GIF in Java (size, frames, their delays,
 * loop count); frames are not decoded, so the drawable shows blank pixels. The rest of the library
 * stays real.
 */
package pl.droidsonroids.gif;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {
    private static final Map<Long, Gif> GIFS = new ConcurrentHashMap<>();
    private static final Map<Integer, FileDescriptor> FDS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_GIF = new AtomicLong(1);
    private static final AtomicInteger NEXT_FD = new AtomicInteger(1000);

    /** What the native decoder reports about one GIF. */
    static class Gif {
        int width;
        int height;
        int loopCount;
        final List<Integer> delays = new ArrayList<>();
    }

    /** No native library to load. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static long openByteArray(byte[] bytes) throws GifIOException {
        return open(bytes);
    }

    @Implementation
    protected static long openStream(InputStream stream) throws GifIOException {
        try {
            return open(readAll(stream));
        } catch (IOException e) {
            throw new GifIOException(GifError.READ_FAILED.getErrorCode(), e.getMessage());
        }
    }

    @Implementation
    protected static long openFile(String path) throws GifIOException {
        try (InputStream in = new FileInputStream(path)) {
            return open(readAll(in));
        } catch (IOException e) {
            throw new GifIOException(GifError.OPEN_FAILED.getErrorCode(), e.getMessage());
        }
    }

    /** The "native" descriptor is a number standing for the Java one. */
    @Implementation
    protected static int getNativeFileDescriptor(FileDescriptor fd, boolean closeOriginal) {
        int id = NEXT_FD.getAndIncrement();
        FDS.put(id, fd);
        return id;
    }

    /** Reads from offset on; the descriptor stays open, its owner closes it. */
    @Implementation
    protected static long openNativeFileDescriptor(int fd, long offset) throws GifIOException {
        try {
            FileChannel channel = new FileInputStream(FDS.remove(fd)).getChannel();
            channel.position(offset);
            return open(readAll(Channels.newInputStream(channel)));
        } catch (IOException e) {
            throw new GifIOException(GifError.READ_FAILED.getErrorCode(), e.getMessage());
        }
    }

    @Implementation
    protected static void free(long ptr) {
        GIFS.remove(ptr);
    }

    @Implementation
    protected static int getWidth(long ptr) {
        return GIFS.get(ptr).width;
    }

    @Implementation
    protected static int getHeight(long ptr) {
        return GIFS.get(ptr).height;
    }

    @Implementation
    protected static int getNumberOfFrames(long ptr) {
        return GIFS.get(ptr).delays.size();
    }

    @Implementation
    protected static int getLoopCount(long ptr) {
        return GIFS.get(ptr).loopCount;
    }

    @Implementation
    protected static int getFrameDuration(long ptr, int index) {
        return GIFS.get(ptr).delays.get(index);
    }

    /** Play length in ms: the sum of the frame delays. */
    @Implementation
    protected static int getDuration(long ptr) {
        int sum = 0;
        for (int delay : GIFS.get(ptr).delays) sum += delay;
        return sum;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static long open(byte[] b) throws GifIOException {
        Gif gif = parse(b);
        long ptr = NEXT_GIF.getAndIncrement();
        GIFS.put(ptr, gif);
        return ptr;
    }

    /** Walks the GIF blocks: logical screen, extensions (delays, loop count), image descriptors. */
    static Gif parse(byte[] b) throws GifIOException {
        if (b.length < 13 || b[0] != 'G' || b[1] != 'I' || b[2] != 'F') {
            throw new GifIOException(GifError.NOT_GIF_FILE.getErrorCode(), null);
        }
        Gif gif = new Gif();
        gif.width = u16(b, 6);
        gif.height = u16(b, 8);
        int p = 13 + colourTableSize(b[10]);
        int delay = 0;
        try {
            while (b[p] != 0x3B) {
                if (b[p] == 0x21) {
                    int label = b[p + 1] & 0xFF;
                    if (label == 0xF9) {
                        delay = u16(b, p + 4) * 10;
                    } else if (label == 0xFF && new String(b, p + 3, 11, "ISO-8859-1").equals("NETSCAPE2.0")) {
                        gif.loopCount = u16(b, p + 16);
                    }
                    p = skipSubBlocks(b, p + 2);
                } else if (b[p] == 0x2C) {
                    gif.delays.add(delay);
                    delay = 0;
                    p = skipSubBlocks(b, p + 10 + colourTableSize(b[p + 9]) + 1);
                } else {
                    throw new GifIOException(GifError.WRONG_RECORD.getErrorCode(), null);
                }
            }
        } catch (ArrayIndexOutOfBoundsException | java.io.UnsupportedEncodingException e) {
            if (gif.delays.isEmpty()) throw new GifIOException(GifError.EOF_TOO_SOON.getErrorCode(), null);
        }
        if (gif.delays.isEmpty()) throw new GifIOException(GifError.NO_FRAMES.getErrorCode(), null);
        return gif;
    }

    private static int colourTableSize(byte packed) {
        return (packed & 0x80) == 0 ? 0 : 3 << ((packed & 7) + 1);
    }

    private static int skipSubBlocks(byte[] b, int p) {
        while (b[p] != 0) p += (b[p] & 0xFF) + 1;
        return p + 1;
    }

    private static int u16(byte[] b, int p) {
        return (b[p] & 0xFF) | (b[p + 1] & 0xFF) << 8;
    }
}
