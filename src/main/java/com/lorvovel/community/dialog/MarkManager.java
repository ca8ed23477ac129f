/*
 * Shows a single horizontally scrolling row of plain strings, each bound to the item_down_mark
 * layout. The manager is built from a view supplied by the caller and uses the inherited context.
 * It overrides the layout manager, the divider and the adapter, so the base class's data and click
 * methods drive this row.
 */
package com.lorvovel.community.dialog;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorvovel.community.R;
import com.lorvovel.community.util.BaseRecyclerViewManager;
import com.lorvovel.community.util.DensityUtil;
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration;

import java.util.ArrayList;

public class MarkManager extends BaseRecyclerViewManager {
    public MarkManager(View view) {
        super( view );
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        LinearLayoutManager linearLayoutManager =  new LinearLayoutManager( context );
        // Horizontal orientation puts the items side by side, which is why the divider below is
        // vertical.
        linearLayoutManager.setOrientation( LinearLayoutManager.HORIZONTAL );
        return  linearLayoutManager;
    }

    @Override
    protected RecyclerView.ItemDecoration getItenDecoration() {
        // A 5dp vertical divider in colour 0 (transparent) leaves a gap between neighbouring items
        // without drawing a line.
        return  new VerticalDividerItemDecoration.Builder( context ).size( DensityUtil.dip2px( context,5 ) )
                .color(0).build();
    }

    @Override
    public BaseQuickAdapter initAdapter() {
        // The adapter starts empty, and each string goes unchanged into R.id.mark.
        return new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_down_mark, new ArrayList()) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                 helper.setText( R.id.mark , item );
            }
        };
    }
}
