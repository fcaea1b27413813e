/*
 * Runs downloads of the node course C1002. Files are paused and resumed one by one in the node
 * list, and completed files play with the portal stopped and the network gone. freshDevice gives
 * every test an empty download folder, clears the app's static download maps, grants storage
 * permissions, puts the device on Wi-Fi and logs in. The helpers nodeCourse and offlineNodeList
 * build the shared starting states, and icon reads the resource id an ImageView was drawn from.
 */
package com.sytanix.yunnan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.sytanix.yunnan.AppConstants;
import com.sytanix.yunnan.AppTestSupport;
import com.sytanix.yunnan.MyApplication;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.ijkplayer.VideoControlView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;

import portal.PortalServer;

/** 下载：在节点列表逐个文件暂停、继续；离线从节点列表或「我的课程」播放已下载的课程。 */
public class DownloadJobsTest extends AppTestSupport {

    @Before
    public void freshDevice() throws Exception {
        // Uses a new temporary directory for each test, so files downloaded by one test are never
        // found by another.
        AppConstants.downrootPath = Files.createTempDirectory("down").toString() + "/";
        // The download maps are static on MyApplication and would otherwise carry tasks over
        // between tests.
        MyApplication.downMap.clear();
        MyApplication.downloadInfoMap.clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        network(ConnectivityManager.TYPE_WIFI);
        login("student", "123456");
    }

    @Test
    public void eachFileIsPausedAndResumedInTheNodeList() throws Exception {
        PlayVideoActivity player = nodeCourse();
        String server = System.getProperty("yunnan.server");
        // Stops the portal before the download is started, so the course stays at the paused icon.
        PortalServer.stop();
        click(player.findViewById(R.id.course_down));
        DownloadActivity downloads = open(DownloadActivity.class, new Intent());
        View course = ((RecyclerView) downloads.findViewById(R.id.download_rlv)).getChildAt(0);
        waitUntil(() -> icon(course.findViewById(R.id.down_state)) == R.mipmap.state_pause);
        PortalServer.start(Integer.parseInt(server.substring(server.lastIndexOf(':') + 1)));
        click(course.findViewById(R.id.download_content));
        RecyclerView files = open(DownNodeActivity.class, started(DownNodeActivity.class)).findViewById(R.id.downNode_recycleview);
        View second = files.getChildAt(1).findViewById(R.id.downnode_bt);
        // Two taps on the second file's button leave it unfinished, showing the download_start
        // icon, while the first file is started and reaches "100%".
        second.performClick();
        click(second);
        click(files.getChildAt(0).findViewById(R.id.downnode_bt));
        waitUntil(() -> findText(files.getChildAt(0), "100%") != null);
        assertEquals(R.mipmap.download_start, icon(files.getChildAt(1).findViewById(R.id.downnode_bt)));
        assertFalse(shows(files, "100%", 1));
        // One more tap on the second file resumes it until it too shows "100%".
        click(files.getChildAt(1).findViewById(R.id.downnode_bt));
        waitUntil(() -> shows(files, "100%", 1));
    }

    @Test
    public void downloadedNodePlaysOfflineFromTheNodeList() throws Exception {
        click(offlineNodeList().getChildAt(1));
        VideoControlView video = open(PlayVideoActivity.class, started(PlayVideoActivity.class)).findViewById(R.id.common_videoView);
        waitUntil(() -> video.videoView.isPlaying());
        // The second node resumes from its saved position, so the reported position must be at
        // least 12000 ms.
        assertTrue("第二节 resumes where it was left (12 s)", video.videoView.getCurrentPosition() >= 12000);
    }

    @Test
    public void downloadedNodePlaysOfflineInTheListenPlayer() throws Exception {
        click(offlineNodeList().getChildAt(1));
        // Reuses the intent PlayVideoActivity got, with ListenPlayVideoActivity as the target
        // class, so that the listen player is also offered the downloaded course.
        Intent offline = started(PlayVideoActivity.class).setClass(RuntimeEnvironment.getApplication(), ListenPlayVideoActivity.class);
        VideoControlView video = open(ListenPlayVideoActivity.class, offline).findViewById(R.id.common_videoView);
        waitUntil(() -> video.videoView.isPlaying());
    }

    @Test
    public void offlineTapInMyCoursesPlaysOnlyWhatWasDownloaded() throws Exception {
        PlayVideoActivity player = nodeCourse();
        click(player.findViewById(R.id.course_down));
        waitUntil(() -> shows(player, "已下载"));
        MyCourseActivity courses = open(MyCourseActivity.class, new Intent());
        waitUntil(() -> shows(courses, "新时代政策解读") && shows(courses, "职业道德修养"));
        // A value of -1 takes the device offline before the courses are tapped.
        network(-1);
        click(row(courses.getWindow().getDecorView(), "职业道德修养"));
        VideoControlView video = open(PlayVideoActivity.class, started(PlayVideoActivity.class)).findViewById(R.id.common_videoView);
        waitUntil(() -> video.videoView.isPlaying());
        // A finished node plays again from the start, so the position stays below 12000 ms.
        assertTrue("第一节 (finished) replays from its start", video.videoView.getCurrentPosition() < 12000);
        click(row(courses.getWindow().getDecorView(), "新时代政策解读"));
        open(PlayVideoActivity.class, started(PlayVideoActivity.class));
        // The course that was not downloaded gives the "网络连接失败." toast while offline.
        assertEquals("网络连接失败.", ShadowToast.getTextOfLatestToast());
    }

    /** The node list of 职业道德修养 once both files are downloaded, the portal and the network then gone. */
    private RecyclerView offlineNodeList() throws InterruptedException {
        click(nodeCourse().findViewById(R.id.course_down));
        DownloadActivity downloads = open(DownloadActivity.class, new Intent());
        click(((RecyclerView) downloads.findViewById(R.id.download_rlv)).getChildAt(0).findViewById(R.id.download_content));
        RecyclerView files = open(DownNodeActivity.class, started(DownNodeActivity.class)).findViewById(R.id.downNode_recycleview);
        // Waits until the row at index 2 of the node list shows "100%", then stops the portal and
        // drops the network.
        waitUntil(() -> shows(files, "100%", 2));
        PortalServer.stop();
        network(-1);
        return files;
    }

    /** Opens the node course 职业道德修养 in the player, its detail loaded. */
    private PlayVideoActivity nodeCourse() throws InterruptedException {
        PlayVideoActivity player = open(PlayVideoActivity.class, new Intent().putExtra("CourseId", "C1002"));
        waitUntil(() -> shows(player, "分三节讲职业道德。"));
        return player;
    }

    /**
     * Checks one row only, so "100%" in another row does not count.
     */
    private static boolean shows(RecyclerView list, String text, int row) {
        return findText(list.getChildAt(row), text) != null;
    }

    private static int icon(View image) {
        // Gives the resource id the drawable was created from, which is compared with R.mipmap
        // icons such as state_pause and download_start.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }
}
