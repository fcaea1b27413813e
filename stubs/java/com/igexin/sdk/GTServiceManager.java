// Stand-in for the GeTui push SDK's GTServiceManager (com.igexin.sdk): the context the SDK runs in,
// set by PushManager.initialize.
package com.igexin.sdk;

import android.content.Context;

public class GTServiceManager {
    public static Context context;
}
