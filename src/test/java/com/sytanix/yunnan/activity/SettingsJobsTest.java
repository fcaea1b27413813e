/*
 * Checks the settings screen, profile editing and avatar upload against the portal. State that
 * must outlive one screen is checked by opening a fresh activity: the wifi switch, the skin choice
 * and the edited profile. The update check runs twice, first with the installed version, then with
 * versionCode lowered to 0 so that the portal's version counts as newer. openFromSettings clicks a
 * settings row and opens whatever activity that click started, and tap sends a real touch down and
 * up.
 */
package com.sytanix.yunnan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.suke.widget.SwitchButton;
import com.sytanix.yunnan.AppTestSupport;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.bean.User;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** Settings (检查更新 included), the profile and the avatar. */
public class SettingsJobsTest extends AppTestSupport {

    @Test
    public void settingsKeepTheWifiSwitchAndTheSkin() throws Exception {
        login("student", "123456");
        SetActivity settings = open(SetActivity.class, new Intent());
        // The installed version name as the screen shows it; the update check below is measured
        // against it.
        assertEquals("1.0", text(settings, R.id.currentApkTv));
        tap(settings.findViewById(R.id.switchButton));
        click(settings.findViewById(R.id.changeskin));
        // Picks the default skin row from the skin popup; the label then reads 红色主题.
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rldefault));
        assertEquals("红色主题", text(settings, R.id.tvSkinSetting));

        // A new SetActivity must read back the switch and the skin, so both were saved and not
        // just kept in views.
        SetActivity again = open(SetActivity.class, new Intent());
        assertTrue(((SwitchButton) again.findViewById(R.id.switchButton)).isChecked());
        assertEquals("红色主题", text(again, R.id.tvSkinSetting));
    }

    @Test
    public void clearCacheDeletesTheCacheAndKeepsTheUser() throws Exception {
        login("student", "123456");
        SetActivity settings = open(SetActivity.class, new Intent());
        // Creates a file in the okHttp_cache folder of the external cache dir, so the clear can be
        // seen to remove real files.
        File cached = new File(settings.getExternalCacheDir(), "okHttp_cache/journal");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        click(settings.findViewById(R.id.setClearCacheRat));
        // The clear runs only after the confirm button of the custom dialog is pressed.
        click(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_confim));
        // Advances the main looper by 1.5 s, enough for the delayed toast and deletion to take
        // place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());
        // Clearing the cache must not log the user out.
        assertTrue(User.getInstance().isLogin());
    }

    @Test
    public void checkForUpdatesOffersANewerVersionOnly() throws Exception {
        // No login is needed; the check asks the portal for the latest version only.
        SetActivity settings = open(SetActivity.class, new Intent());
        click(settings.findViewById(R.id.Check_version));
        waitUntil(() -> "您已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // When the versions match, a toast is shown and no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // an older install: the portal's version 1 is newer
        shadowOf(settings.getPackageManager()).getInternalMutablePackageInfo(settings.getPackageName()).versionCode = 0;
        // With versionCode 0 on the installed package, the portal's version 1 is newer and an
        // offer dialog is expected.
        click(settings.findViewById(R.id.Check_version));
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(offer.isShowing());
        // The title carries the new version's name, here 1.0.
        assertEquals("发现新版本 1.0", shadowOf(offer).getTitle().toString());
    }

    @Test
    public void profileEditIsKept() throws Exception {
        login("student", "123456");
        ChangeUserInfoActivity profile = openFromSettings(R.id.changeUserInfoRat, ChangeUserInfoActivity.class);
        // Waits until the profile loaded from the portal fills the email field, so the edit below
        // is not overwritten later.
        waitUntil(() -> "zhangsan@mail.example".equals(text(profile, R.id.Email_userinfo)));
        ((TextView) profile.findViewById(R.id.Email_userinfo)).setText("zs@mail.example");
        click(profile.findViewById(R.id.girl_userinfo));
        click(profile.findViewById(R.id.submitBT));
        // The screen finishes only once the portal has accepted the change.
        waitUntil(profile::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        ChangeUserInfoActivity again = open(ChangeUserInfoActivity.class, new Intent());
        waitUntil(() -> "zs@mail.example".equals(text(again, R.id.Email_userinfo)));
        // The gender radio choice was also stored.
        assertTrue(((CompoundButton) again.findViewById(R.id.girl_userinfo)).isChecked());
    }

    @Test
    public void avatarPickedFromTheAlbumIsUploaded() throws Exception {
        login("student", "123456");
        // Grants camera and storage up front so the album choice goes straight to the picker with
        // no permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ChangeUserHeadActivity head = open(ChangeUserHeadActivity.class, new Intent());
        click(head.findViewById(R.id.right));
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvAlbum));
        // The album row starts a picker for a result; its intent is reused so the result reaches
        // the matching request.
        ShadowActivity.IntentForResult picker = shadowOf(head).getNextStartedActivityForResult();
        String picked = new File("stubs/server/files/img/course1.png").getAbsolutePath();
        shadowOf(head).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("result", new ArrayList<>(Arrays.asList(picked))));
        waitUntil(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));

        // Logs in again so the User singleton is refreshed from the portal with the new photo
        // path.
        login("student", "123456");
        // The portal stores the upload under the user's name, here student.png.
        assertEquals("/upload/student.png", User.getInstance().getUserPhoto());
    }

    private <T extends Activity> T openFromSettings(int row, Class<T> type) throws InterruptedException {
        SetActivity settings = open(SetActivity.class, new Intent());
        click(settings.findViewById(row));
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent once seen, since
        // getNextStartedActivity returns it only once.
        waitUntil(() -> next[0] != null || (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return open(type, next[0]);
    }

    /** A finger's tap on the view (the switch reacts to touches, not to clicks). */
    private void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Touches the centre of the view, so a switch that checks the touch position reacts.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        // Lifts the finger 50 ms later at the same point, which reads as a tap and not a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        idle();
    }

}
