/*
 * Runs the account screens end to end against the local portal. Each test works through the
 * screens by typing into fields and clicking views. After an action it waits for a toast, a
 * dialog, a finishing activity or the next started intent. Verification codes are read back from
 * PortalServer.smsCode after the screen has asked for them. The stored User singleton is checked
 * after each login or logout. Static type helpers write text into a field found under an activity
 * or under a fragment's view.
 */
package com.sytanix.yunnan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.sytanix.yunnan.AppTestSupport;
import com.sytanix.yunnan.MainActivity;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.bean.User;
import com.sytanix.yunnan.fragment.ConfirmAccountFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import portal.PortalServer;

/** Log in, register, forgotten password, bind and change mobile, session expiry and log out. */
public class AccountJobsTest extends AppTestSupport {

    @Test
    public void loginRefusesAWrongPasswordAndStoresTheUserOnTheRightOne() throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent());
        type(login, R.id.loginAccountEt, "student");
        type(login, R.id.loginPwEt, "wrong1");
        click(login.findViewById(R.id.checkbox1));
        click(login.findViewById(R.id.loginBtn));
        // A wrong password must produce the "用户名或密码错误" toast and leave the User singleton logged
        // out.
        waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(User.getInstance().isLogin());

        // Only the password field is retyped. The account "student" is still in its field from the
        // first attempt.
        type(login, R.id.loginPwEt, "123456");
        click(login.findViewById(R.id.loginBtn));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(User.getInstance().isLogin());
        assertEquals("student", User.getInstance().getUsername());
        // The mobile number comes from the portal's record for "student", so a successful login
        // fills in more than the username.
        assertEquals("13800000001", User.getInstance().getUserMobile());
    }

    @Test
    public void registerMakesAnAccountThatCanLogIn() throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent());
        click(login.findViewById(R.id.login_bt_regin));
        RegisterActivity register = open(RegisterActivity.class, nextStarted());
        type(register, R.id.reg_accountEt, "zhaoliu");
        type(register, R.id.reg_userPwEt, "abc123");
        type(register, R.id.reg_confirmPwEt, "abc123");
        type(register, R.id.reg_nameEt, "赵六");
        type(register, R.id.reg_phoneEt, "13900000006");
        // The code must be requested before it is typed. PortalServer.smsCode returns the code
        // issued for this number only once the "短信已发送" toast confirms that the request went out.
        click(register.findViewById(R.id.reg_verCodeBtn));
        waitUntil(() -> "短信已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(register, R.id.reg_verificationEt, PortalServer.smsCode("13900000006"));
        // The unit is picked in GroupActivity, which is started for a result. The intent is taken
        // from the "for result" queue rather than from nextStarted.
        click(register.findViewById(R.id.reg_departTv));
        ShadowActivity.IntentForResult forUnit = shadowOf(register).getNextStartedActivityForResult();
        GroupActivity units = open(GroupActivity.class, forUnit.intent);
        waitUntil(() -> shows(units, "大理州"));
        clickRow(findText(units.getWindow().getDecorView(), "大理州"));
        waitUntil(units::isFinishing);
        // Robolectric does not carry a result between separately built activities, so the unit
        // screen's result code and intent are handed to the register screen by hand. The chosen
        // unit "大理州" must then appear on the register form.
        shadowOf(register).receiveResult(forUnit.intent, shadowOf(units).getResultCode(), shadowOf(units).getResultIntent());
        assertTrue(shows(register, "大理州"));

        click(register.findViewById(R.id.reg_Btn));
        waitUntil(register::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // A login with the new credentials proves that the portal stored the account.
        login("zhaoliu", "abc123");
        assertEquals("zhaoliu", User.getInstance().getUsername());
    }

    @Test
    public void forgottenPasswordIsResetThroughTheSmsCodes() throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent());
        click(login.findViewById(R.id.Forgotpassword));
        FindPwdOneActivity one = open(FindPwdOneActivity.class, nextStarted());
        type(one, R.id.ID_number, "student");
        type(one, R.id.phone, "13800000001");
        click(one.findViewById(R.id.getcode));
        waitUntil(() -> "短信已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(one, R.id.Code, PortalServer.smsCode("13800000001"));
        click(one.findViewById(R.id.next_oneBtn));

        ModifythePasswordActivity wizard = open(ModifythePasswordActivity.class, nextStarted());
        List<Fragment> pages = new ArrayList<>(wizard.getSupportFragmentManager().getFragments());
        View confirm = pages.get(0).getView();
        // The first page keeps its code in the private field "code". The test reads that field by
        // reflection and types the value into codeEt.
        Field shown = ConfirmAccountFragment.class.getDeclaredField("code");
        shown.setAccessible(true);
        type(confirm, R.id.ID_number, "student");
        type(confirm, R.id.codeEt, (String) shown.get(pages.get(0)));
        click(confirm.findViewById(R.id.next_oneBtn));
        waitUntil(() -> shows(wizard, "安全认证"));

        View verify = pages.get(1).getView();
        click(verify.findViewById(R.id.Codebt));
        // In this step the SMS code is looked up by the username "student", not by a phone number.
        // The wait lasts until the portal has issued one.
        waitUntil(() -> PortalServer.smsCode("student") != null);
        type(verify, R.id.Code, PortalServer.smsCode("student"));
        click(verify.findViewById(R.id.next_oneBtn));
        // Both conditions are needed: the "重置密码" text shows, and the fragment manager holds more
        // fragments than the snapshot, so get(2) on the next line exists.
        waitUntil(() -> shows(wizard, "重置密码") && pages.size() < wizard.getSupportFragmentManager().getFragments().size());

        View reset = wizard.getSupportFragmentManager().getFragments().get(2).getView();
        type(reset, R.id.newpassword, "654321");
        type(reset, R.id.againpassword, "654321");
        click(reset.findViewById(R.id.next_oneBtn));
        waitUntil(wizard::isFinishing);
        // After a reset the wizard finishes and returns to LoginActivity. The new password
        // "654321" must then work.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        login("student", "654321");
    }

    @Test
    public void userWithoutMobileIsAskedToBindOne() throws Exception {
        login("nomobile", "123456");
        open(MainActivity.class, new Intent());
        // Opening MainActivity for an account without a mobile shows a prompt dialog. Its tv_yes
        // button leads to BindPhoneActivity.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        click(prompt.findViewById(R.id.tv_yes));
        BindPhoneActivity bind = open(BindPhoneActivity.class, nextStarted());
        type(bind, R.id.newphone, "13900000009");
        click(bind.findViewById(R.id.getcode));
        // Matches any toast with that text ever shown, so a later toast taking the "latest" slot
        // does not break the wait.
        waitUntil(() -> ShadowToast.showedToast("短信已发送"));
        type(bind, R.id.VerificationCode, PortalServer.smsCode("13900000009"));
        click(bind.findViewById(R.id.modify_bt));
        waitUntil(bind::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());

        // Logs in again so that the User singleton reloads the account from the portal and shows
        // the newly bound number.
        login("nomobile", "123456");
        assertEquals("13900000009", User.getInstance().getUserMobile());
    }

    @Test
    public void mobileIsChangedFromSettings() throws Exception {
        login("student", "123456");
        ModifyPhoneActivity change = openFromSettings(R.id.modifyphone, ModifyPhoneActivity.class);
        // The old number fills in after the screen opens, so the test waits for "13800000001"
        // before typing.
        waitUntil(() -> "13800000001".equals(text(change, R.id.oldphone)));
        type(change, R.id.newphone, "13900000008");
        click(change.findViewById(R.id.Codebt));
        waitUntil(() -> ShadowToast.showedToast("短信已发送"));
        type(change, R.id.VerificationCode, PortalServer.smsCode("13900000008"));
        click(change.findViewById(R.id.modify_bt));
        waitUntil(change::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // A freshly opened screen shows "13900000008" as the old number, which confirms the change
        // reached the portal.
        ModifyPhoneActivity again = open(ModifyPhoneActivity.class, new Intent());
        waitUntil(() -> "13900000008".equals(text(again, R.id.oldphone)));
    }

    @Test
    public void expiredSessionAsksToLogInAgain() throws Exception {
        login("student", "123456");
        // the portal restarts and forgets every session
        System.setProperty("yunnan.server", "http://127.0.0.1:" + PortalServer.start(0));
        ModifyPhoneActivity change = open(ModifyPhoneActivity.class, new Intent());
        waitUntil(() -> "13800000001".equals(text(change, R.id.oldphone)));
        type(change, R.id.newphone, "13900000008");
        type(change, R.id.VerificationCode, "123456");
        click(change.findViewById(R.id.modify_bt));
        // Waits for a showing dialog that has a btn_confim button, not merely for any dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_confim) != null);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confim));
        // Confirming leads back to LoginActivity and clears the logged-in state.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(User.getInstance().isLogin());
    }

    @Test
    public void logOutFromThePersonalCentre() throws Exception {
        login("student", "123456");
        MainActivity main = open(MainActivity.class, new Intent());
        click(main.findViewById(R.id.btn_me));
        click(main.findViewById(R.id.outLoginBtn));
        // The logout button first asks for confirmation in a dialog containing "确定要退出登录吗?".
        assertTrue(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定要退出登录吗?") != null);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confim));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(User.getInstance().isLogin());

        // Once logged out, tapping the personal tab again starts LoginActivity for a result
        // instead of showing the personal page.
        click(main.findViewById(R.id.btn_me));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /**
     * Opens SetActivity, clicks the row with the given id, and opens the activity that the click
     * started as the given type.
     */
    private <T extends Activity> T openFromSettings(int row, Class<T> type) throws InterruptedException {
        SetActivity settings = open(SetActivity.class, new Intent());
        click(settings.findViewById(row));
        return open(type, nextStarted());
    }

    /**
     * Delegates to the View overload with the window's decor view as the search root.
     */
    private static void type(Activity activity, int id, String text) {
        type(activity.getWindow().getDecorView(), id, text);
    }

    /** Taps into the field (it takes the focus) and types the text. */
    private static void type(View root, int id, String text) {
        // The root can be a fragment's view, which is how the password wizard pages are filled.
        TextView field = root.findViewById(id);
        field.requestFocus();
        field.setText(text);
    }

}
