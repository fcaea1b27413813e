/*
 * Checks that starting CourseService with a local media file eventually posts a StartBean on the
 * default EventBus. The test registers itself as a subscriber, and onStart records that the event
 * arrived. The service is started with a temporary file path and a start position. The test then
 * polls for a short while before it asserts.
 */
package com.sytanix.yunnan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.sytanix.yunnan.bean.StartBean;

import java.io.File;
import java.nio.file.Files;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CourseServiceTest {

    /**
     * Set only by onStart, and read by the polling loop and the final assertion.
     */
    private boolean started;

    @Subscribe
    public void onStart(StartBean bean) {
        started = true;
    }

    @Test
    public void announcesPlaybackStartSoTheFloatingPlayerCanRun() throws Exception {
        // Writes 250000 zero bytes to a temporary .mp3 file, so the service gets a real path on
        // disk to open.
        File media = File.createTempFile("course", ".mp3");
        Files.write(media.toPath(), new byte[250000]);
        EventBus.getDefault().register(this);
        Intent play = new Intent().putExtra("url", media.getPath()).putExtra("pos", 1000);
        // Passes flags 0 and start id 1 to onStartCommand. The intent carries the file path as
        // "url" and 1000 as "pos".
        Robolectric.buildService(CourseService.class, play).create().startCommand(0, 1);
        // Polls at most 100 times with 20 ms sleeps, about 2 s in all. Idling the main looper on
        // each pass runs anything the service queued on the main thread, including event delivery.
        for (int i = 0; i < 100 && !started; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Unregisters before the assertion, so a failed assertion does not leave this test object
        // subscribed on the shared default bus.
        EventBus.getDefault().unregister(this);
        assertTrue(started);
    }
}
