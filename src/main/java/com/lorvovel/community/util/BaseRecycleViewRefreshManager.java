/*
 * Adds pull-to-refresh to the list manager. Each constructor lets the superclass build the
 * RecyclerView first, then finds the SwipeRefreshLayout with id refreshlayout in the same
 * container. The public methods only forward to that layout, so it must exist in the inflated
 * views.
 */
package com.lorvovel.community.util;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.lorvovel.community.R;
import com.lorvovel.community.lisenter.RefreshAndLoadMoreLisenter;

public abstract class BaseRecycleViewRefreshManager extends BaseRecyclerViewManager {

    SwipeRefreshLayout refreshLayout;

    public BaseRecycleViewRefreshManager(Activity activity) {
        super(activity);
        refreshLayout = (SwipeRefreshLayout) activity.findViewById(R.id.refreshlayout);
    }

    /**
     * fragment.getView() must already be non-null, so construct this only after the fragment's
     * view has been created.
     */
    public BaseRecycleViewRefreshManager(Fragment fragment) {
        super(fragment);
        refreshLayout = (SwipeRefreshLayout) fragment.getView().findViewById(R.id.refreshlayout);
    }

    public BaseRecycleViewRefreshManager(View view) {
        super(view);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshlayout);
    }

    /**
     * Registers the listener as the layout's refresh callback, replacing any earlier one.
     */
    public void addRefreshLisenter(RefreshAndLoadMoreLisenter refreshLisenter) {
        refreshLayout.setOnRefreshListener(refreshLisenter);
    }

    public void setRefreshEnable(boolean enable) {
        refreshLayout.setEnabled(enable);
    }

    public void setRefreshing(boolean refresh) {
        refreshLayout.setRefreshing(refresh);
    }
}
