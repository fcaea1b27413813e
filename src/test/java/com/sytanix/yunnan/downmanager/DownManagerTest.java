/*
 * Downloads one file from a local HTTP server through DownManager and polls until its state
 * reaches 4. Each test gets a fresh temp download root and a new helper for zhangsan. The looper
 * is paused, so the loop idles the main looper to deliver progress callbacks. The checks cover the
 * listener, the file's size on disk, the DAO record and its removal from
 * MyApplication.downloadInfoMap.
 */
package com.sytanix.yunnan.downmanager;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.sytanix.yunnan.AppConstants;
import com.sytanix.yunnan.MyApplication;
import com.sytanix.yunnan.bean.User;
import com.sytanix.yunnan.db.BaseDBHelper;
import com.sytanix.yunnan.db.DownFileDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.xutils.x;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import book.utils.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 下载一个文件：进度报给监听者，完成后文件在课程目录下，状态 4 记入 downMap 与 DownFileDao。 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DownManagerTest {
    /**
     * 300 000 bytes, large enough that progress is reported more than once.
     */
    private final byte[] media = new byte[300_000];
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        x.Ext.init(RuntimeEnvironment.getApplication());
        BaseDBHelper.clearInstance();
        User.getInstance().setUsername("zhangsan");
        // AppConstants.downrootPath is a path prefix, so it needs the trailing slash.
        AppConstants.downrootPath = Files.createTempDirectory("down").toString() + "/";
        // Port 0 lets the system pick a free port; the test reads it back to build the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/media/", ex -> {
            // Sends the length up front, so the client can compute a percentage.
            ex.sendResponseHeaders(200, media.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(media);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void downloadsAndRecordsTheFile() throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/media/n1.mp4";
        // With no node, the download name falls back to "Java", giving the file Java/Java.mp4 and
        // the key JavaJava.
        DownFileInfo info = new DownFileInfo("Java", null, url);
        final int[] reports = {0};
        DownManager.getInstance().setDownloadProgressListener(i -> reports[0]++);
        DownManager.getInstance().download(info);
        // Polls for at most 200 × 25 ms, about 5 s, idling the paused main looper each time so
        // posted callbacks run.
        for (int i = 0; i < 200 && info.getState() != 4; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(4, info.getState());
        assertEquals(100, info.getProgress());
        assertEquals(media.length, new File(AppConstants.downrootPath + "Java/Java.mp4").length());
        assertTrue(reports[0] > 1);
        assertEquals(4, new DownFileDao().findDownFileInfo("JavaJava").getState());
        // A finished download is removed from the in-memory map.
        assertFalse(MyApplication.downloadInfoMap.containsKey("JavaJava"));
    }
}
