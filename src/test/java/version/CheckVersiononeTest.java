/*
 * Checks that CheckVersionone.checkIni, given the text of an update .ini, shows an AlertDialog
 * only when the version in it is newer than the app's own.
 */
package version;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * application = Application.class makes Robolectric run a plain Application, so the app's own
 * application class is not created for this test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CheckVersiononeTest {

    @Test
    public void offersTheUpdateOnlyWhenTheServerVersionIsNewer() throws Exception {
        CheckVersionone check = new CheckVersionone(Robolectric.setupActivity(Activity.class));

        // the .ini the stand-in server serves: the app's own version
        check.checkIni(new String(Files.readAllBytes(Paths.get("stubs/server/files/update/yunnan/androidupdate_new.ini")), StandardCharsets.UTF_8));
        // No alert dialog may have been created at all. The .ini path above is resolved against
        // the working directory, so the test must run from the project root.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // versionCode 2 must be above the version the app reports for the dialog to appear.
        check.checkIni("versionCode=2\nversionName=1.1\nurl=http://update.example/yunnan.apk\ndescription=新功能\n");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
    }
}
