// Stand-in for the yuyh image selector's ISNav (com.yuyh.library.imgsel): opens the picker list or
// the camera (ui.ISActivity) for a result. The list hands back the picked paths as an
// ArrayList<String> under "result", the camera the photo's path as a String under "result".
package com.yuyh.library.imgsel;

import android.app.Activity;
import android.content.Intent;

import com.yuyh.library.imgsel.common.ImageLoader;
import com.yuyh.library.imgsel.config.ISCameraConfig;
import com.yuyh.library.imgsel.config.ISListConfig;
import com.yuyh.library.imgsel.ui.ISActivity;

public class ISNav {
    private static final ISNav INSTANCE = new ISNav();
    private ImageLoader imageLoader;

    public static ISNav getInstance() {
        return INSTANCE;
    }

    public void init(ImageLoader loader) {
        imageLoader = loader;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void toListActivity(Activity activity, ISListConfig config, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ISActivity.class).putExtra(ISActivity.EXTRA_CONFIG, config), requestCode);
    }

    public void toCameraActivity(Activity activity, ISCameraConfig config, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ISActivity.class).putExtra(ISActivity.EXTRA_CONFIG, config), requestCode);
    }
}
