/*
 * Drives the PC-login code screen under Robolectric. A confirm press with an empty field leaves
 * the screen open; a code padded with spaces finishes it with RESULT_OK and the trimmed code.
 */
package com.sytanix.yunnan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.sytanix.yunnan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The PC-login code typed in comes back to the caller as the "result" extra; an empty one is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ScsnnerQrActivityTest {

    @Test
    public void typedCodeIsTheResult() {
        ScsnnerQrActivity activity = Robolectric.setupActivity(ScsnnerQrActivity.class);
        activity.findViewById(R.id.qrConfirmBtn).performClick();
        // Nothing typed yet, so the press is refused and the activity keeps running.
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.qrContentEt)).setText(" pc-7f3a ");
        activity.findViewById(R.id.qrConfirmBtn).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The spaces around " pc-7f3a " are gone, so the screen trims the text before it puts it
        // in the result intent.
        assertEquals("pc-7f3a", shadowOf(activity).getResultIntent().getStringExtra("result"));
    }
}
