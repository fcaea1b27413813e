/*
 * Called with the layout that raised a load-more request.
 */
package com.sytanix.yunnan.refresh;

/**
 * 下拉刷新加载接口监听
 */
public interface OnLoadMoreListener {
    void onLoadMore(RefreshLoadLayout refreshLoadLayout);
}
