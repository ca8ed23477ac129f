package com.lorvovel.community.loadmore;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.lorvovel.community.R;

/**
 * The app's load-more footer: a spinner while loading, a retry text on failure and an end text.
 */
public class CustomLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.view_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
