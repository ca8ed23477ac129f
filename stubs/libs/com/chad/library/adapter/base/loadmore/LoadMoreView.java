// Stand-in for BaseRecyclerViewAdapterHelper's loadmore.LoadMoreView: describes the load-more
// footer row of a BaseQuickAdapter. A subclass names the footer layout and the three views in it
// (loading, failed, no more data); this base keeps the footer's status and shows the view that
// matches it.
package com.chad.library.adapter.base.loadmore;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

public abstract class LoadMoreView {
    /** Waiting: the next time the footer is shown, the adapter asks for the next page. */
    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    private int loadMoreStatus = STATUS_DEFAULT;
    private boolean loadMoreEndGone = false;

    /** Layout of the whole footer row. */
    public abstract int getLayoutId();

    /** Id of the view shown while the next page loads. */
    protected abstract int getLoadingViewId();

    /** Id of the view shown when loading failed (tapping the footer then retries). */
    protected abstract int getLoadFailViewId();

    /** Id of the view shown when there is no more data; 0 when the layout has none. */
    protected abstract int getLoadEndViewId();

    public void setLoadMoreStatus(int loadMoreStatus) {
        this.loadMoreStatus = loadMoreStatus;
    }

    public int getLoadMoreStatus() {
        return loadMoreStatus;
    }

    /** true: once the end is reached the footer row is removed instead of showing the end view. */
    public final void setLoadMoreEndGone(boolean loadMoreEndGone) {
        this.loadMoreEndGone = loadMoreEndGone;
    }

    public final boolean isLoadEndGone() {
        return loadMoreEndGone;
    }

    /** Shows the loading, fail or end view of the footer according to the status. */
    public void convert(BaseViewHolder holder) {
        show(holder, getLoadingViewId(), loadMoreStatus == STATUS_LOADING);
        show(holder, getLoadFailViewId(), loadMoreStatus == STATUS_FAIL);
        show(holder, getLoadEndViewId(), loadMoreStatus == STATUS_END);
    }

    private static void show(BaseViewHolder holder, int viewId, boolean visible) {
        if (viewId == 0) {
            return;
        }
        View view = holder.getView(viewId);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
