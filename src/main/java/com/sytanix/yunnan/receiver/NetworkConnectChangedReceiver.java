/*
 * On each connectivity broadcast, reads the current network state through NetworkStatus and passes
 * it to the static listener held by MainActivity; the broadcast is ignored when no listener is
 * set.
 */
package com.sytanix.yunnan.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sytanix.yunnan.MainActivity;
import com.sytanix.yunnan.utils.NetworkStatus;

/**
 * 网络连接变化（CONNECTIVITY_CHANGE）：把新的网络状态（见 NetworkStatus）交给首页设置的监听
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {

    public interface NetLitener {
        void onNetChange(int netState);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (MainActivity.netLitener != null) {
            MainActivity.netLitener.onNetChange(NetworkStatus.getNetWorkStatus(context));
        }
    }
}
