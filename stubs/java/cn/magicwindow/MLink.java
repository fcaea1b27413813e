// Stand-in for MagicWindow's MLink (cn.magicwindow): keeps the deep link callbacks registered by key
// and routes a URI to the one its key names, passing the URI's query as the params map. The key is
// the URI's last path segment, or its host when the path is empty (yunnan://JyMLink_key?Type=Course&Id=5
// and https://host/link/JyMLink_key?Type=Course&Id=5 both name "JyMLink_key"). A URI whose key has no
// callback goes to the default one. Callbacks run on the main thread.
package cn.magicwindow;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import cn.magicwindow.mlink.MLinkCallback;

public class MLink {
    private static MLink instance;
    private final Map<String, MLinkCallback> callbacks = new HashMap<>();
    private MLinkCallback defaultCallback;

    public static synchronized MLink getInstance(Context context) {
        if (instance == null) {
            instance = new MLink();
        }
        return instance;
    }

    public void registerDefault(MLinkCallback callback) {
        defaultCallback = callback;
    }

    public void register(String key, MLinkCallback callback) {
        callbacks.put(key, callback);
    }

    public void router(final Context context, final Uri uri) {
        String key = uri.getLastPathSegment() != null ? uri.getLastPathSegment() : uri.getHost();
        MLinkCallback found = key == null ? null : callbacks.get(key);
        final MLinkCallback callback = found != null ? found : defaultCallback;
        if (callback == null) {
            return;
        }
        final Map<String, String> params = new LinkedHashMap<>();
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.execute(params, uri, context));
    }
}
