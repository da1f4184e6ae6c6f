package com.CytaVio.wight.PullToRefresh;

/**
 * The refresh callback of {@link RefreshListView}.
 */
public interface OnRefreshListener {

    /** 下拉刷新 */
    void onDownPullRefresh();

    /** 上拉加载更多 */
    void onLoadingMore();
}
