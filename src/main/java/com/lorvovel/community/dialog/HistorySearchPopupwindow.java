/*
 * Shows a popup list of keyword entries, each row displaying the entry's keyword text in a
 * RecyclerView. An inner BaseRecyclerViewManager subclass holds the adapter and is created from
 * the inflated layout during construction, so the public methods can be called as soon as the
 * popup exists. addList empties the adapter's data before handing over the new entries, so each
 * call replaces what the popup showed.
 */
package com.lorvovel.community.dialog;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorvovel.community.R;
import com.lorvovel.community.entity.shop.HotKeyword;
import com.lorvovel.community.util.BaseRecyclerViewManager;
import com.lorvovel.community.util.DensityUtil;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class HistorySearchPopupwindow extends PopupWindow {
    /**
     * Created in initView from the constructor; the click-listener and list methods all go through
     * it.
     */
    HistorySearchManager historySearchManager;
    public HistorySearchPopupwindow(Context contextr, int width, int height) {
        // The size goes to the PopupWindow constructor, and the content view is attached right
        // after in initView.
        super( width, height);
        initView(contextr);
    }

    private void initView(Context context){
        // Inflated with no parent, so the popup becomes the view's only owner through
        // setContentView.
        View view = LayoutInflater.from(context).inflate( R.layout.popupwindow_history,null,false );
        setContentView(view);
        historySearchManager =new HistorySearchManager(view);
    }

    public void setOnItemClickLisenter(BaseQuickAdapter.OnItemClickListener itemClickLisenter){
        historySearchManager.setOnItemClick(itemClickLisenter);
    }


    public void addList(List<HotKeyword> hotKeywords){
        // Clearing the adapter's list in place drops the earlier keywords before the new ones are
        // passed on. For example, three old entries followed by a call with two leaves only those
        // two.
        historySearchManager.getAdapter().getData().clear();
        historySearchManager.addList( hotKeywords );

    }





    private class HistorySearchManager extends BaseRecyclerViewManager {

        public HistorySearchManager(View view) {
            super( view );
        }

        @Override
        protected RecyclerView.ItemDecoration getItenDecoration() {
            // A 20dp horizontal divider in colour 0, which is fully transparent ARGB, so it acts
            // as empty spacing between rows.
            return  new HorizontalDividerItemDecoration.Builder( context ).size( DensityUtil.dip2px( context,20 ) )
                    .color(0).build();
        }

        @Override
        public BaseQuickAdapter initAdapter() {
            // Starts from an empty list and binds every entry to item_history_key. convert writes
            // getKeyword() into the R.id.key view.
            return new BaseQuickAdapter<HotKeyword, BaseViewHolder>( R.layout.item_history_key ,new ArrayList()) {
                @Override
                protected void convert(BaseViewHolder helper, HotKeyword hotKeyword) {
                   helper.setText( R.id.key,hotKeyword.getKeyword() );
                }
            };
        }

    }
}
