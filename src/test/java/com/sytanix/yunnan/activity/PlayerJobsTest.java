/*
 * Plays courses in the video, listen and H5 players, then checks what reaches the server and how
 * the screens behave. Before each test the network is set to Wi-Fi and the student logs in. watch
 * and playing open a player with a course id and wait until the expected progress text shows and
 * the video plays; watch then runs 15 s of main-looper time. course, node and post read or change
 * the server's state directly over HTTP, so the tests check the server's answer and not only the
 * screen. reminder and reloginDialogOf reach into a player's timer task and its dialogs.
 */
package com.sytanix.yunnan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.imuxuan.floatingview.FloatingView;
import com.sytanix.yunnan.AppTestSupport;
import com.sytanix.yunnan.CourseService;
import com.sytanix.yunnan.MainActivity;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.ijkplayer.VideoControlView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Scanner;
import java.util.TimerTask;

/** 播放：mp4 与节点课程的进度到门户、离线节点进度补交、登录看守、评分与评论、听课、H5 计时、听课播放页。 */
public class PlayerJobsTest extends AppTestSupport {

    @Before
    public void signIn() throws Exception {
        // Wi-Fi is set before every test; a test that goes offline sets it back itself.
        network(ConnectivityManager.TYPE_WIFI);
        login("student", "123456");
    }

    @Test
    public void mp4TimeWatchedReachesThePortal() throws Exception {
        ActivityController<PlayVideoActivity> player = watch(PlayVideoActivity.class, "C1001", "50.00%");
        // Pausing the screen is the step after which the wait expects progress to move from 50.00%
        // to 75.00%.
        player.pause();
        waitUntil(() -> shows(player.get(), "75.00%"));
    }

    @Test
    public void switchingNodeSavesTheNodeLeft() throws Exception {
        PlayVideoActivity player = watch(PlayVideoActivity.class, "C1002", "33.33%").get();
        click(player.findViewById(R.id.nodeview_column));
        ListView nodes = player.findViewById(R.id.node_list);
        // Choosing another node must save progress for the node being left; the wait reads that
        // from the server as N2's Time becoming 27.
        nodes.performItemClick(nodes.getChildAt(2), 2, 2);
        waitUntil(() -> "27".equals(node("N2", "Time")));
    }

    @Test
    public void nodeProgressMadeOfflineIsSentOnceOnline() throws Exception {
        PlayVideoActivity player = watch(PlayVideoActivity.class, "C1002", "33.33%").get();
        // network(-1) takes the device offline before the node switch.
        network(-1);
        ListView nodes = player.findViewById(R.id.node_list);
        nodes.performItemClick(nodes.getChildAt(2), 2, 2);
        // After half a second, the server must still hold the old value 12 while offline.
        Thread.sleep(500);
        assertEquals("12", node("N2", "Time"));
        network(ConnectivityManager.TYPE_WIFI);
        // Once back online, opening the main screen is the step after which the held progress must
        // reach the server.
        open(MainActivity.class, new Intent());
        waitUntil(() -> "27".equals(node("N2", "Time")));
    }

    @Test
    public void loginElsewhereSendsThePlayerBackToLogin() throws Exception {
        // The player is started and then paused, so the other login happens while it is in the
        // background.
        ActivityController<PlayVideoActivity> screen = start(PlayVideoActivity.class, new Intent().putExtra("CourseId", "C1001")).pause();
        // Logs the same user in from another device, straight against the server.
        post("ValidateUser", "UserID=student&password=123456&mac=other-device");
        // the watchdog polls again when the screen comes back and acts on that poll's own answer;
        // the next poll comes 30 s later
        PlayVideoActivity player = screen.resume().get();
        Dialog relogin = null;
        // Polls up to 20 times, 500 ms apart (about 10 s in all), running the main looper on each
        // pass.
        for (int i = 0; i < 20 && (relogin = reloginDialogOf(player)) == null; i++) {
            Thread.sleep(500);
            idle();
        }
        click(relogin.findViewById(R.id.btn_confim));
        // The login screen must be started with NeedCallback set to true.
        assertTrue(started(LoginActivity.class).getBooleanExtra("NeedCallback", false));
    }

    @Test
    public void downloadButtonComesBackAfterLandscape() throws Exception {
        ActivityController<PlayVideoActivity> player = playing(PlayVideoActivity.class, "C1001", "50.00%");
        // Copies the current configuration so only the orientation changes: first to landscape,
        // then back to portrait in a fresh copy.
        Configuration turned = new Configuration(player.get().getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        player.configurationChange(turned);
        turned = new Configuration(turned);
        turned.orientation = Configuration.ORIENTATION_PORTRAIT;
        player.configurationChange(turned);
        assertEquals(View.VISIBLE, player.get().findViewById(R.id.course_down).getVisibility());
    }

    @Test
    public void ratingIsKeptAndCommentsListUnderIt() throws Exception {
        PlayVideoActivity player = open(PlayVideoActivity.class, new Intent().putExtra("CourseId", "C1001"));
        waitUntil(() -> shows(player, "新时代政策解读"));
        click(player.findViewById(R.id.comment_column));
        waitUntil(() -> shows(player, "王五") && shows(player, "讲得很清楚"));
        click(findText(player.getWindow().getDecorView(), "提交评分"));
        waitUntil(() -> shows(player, "您为该课程打\"五星\""));
        // The rating is read back from the server as MyRate 5, not just from the screen.
        assertEquals("5", course("C1001").get("MyRate").getAsString());
    }

    @Test
    public void listenModeHandsTheCourseToTheFloatingPlayer() throws Exception {
        open(MainActivity.class, new Intent());
        PlayVideoActivity player = watch(PlayVideoActivity.class, "C1001", "50.00%").get();
        click(player.findViewById(R.id.listen_courseLL));
        Intent service;
        // Goes through the started services in order until it reaches the intent for
        // CourseService.
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!CourseService.class.getName().equals(service.getComponent().getClassName()));
        // The service gets the course's media URL, and the floating view's title must be the
        // course name.
        assertTrue(service.getStringExtra("url").endsWith("/media/c1001.mp4"));
        assertEquals("新时代政策解读", ((TextView) FloatingView.get().getView().findViewById(R.id.listen_name)).getText().toString());
    }

    @Test
    public void h5TimeWatchedReachesThePortal() throws Exception {
        open(PlayH5Activity.class, new Intent().putExtra("CourseId", "C1003")
                .putExtra("url", System.getProperty("yunnan.server") + "/h5/c1003.html"));
        // Sleeps in real time, up to 70 tries of 1 s each, until the server's LastLocation for
        // C1003 reads 60. The assert after the loop reports the value if it never gets there.
        for (int i = 0; i < 70 && !"60".equals(course("C1003").get("LastLocation").getAsString()); i++) {
            Thread.sleep(1000);
        }
        assertEquals("60", course("C1003").get("LastLocation").getAsString());
    }

    @Test
    public void listenPlayerScreenPlaysAndReportsProgress() throws Exception {
        ActivityController<ListenPlayVideoActivity> player = watch(ListenPlayVideoActivity.class, "C1001", "50.00%");
        player.pause();
        waitUntil(() -> shows(player.get(), "75.00%"));
    }

    @Test
    public void fiveMinuteReminderPausesEachPlayerUntilConfirmed() throws Exception {
        // The same check runs for each of the two player classes in turn.
        for (Class<? extends Activity> type : Arrays.asList(PlayVideoActivity.class, ListenPlayVideoActivity.class)) {
            Activity player = watch(type, "C1001", "50.00%").get();
            VideoControlView video = player.findViewById(R.id.common_videoView);
            // Runs the reminder task at once instead of waiting on its timer, then idles so its
            // effects on the UI take place.
            reminder(player).run();
            idle();
            Dialog reminder = ShadowAlertDialog.getLatestAlertDialog();
            assertFalse(video.videoView.isPlaying());
            assertEquals("继续播放", ((TextView) reminder.findViewById(R.id.dialog_content)).getText().toString());
            // Confirming the dialog must resume playback.
            click(reminder.findViewById(R.id.btn_confim));
            assertTrue(video.videoView.isPlaying());
        }
    }

    @Test
    public void nodeTapCancelsTheReminderItReplacesInEachPlayer() throws Exception {
        for (Class<? extends Activity> type : Arrays.asList(PlayVideoActivity.class, ListenPlayVideoActivity.class)) {
            Activity player = playing(type, "C1002", "33.33%").get();
            // Keeps the task that was scheduled before the node tap so it can be compared
            // afterwards.
            TimerTask replaced = reminder(player);
            click(player.findViewById(R.id.nodeview_column));
            ListView nodes = player.findViewById(R.id.node_list);
            nodes.performItemClick(nodes.getChildAt(2), 2, 2);
            assertNotSame(replaced, reminder(player));
            // TimerTask.cancel returns false if the task was already cancelled, had already run or
            // was never scheduled, so false here shows the node tap stopped the old task.
            assertFalse(type.getSimpleName() + " left the replaced reminder scheduled", replaced.cancel());
        }
    }

    /** The player's 5-minute reminder task, as scheduled on its timer (the timer runs on real time). */
    private static TimerTask reminder(Activity player) throws ReflectiveOperationException {
        // getDeclaredField looks only at the runtime class, so each player class must declare
        // mP4TimerTask itself.
        Field task = player.getClass().getDeclaredField("mP4TimerTask");
        task.setAccessible(true);
        return (TimerTask) task.get(player);
    }

    /** The player's own re-login dialog (players left open by earlier tests keep their watchdogs). */
    private static Dialog reloginDialogOf(PlayVideoActivity player) {
        // A dialog's context may wrap the activity, so it is unwrapped through getBaseContext
        // until it is the player or is no longer a ContextWrapper.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context owner = dialog.getContext();
            while (owner instanceof ContextWrapper && owner != player) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            // Only a showing dialog that belongs to this player and has a btn_confim button
            // counts.
            if (owner == player && dialog.isShowing() && dialog.findViewById(R.id.btn_confim) != null) {
                return dialog;
            }
        }
        return null;
    }

    /** Opens the course in the player as the course lists do and lets it play 15 s once its progress shows. */
    private <T extends Activity> ActivityController<T> watch(Class<T> type, String courseId, String progress)
            throws InterruptedException {
        ActivityController<T> player = playing(type, courseId, progress);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        return player;
    }

    /** Opens the course in the player as the course lists do, until its progress shows and it plays. */
    private <T extends Activity> ActivityController<T> playing(Class<T> type, String courseId, String progress)
            throws InterruptedException {
        ActivityController<T> player = start(type, new Intent().putExtra("CourseId", courseId));
        VideoControlView video = player.get().findViewById(R.id.common_videoView);
        // Both must hold at once: the progress text shows and the video view is playing.
        waitUntil(() -> shows(player.get(), progress) && video.videoView.isPlaying());
        return player;
    }

    /** The course as the portal now tells the player (getUserCourseInfo). */
    private static JsonObject course(String courseId) throws IOException {
        // Takes the first element of UserCourseInfoList from the server's answer for this user and
        // course.
        return JsonParser.parseString(post("getUserCourseInfo", "UserID=student&Coursenumber=" + courseId)).getAsJsonObject()
                .getAsJsonArray("UserCourseInfoList").get(0).getAsJsonObject();
    }

    private static String node(String nodeId, String field) {
        try {
            // Scans C1002's nodeList for the NodeID and returns the field as a string, or null
            // when no node matches. An IOException is rethrown as IllegalStateException so the
            // method can be used inside waitUntil lambdas.
            for (com.google.gson.JsonElement n : course("C1002").getAsJsonArray("nodeList")) {
                if (nodeId.equals(n.getAsJsonObject().get("NodeID").getAsString())) {
                    return n.getAsJsonObject().get(field).getAsString();
                }
            }
            return null;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String post(String method, String form) throws IOException {
        // Sends the form to /ipad/default.aspx with the method in the query string; setDoOutput
        // makes the request a POST.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("yunnan.server") + "/ipad/default.aspx?method=" + method).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            // With the \A delimiter, next() returns the whole body, read as UTF-8, in a single
            // token.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }
}
