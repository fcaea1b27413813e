package version;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CheckVersiononeTest {

    @Test
    public void offersTheUpdateOnlyWhenTheServerVersionIsNewer() throws Exception {
        CheckVersionone check = new CheckVersionone(Robolectric.setupActivity(Activity.class));

        check.checkIni("versionCode=1\nversionName=1.0\nurl=http://update.example/yunnan.apk\n");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        check.checkIni("versionCode=2\nversionName=1.1\nurl=http://update.example/yunnan.apk\n");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
    }
}
