package com.sytanix.yunnan.networkstate;

/**
 * 网络状态详情，NetworkStateListener 回调的参数类型
 */
public class NetInfo {
}
