/*
 * Reads the Wi-Fi MAC address from WifiManager's connection info and falls back to the fixed
 * 02:00:00:00:00:00 when the service, the info or the address is missing.
 */
package com.sytanix.yunnan.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 设备标识：登录、退出时作为 mac 参数上报。
 */
public class ImeiUtils {

    /**
     * WLAN 的 MAC 地址；取不到时为系统给出的默认值 02:00:00:00:00:00。
     */
    public static String getAdresseMAC(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        return mac == null ? "02:00:00:00:00:00" : mac;
    }
}
