/*
 * Supplies the hot-keyword list on the search screen. A RecyclerView manager whose adapter draws
 * each HotKeyword as a ranked row. The rank number is coloured by the row's position and the
 * keyword is set as the row title.
 */
package com.lorvovel.community.ui.shop;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorvovel.community.R;
import com.lorvovel.community.entity.shop.HotKeyword;
import com.lorvovel.community.util.BaseRecyclerViewManager;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;

public class HotSearchManager  extends BaseRecyclerViewManager {


    public HotSearchManager(Activity context, int id) {
        super(context, id);
    }

    @Override
    protected RecyclerView.ItemDecoration getItenDecoration() {
        // A divider of size 0 fills the base class's decoration hook while leaving no visible gap
        // between rows.
        return new HorizontalDividerItemDecoration.Builder(context).size(0).build();
    }

    @Override
    public BaseQuickAdapter initAdapter() {
        return new BaseQuickAdapter<HotKeyword,BaseViewHolder>(R.layout.item_hot_search, new ArrayList<HotKeyword>()) {
            @Override
            protected void convert(BaseViewHolder helper, HotKeyword item) {
                // The rank comes from the layout position, not from the data. The first three
                // positions each get their own colour, and every later row shares one colour.
                final int position = helper.getLayoutPosition();
                TextView number = helper.getView(R.id.number);
                switch (position) {
                    case 0:
                        number.setTextColor(Color.parseColor("#eab40f"));
                        break;
                    case 1:
                        number.setTextColor(Color.parseColor("#e2ea0f"));
                        break;
                    case 2:
                        number.setTextColor(Color.parseColor("#afea0f"));
                        break;
                    default:
                        number.setTextColor(Color.parseColor("#e5e5e5"));
                        break;
                }
                // Java evaluates this left to right, so position+1 is added before the string is
                // joined. Position 2 gives "3、", not "21、".
                number.setText(position+1+"、");
                helper.setText(R.id.title,item.getKeyword());
            }
        };
    }
}
