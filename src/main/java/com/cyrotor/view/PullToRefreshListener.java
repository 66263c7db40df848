package com.cyrotor.view;

/**
 * 刷新事件
 *
 */
public interface PullToRefreshListener {

    /**
     * 下拉刷新数据
     */
    void onRefresh();

    /**
     * 上拉载入数据
     */
    void onLoadMore();
}
