// Stand-in for MagicWindow's Session (cn.magicwindow): the SDK's page statistics; no-ops here, as
// there is no MagicWindow service to report to.
package cn.magicwindow;

import android.app.Activity;

public class Session {
    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
