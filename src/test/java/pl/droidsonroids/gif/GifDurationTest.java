package pl.droidsonroids.gif;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileInputStream;

/** The decoder stand-in: a GIF opened through a file descriptor (as a drawable resource is) plays for the sum of its frame delays. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GifDurationTest {
    @Test
    public void durationIsSumOfFrameDelays() throws Exception {
        File gif = new File(getClass().getResource("/gif/three_frames.gif").toURI());
        try (FileInputStream in = new FileInputStream(gif)) {
            GifDrawable drawable = new GifDrawable(in.getFD());
            assertEquals(3, drawable.getNumberOfFrames());
            assertEquals(100 + 250 + 400, drawable.getDuration());
        }
    }
}
