package com.sytanix.yunnan;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.sytanix.yunnan.activity.LoginActivity;
import com.sytanix.yunnan.bean.User;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import portal.PortalServer;

/**
 * Base of the jobs' tests: the stand-in portal runs in-process and the app is pointed at it;
 * the user logs in through LoginActivity as a person would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Each test starts as a new user: the app's user record is a static that outlives a test. */
    @Before
    public void startPortal() throws Exception {
        User.getInstance().reset();
        System.setProperty("yunnan.server", "http://127.0.0.1:" + PortalServer.start(0));
    }

    /** Closes the screens the test opened: a player's timers would otherwise reach later tests. */
    @After
    public void stopPortal() {
        for (ActivityController<?> screen : opened) {
            try {
                screen.destroy();
            } catch (RuntimeException e) {
                // a screen that cannot close twice or without its start is left as it is
            }
        }
        System.clearProperty("yunnan.server");
        PortalServer.stop();
    }

    /** Logs in on the login screen with the account and password typed in, from logged out. */
    protected void login(String account, String password) throws InterruptedException {
        User.getInstance().reset();
        signIn(new Intent(), account, password);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Logs in on the login screen the intent starts, with the account and password typed in; returns it once the user is stored. */
    protected LoginActivity signIn(Intent intent, String account, String password) throws InterruptedException {
        LoginActivity login = open(LoginActivity.class, intent);
        ((EditText) login.findViewById(R.id.loginAccountEt)).setText(account);
        ((EditText) login.findViewById(R.id.loginPwEt)).setText(password);
        click(login.findViewById(R.id.checkbox1));
        click(login.findViewById(R.id.loginBtn));
        waitUntil(() -> User.getInstance().isLogin());
        return login;
    }

    /** Starts the activity as the app would for the intent, through create, start and resume. */
    protected <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        opened.add(screen);
        return screen;
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        return start(type, intent).get();
    }

    protected void click(View view) {
        assertTrue("clicked view is shown", view.isShown());
        view.performClick();
        idle();
    }

    /**
     * Runs the main looper, its clock going on with the time waited, until the condition holds
     * (replies of the portal land on it). The condition is asked once a round.
     */
    protected void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 60_000;
        boolean reached = condition.getAsBoolean();
        while (!reached && System.currentTimeMillis() < deadline) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            reached = condition.getAsBoolean();
        }
        assertTrue("condition reached in time", reached);
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs what the screen starts with after a delay, e.g. a list's animated pull-to-refresh. */
    protected void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The next activity the app started, waiting for it. */
    protected Intent nextStarted() throws InterruptedException {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertNotNull(next[0]);
        return next[0];
    }

    /** The intent the app started for the screen, passing over others started before it. */
    protected Intent started(Class<?> screen) throws InterruptedException {
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && screen.getName().equals(next.getComponent().getClassName())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Taps the row around the view: the view or its nearest ancestor that takes clicks. */
    protected void clickRow(View view) {
        assertNotNull("row to tap", view);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        click(view);
    }

    /** The row of a list (RecyclerView or AdapterView) under root that shows the text. */
    protected static View row(View root, String text) {
        View view = findText(root, text);
        assertNotNull("a row shows " + text, view);
        while (!(view.getParent() instanceof RecyclerView || view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Taps the row of a list under root that shows the text. */
    protected void clickRow(View root, String text) {
        click(row(root, text));
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Sets the device's network: a connection of the given type, or none for -1. */
    protected static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The shown text view under root whose text is text, or null. */
    protected static TextView findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root.isShown() ? (TextView) root : null;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static boolean shows(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text) != null;
    }
}
