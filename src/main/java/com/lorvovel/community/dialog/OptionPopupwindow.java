/*
 * Shows a popup list of Option entries whose text colour reflects each option's id and selected
 * flag. An inner manager owns the adapter. getData exposes whatever list the adapter holds, so a
 * caller can change selection flags on those entries and then call notifiDataSet to redraw the
 * rows. The whole content view is drawn at half opacity.
 */
package com.lorvovel.community.dialog;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorvovel.community.R;
import com.lorvovel.community.entity.Option;
import com.lorvovel.community.util.BaseRecyclerViewManager;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class OptionPopupwindow extends PopupWindow {
    /**
     * Created in initView during construction; every public method delegates to it.
     */
    OptionWindowPopupwindowManager op;
    public OptionPopupwindow(Context contextr, int width, int height) {
        super(width, height);
        initView(contextr);
    }

    private void initView(Context context){
        View view = LayoutInflater.from(context).inflate(R.layout.layout_recycleview, null, false );
        setContentView(view);
        op  = new OptionWindowPopupwindowManager(view);
        // Alpha on the root view applies to the whole list, text included, so everything renders
        // at 50% opacity.
        view.setAlpha(0.5f);
    }

    /**
     * Passes the options straight to the manager without clearing the adapter's current data
     * first.
     */
    public  void addList(List<Option> options){
        op.addList(options);
    }

    public void setOnItemClickLisenter(BaseQuickAdapter.OnItemClickListener click){
        op.setOnItemClick(click);
    }


    /**
     * Returns the list the adapter itself reports. Changes made to its entries show only after
     * notifiDataSet.
     */
    public List<Option> getData(){
        return op.getAdapter().getData();
    }

    public void notifiDataSet(){
        // Rebinds the visible rows, so convert runs again and reapplies the colours from the
        // current flags.
        op.getAdapter().notifyDataSetChanged();
    }




    private class OptionWindowPopupwindowManager  extends    BaseRecyclerViewManager {
        @Override
        protected RecyclerView.ItemDecoration getItenDecoration() {
            // A zero-size divider, so rows touch with no gap.
            return  new HorizontalDividerItemDecoration.Builder( context ).size(0)
                    .build();
        }

        public OptionWindowPopupwindowManager(View view) {
            super(view);
        }

        @Override
        public BaseQuickAdapter initAdapter() {
            return  new BaseQuickAdapter<Option, BaseViewHolder>(R.layout.item_option, new ArrayList()) {
                @Override
                protected void convert(BaseViewHolder baseViewHolder, Option option) {
                    TextView optionTxt = baseViewHolder.getView( R.id.option);
                    // Ids -2 and -3 are checked first and are always red, so their isSelect flag
                    // is ignored. For example, id -2 with isSelect true still shows red.
                    if(option.getId()==-2 || option.getId()==-3){
                        optionTxt.setTextColor(Color.RED);
                    }else{
                        // Every other id uses option_select when selected and white otherwise.
                        if(option.isSelect()){
                            optionTxt.setTextColor( ContextCompat.getColor(context,R.color.option_select));
                        }else{
                            optionTxt.setTextColor( ContextCompat.getColor(context,R.color.white));
                        }
                    }
                    optionTxt.setText(option.getName());
                }
            };
        }

    }

}
