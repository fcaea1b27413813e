// Stand-in for MagicWindow's MLinkCallback (cn.magicwindow.mlink): what a deep link key runs.
package cn.magicwindow.mlink;

import android.content.Context;
import android.net.Uri;

import java.util.Map;

public interface MLinkCallback {
    void execute(Map<String, String> paramsMap, Uri uri, Context context);
}
