/*
 * Called with the layout that raised a refresh request.
 */
package com.sytanix.yunnan.refresh;

/**
 * 加载刷新接口
 */

public interface OnRefreshListener {
    void onRefresh(RefreshLoadLayout refreshLoadLayout);
}
