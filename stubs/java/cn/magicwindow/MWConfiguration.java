// Stand-in for MagicWindow's MWConfiguration (cn.magicwindow): the settings handed to initSDK.
package cn.magicwindow;

import android.content.Context;

public class MWConfiguration {
    final Context context;
    boolean debugModel;
    int sharePlatform;

    public MWConfiguration(Context context) {
        this.context = context.getApplicationContext();
    }

    public MWConfiguration setDebugModel(boolean debugModel) {
        this.debugModel = debugModel;
        return this;
    }

    public MWConfiguration setSharePlatform(int sharePlatform) {
        this.sharePlatform = sharePlatform;
        return this;
    }
}
