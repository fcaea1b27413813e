/*
 * Starts WelcomeActivity twice in one test: the first run must show the consent dialog, and
 * agreeing must start MainActivity, whose home tab then fills from the portal. After ShadowDialog
 * is reset, the second run must show no dialog and start MainActivity straight away, so consent is
 * remembered.
 */
package com.sytanix.yunnan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.sytanix.yunnan.AppTestSupport;
import com.sytanix.yunnan.MainActivity;
import com.sytanix.yunnan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: a first run asks for privacy consent, agreeing opens the home tab filled from the
 * portal; a later run skips the dialog.
 */
public class WelcomeActivityTest extends AppTestSupport {

    @Test
    public void firstRunAsksConsentThenHomeShowsPortalData() throws Exception {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The agree button both saves the consent and starts the main screen.
        dialog.findViewById(R.id.tv_yes).performClick();
        Intent next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        waitUntil(() -> shows(main, "新时代政策解读"));

        // Forgets the first dialog, so any dialog found next comes from the second run.
        ShadowDialog.reset();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Either no dialog at all, or one that is not showing.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
