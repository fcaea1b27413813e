/*
 * startCheck fetches the update file asynchronously and returns at once. On success the callback
 * passes the reply text to checkIni, and a failed request is only logged. The Activity given at
 * construction supplies the installed version code, shows the dialog and starts the download. The
 * tellLatest flag only decides whether an up-to-date result is shown as a toast.
 */
package version;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.callback.Callback;
import com.sytanix.yunnan.UrlConfigs;
import com.sytanix.yunnan.utils.LogUtils;
import com.sytanix.yunnan.utils.ToastUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;

/**
 * 检查更新：读取 UrlConfigs.UPDATEURL 的 .ini，服务器版本比当前安装的新时提示下载。
 * .ini 为每行一个 key=value（以 ; 开头的是注释）：
 * <pre>
 * versionCode=2
 * versionName=1.1
 * url=http://.../yunnan.apk
 * description=更新内容
 * </pre>
 * versionCode 与清单的 android:versionCode 比较，大于它才提示，提示中显示 versionName 和 description；
 * url 为安装包地址，由浏览器下载。设置里的“检查更新”（tellLatest）在已是最新版本时也提示。
 */
public class CheckVersionone {

    private final Activity activity;
    /**
     * True when an up-to-date result should be reported instead of passing silently.
     */
    private final boolean tellLatest;

    public CheckVersionone(Activity activity) {
        // The silent form: nothing is shown unless a newer version exists.
        this(activity, false);
    }

    public CheckVersionone(Activity activity, boolean tellLatest) {
        this.activity = activity;
        this.tellLatest = tellLatest;
    }

    public void startCheck() {
        OkHttpUtil.getDefault(activity).doGetAsync(HttpInfo.Builder().setUrl(UrlConfigs.UPDATEURL).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws Exception {
                checkIni(info.getRetDetail());
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                LogUtils.e("CheckVersionone", "检查更新失败：" + info.getRetDetail());
            }
        });
    }

    /**
     * 比较 .ini 中的 versionCode 与当前版本，新版本时弹出更新提示
     */
    void checkIni(String ini) throws IOException, PackageManager.NameNotFoundException {
        Properties p = new Properties();
        p.load(new StringReader(ini));
        // A missing versionCode counts as 0, so no update is offered; a value that is not an
        // integer throws NumberFormatException out of checkIni.
        int serverCode = Integer.parseInt(p.getProperty("versionCode", "0").trim());
        int currentCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        // A dialog needs a live window, so an activity that is finishing gets none. With server 2
        // and installed 2, the branch is taken and no dialog appears.
        if (serverCode <= currentCode || activity.isFinishing()) {
            // Repeats the version test because the branch is also reached when a finishing
            // activity sees a newer server version, and that case must stay silent.
            if (tellLatest && serverCode <= currentCode) {
                ToastUtil.showToast("您已是最新版本");
            }
            return;
        }
        // Read before the dialog and kept final so the button's click listener can use it.
        final String url = p.getProperty("url", "").trim();
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + p.getProperty("versionName", "").trim())
                .setMessage(p.getProperty("description", "").trim())
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the package URL in whichever app handles it, normally the browser,
                        // which does the download.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }
}
