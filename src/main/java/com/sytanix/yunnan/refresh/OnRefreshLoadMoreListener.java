package com.sytanix.yunnan.refresh;

/**
 * 同时实现刷新和加载
 */

public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
