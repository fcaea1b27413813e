/*
 * Stand-in for the native decoder (.so) of android-gif-drawable 1.2.25, which no JVM loads: a
 * Robolectric shadow of its native handle, named in src/test/resources/robolectric.properties so
 * that the tests and the start both use it. It reads the GIF in Java (size, frames, their delays,
 * loop count), decodes the frames with javax.imageio and plays them into the drawable's bitmap.
 * The rest of the library stays real.
 */
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.w3c.dom.NodeList;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;

@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {
    private static final Map<Long, Gif> GIFS = new ConcurrentHashMap<>();
    private static final Map<Integer, FileDescriptor> FDS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_GIF = new AtomicLong(1);
    private static final AtomicInteger NEXT_FD = new AtomicInteger(1000);

    /** What the native decoder reports about one GIF, and where its playback stands. */
    static class Gif {
        int width;
        int height;
        int loopCount;
        final List<Integer> delays = new ArrayList<>();
        /** Each frame as it stands on the logical screen, ARGB. */
        final List<int[]> frames = new ArrayList<>();
        /** The frame shown (-1 before the first), the loops played to their last frame. */
        int index = -1;
        int loop;
        /** When the frame shown is due to be replaced (uptime ms); what was left of it at a stop (-1: none). */
        long nextFrameTime;
        long remainder = -1;
        /** After a seek: how long the frame sought stays before the next one (-1: no seek). */
        long held = -1;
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

    /**
     * Shows the next frame (after a seek, the library calls this at once: the frame sought stays);
     * returns how long it stays (ms), or -1 when nothing follows it.
     */
    @Implementation
    protected static long renderFrame(long ptr, Bitmap bitmap) {
        Gif gif = GIFS.get(ptr);
        long delay = gif.held;
        gif.held = -1;
        if (delay < 0) {
            if (isAnimationCompleted(ptr)) return -1;
            show(gif, (gif.index + 1) % gif.frames.size(), bitmap);
            if (gif.index == gif.frames.size() - 1) gif.loop++;
            delay = gif.delays.get(gif.index);
        }
        gif.nextFrameTime = SystemClock.uptimeMillis() + delay;
        return gif.frames.size() == 1 ? -1 : delay;
    }

    @Implementation
    protected static void seekToFrame(long ptr, int index, Bitmap bitmap) {
        Gif gif = GIFS.get(ptr);
        show(gif, index, bitmap);
        gif.held = gif.delays.get(index);
    }

    /** Shows the frame playing at the given time of the loop (the last one past its end) for the rest of its time. */
    @Implementation
    protected static void seekToTime(long ptr, int millis, Bitmap bitmap) {
        Gif gif = GIFS.get(ptr);
        int i = 0;
        int end = gif.delays.get(0);
        for (; i < gif.frames.size() - 1 && end <= millis; end += gif.delays.get(i)) i++;
        show(gif, i, bitmap);
        gif.held = Math.max(0, end - millis);
    }

    /** Starts over: the next frame drawn is the first, of the first loop. */
    @Implementation
    protected static boolean reset(long ptr) {
        Gif gif = GIFS.get(ptr);
        gif.index = -1;
        gif.loop = 0;
        gif.remainder = -1;
        gif.held = -1;
        return true;
    }

    /** On stop: keeps how long the frame shown had left. */
    @Implementation
    protected static void saveRemainder(long ptr) {
        Gif gif = GIFS.get(ptr);
        gif.remainder = Math.max(0, gif.nextFrameTime - SystemClock.uptimeMillis());
    }

    /** On start: the time left to the frame kept at the stop, or -1 (draw the next frame now). */
    @Implementation
    protected static long restoreRemainder(long ptr) {
        Gif gif = GIFS.get(ptr);
        long left = gif.remainder;
        gif.remainder = -1;
        if (left >= 0) gif.nextFrameTime = SystemClock.uptimeMillis() + left;
        return left;
    }

    @Implementation
    protected static int getCurrentFrameIndex(long ptr) {
        return Math.max(GIFS.get(ptr).index, 0);
    }

    /** Where the frame shown starts within the loop (ms). */
    @Implementation
    protected static int getCurrentPosition(long ptr) {
        Gif gif = GIFS.get(ptr);
        int sum = 0;
        for (int i = 0; i < gif.index; i++) sum += gif.delays.get(i);
        return sum;
    }

    @Implementation
    protected static int getCurrentLoop(long ptr) {
        return GIFS.get(ptr).loop;
    }

    /** All loops played; a loop count of 0 plays for ever. */
    @Implementation
    protected static boolean isAnimationCompleted(long ptr) {
        Gif gif = GIFS.get(ptr);
        return gif.loopCount != 0 && gif.loop >= gif.loopCount;
    }

    private static void show(Gif gif, int index, Bitmap bitmap) {
        bitmap.setPixels(gif.frames.get(index), 0, gif.width, 0, 0, gif.width, gif.height);
        gif.index = index;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static long open(byte[] b) throws GifIOException {
        Gif gif = parse(b);
        decode(b, gif);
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

    /** Lays each frame on the screen at its offset (transparent pixels leave what is under them), then disposes of it as its control block says. */
    private static void decode(byte[] b, Gif gif) throws GifIOException {
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        try {
            reader.setInput(ImageIO.createImageInputStream(new ByteArrayInputStream(b)));
            int[] screen = new int[gif.width * gif.height];
            for (int i = 0; i < gif.delays.size(); i++) {
                BufferedImage image = reader.read(i);
                IIOMetadataNode tree = (IIOMetadataNode) reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
                IIOMetadataNode place = (IIOMetadataNode) tree.getElementsByTagName("ImageDescriptor").item(0);
                NodeList control = tree.getElementsByTagName("GraphicControlExtension");
                String disposal = control.getLength() == 0 ? "none" : ((IIOMetadataNode) control.item(0)).getAttribute("disposalMethod");
                int left = Integer.parseInt(place.getAttribute("imageLeftPosition"));
                int top = Integer.parseInt(place.getAttribute("imageTopPosition"));
                int w = Math.max(0, Math.min(image.getWidth(), gif.width - left));
                int h = Math.min(image.getHeight(), gif.height - top);
                int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
                int[] before = disposal.equals("restoreToPrevious") ? screen.clone() : screen;
                for (int y = 0; y < h; y++) {
                    for (int x = 0; x < w; x++) {
                        int argb = pixels[y * image.getWidth() + x];
                        if (argb >>> 24 != 0) screen[(top + y) * gif.width + left + x] = argb;
                    }
                }
                gif.frames.add(screen.clone());
                screen = before;
                if (disposal.equals("restoreToBackgroundColor")) {
                    for (int y = 0; y < h; y++) Arrays.fill(screen, (top + y) * gif.width + left, (top + y) * gif.width + left + w, 0);
                }
            }
        } catch (IOException e) {
            throw new GifIOException(GifError.IMAGE_DEFECT.getErrorCode(), e.getMessage());
        } finally {
            reader.dispose();
        }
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
