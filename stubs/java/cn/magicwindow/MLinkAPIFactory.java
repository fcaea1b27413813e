// Stand-in for MagicWindow's MLinkAPIFactory (cn.magicwindow): gives the router, which is MLink itself.
package cn.magicwindow;

import android.content.Context;

public class MLinkAPIFactory {
    public static MLink createAPI(Context context) {
        return MLink.getInstance(context);
    }
}
