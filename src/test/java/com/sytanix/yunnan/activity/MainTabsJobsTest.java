/*
 * Covers the main screen's me tab, the personal centre, downloads, deep links and push messages.
 * Login is driven through activity results: the screen under test starts LoginActivity for a
 * result, signIn completes it, and the test passes that activity's result code and intent back
 * with receiveResult, because Robolectric does not deliver results between activities by itself.
 * Deep links go through link(), which first stores the consent flag and checks that the package
 * manager resolves the link to WelcomeActivity. The download test moves from the player to the
 * downloads list and checks both the file system and the download tables.
 */
package com.sytanix.yunnan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTTransmitMessage;
import com.sytanix.yunnan.AppConstants;
import com.sytanix.yunnan.AppTestSupport;
import com.sytanix.yunnan.MainActivity;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.db.DownCourseIndoDao;
import com.sytanix.yunnan.db.DownFileDao;
import com.sytanix.yunnan.downmanager.DownFileInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;

import gtpush.PushIntentService;

/** The main screen's tabs, the personal centre, its downloads, deep links and pushes. */
public class MainTabsJobsTest extends AppTestSupport {

    @Test
    public void loginAskedForByTheMeTabShowsTheMeTab() throws Exception {
        // No login has happened yet, so tapping the me tab asks for one instead of selecting the
        // tab.
        MainActivity main = open(MainActivity.class, new Intent());
        click(main.findViewById(R.id.btn_me));
        ShadowActivity.IntentForResult forLogin = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), forLogin.intent.getComponent().getClassName());
        // The tab stays unselected until the login result comes back.
        assertFalse(main.findViewById(R.id.btn_me).isSelected());

        LoginActivity login = signIn(forLogin.intent, "student", "123456");
        shadowOf(main).receiveResult(forLogin.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        idle();
        // Only after the result is received is the me tab selected and the logout button shown.
        assertTrue(main.findViewById(R.id.btn_me).isSelected());
        assertTrue(main.findViewById(R.id.outLoginBtn).isShown());
    }

    @Test
    public void personalCentreShowsTheUserFromThePortal() throws Exception {
        login("student", "123456");
        MainActivity main = open(MainActivity.class, new Intent());
        click(main.findViewById(R.id.btn_me));
        waitUntil(() -> shows(main, "张三"));
        assertTrue(shows(main, "student"));
        // The admin entry stays hidden for this account.
        assertFalse(main.findViewById(R.id.fg_set_admin).isShown());
    }

    @Test
    public void downloadsListShowsTheDownloadedCourseAndDeleteRemovesIt() throws Exception {
        login("student", "123456");
        // Storage permissions are granted up front so the download can write its files.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PlayVideoActivity player = open(PlayVideoActivity.class, new Intent().putExtra("CourseId", "C1001"));
        // on mobile data the player asks first
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Confirming the prompt lets the player go on to load the course.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("新时代政策解读", ((TextView) player.findViewById(R.id.courseName)).getText().toString());
        click(player.findViewById(R.id.course_down));
        waitUntil(() -> {
            // Looks up the record whose key is the course name repeated twice; the wait ends once
            // its state reads 4.
            DownFileInfo file = new DownFileDao().findDownFileInfo("新时代政策解读新时代政策解读");
            return file != null && file.getState() == 4;
        });
        File dir = new File(AppConstants.downrootPath, "新时代政策解读");
        // The course's files sit in a folder named after the course under downrootPath.
        assertTrue(dir.list().length > 0);

        MainActivity main = open(MainActivity.class, new Intent());
        click(main.findViewById(R.id.btn_me));
        click(main.findViewById(R.id.me_download));
        DownloadActivity downloads = open(DownloadActivity.class, nextStarted());
        assertTrue(shows(downloads, "新时代政策解读"));
        assertTrue(shows(downloads, "下载完成"));

        RecyclerView list = downloads.findViewById(R.id.download_rlv);
        // Presses the delete button in the first row, then confirms the dialog that follows.
        list.getChildAt(0).findViewById(R.id.download_del).performClick();
        click(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_confim));
        assertFalse(shows(downloads, "新时代政策解读"));
        // Deleting removes the course folder, and DownCourseIndoDao then holds no courses for the
        // user.
        assertFalse(dir.exists());
        assertTrue(new DownCourseIndoDao().findCourseList("student").isEmpty());
    }

    @Test
    public void deepLinkToACourseOpensItsPlayer() throws Exception {
        login("student", "123456");
        link();
        Intent player = nextStarted();
        assertEquals(PlayVideoActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("C1001", player.getStringExtra("CourseId"));
    }

    @Test
    public void deepLinkLoggedOutOpensTheMainScreenAfterTheLogin() throws Exception {
        // With no login, the welcome screen opened by the link asks for one.
        WelcomeActivity welcome = link();
        ShadowActivity.IntentForResult[] forLogin = new ShadowActivity.IntentForResult[1];
        // The one-element array lets the wait's condition keep the request it found; polling is
        // needed because the request comes some time after the link opens.
        waitUntil(() -> (forLogin[0] = shadowOf(welcome).getNextStartedActivityForResult()) != null);
        assertEquals(LoginActivity.class.getName(), forLogin[0].intent.getComponent().getClassName());
        LoginActivity login = signIn(forLogin[0].intent, "student", "123456");
        // The welcome screen must still be open before the login result is delivered.
        assertFalse("the welcome screen waits for the login", welcome.isFinishing());
        shadowOf(welcome).receiveResult(forLogin[0].intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        // After the result, the next started activity is the main screen.
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** Opens the course link as another app would, by an implicit VIEW intent, consent given before. */
    private WelcomeActivity link() {
        // Written with commit, which stores the flag synchronously, so it is in place before
        // WelcomeActivity reads preferences.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.sytanix.yunnan_preference", Context.MODE_PRIVATE)
                .edit().putBoolean("readPermissis", true).commit();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("yunnan://open/JyMLink_key?Type=Course&Id=C1001"));
        // Resolving the implicit intent with MATCH_DEFAULT_ONLY checks that the manifest's filter
        // sends this link to WelcomeActivity, as it would for a link from another app.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(WelcomeActivity.class.getName(), target.activityInfo.name);
        return open(WelcomeActivity.class, link);
    }

    @Test
    public void noticePushOpensTheNotice() throws Exception {
        login("student", "123456");
        // The payload names type Notice with id 1 and a title, encoded as UTF-8 bytes.
        byte[] payload = "{\"Type\":\"Notice\",\"Id\":\"1\",\"Title\":\"关于2023年度学习安排的通知\"}".getBytes(StandardCharsets.UTF_8);
        Intent push = new Intent(RuntimeEnvironment.getApplication(), PushIntentService.class).putExtra(GTIntentService.EXTRA_MESSAGE,
                new GTTransmitMessage("app", "task", "msg", payload, "com.sytanix.yunnan", "cid"));
        // Building, creating and starting the service runs its handling of the message once.
        Robolectric.buildService(PushIntentService.class, push).create().startCommand(0, 1);
        Intent notice = nextStarted();
        assertTrue(notice.getStringExtra("URL").endsWith("method=GetNoticeInfoContent?id=1"));
        WebActivity page = open(WebActivity.class, notice);
        // The opened page shows the notice title carried in the payload.
        assertTrue(shows(page, "关于2023年度学习安排的通知"));
    }

}
