/*
 * Implements both the SwipeRefreshLayout refresh callback and the BaseQuickAdapter load-more
 * callback with empty bodies, so using it directly turns both requests into no-ops.
 */
package com.lorvovel.community.lisenter;

import android.support.v4.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class RefreshAndLoadMoreLisenter implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {
    @Override
    public void onLoadMoreRequested() {

    }

    @Override
    public void onRefresh() {

    }
}
