package com.sytanix.yunnan.refresh;

/**
 * Reports how a load ended. Each call stops any running animation and chooses the loading, empty,
 * error or content view.
 */
public interface RefreshLoadCallback {

    void initialLoad();

    void showError(String data);

    /**
     * 结束刷新
     *
     * @param success 是否成功
     */
    void finishRefresh(boolean success);

    /**
     * 结束刷新
     *
     * @param success 是否成功
     * @param noMore  是否有更多数据
     */
    void finishRefresh(boolean success, boolean noMore);

    void showNoData();

    /**
     * 结束加载更多
     *
     * @param success 是否成功
     */
    void finishLoadMore(boolean success);

    /**
     * 结束加载更多
     *
     * @param success 是否成功
     * @param hasMore 是否有更多数据
     */
    void finishLoadMore(boolean success, boolean hasMore);

}
