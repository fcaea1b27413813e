/*
 * Callback that reports whether the network is connected, along with the current connection info.
 */
package com.sytanix.yunnan.networkstate;

/**
 * 网络状态监听
 **/
public interface NetworkStateListener {
    public void onNetworkState(boolean connected, NetInfo info);
}
