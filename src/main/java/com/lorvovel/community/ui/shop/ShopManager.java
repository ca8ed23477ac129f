/*
 * Shows shop goods in a vertical list through a BaseQuickAdapter built in initAdapter, with one
 * row per Goods item. Each row shows title, info, an optional coloured tag, a two-part price and a
 * rounded image. The image is loaded from imgeServer followed by the item's picurl, so
 * setImgeServer has to be called before rows bind.
 */
package com.lorvovel.community.ui.shop;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorvovel.community.R;
import com.lorvovel.community.entity.shop.Goods;
import com.lorvovel.community.util.BaseRecyclerViewManager;
import com.lorvovel.community.util.DensityUtil;
import com.lorvovel.community.util.GlideApp;

import java.util.ArrayList;

public class ShopManager extends BaseRecyclerViewManager {
    /**
     * Server prefix joined with each item's picurl when a row binds; it stays null until
     * setImgeServer is called.
     */
    String imgeServer;

    public ShopManager(Activity context) {
        super(context);
    }

    public void setImgeServer(String imgeServer) {
        this.imgeServer = imgeServer;
    }

    @Override
    public BaseQuickAdapter initAdapter() {
        return new BaseQuickAdapter<Goods, BaseViewHolder>(R.layout.item_shop, new ArrayList<>()){
            @Override
            protected void convert(BaseViewHolder helper, Goods goods) {
                helper.setText(R.id.name,goods.getTitle());
                helper.setText(R.id.info,goods.getInfo());
                TextView mark = (TextView) helper.getView(R.id.mark);
                // mutate() gives this row its own copy of the background, so changing the stroke
                // colour does not recolour other tags that share the same drawable state.
                GradientDrawable backgroud = (GradientDrawable) mark.getBackground().mutate();
                // An empty or null tag name hides the tag, and no colour is parsed; a row with a
                // tag needs incocolor to be a string that Color.parseColor accepts, such as
                // "#RRGGBB".
                if (TextUtils.isEmpty(goods.getTagname())){
                    mark.setVisibility(View.GONE);
                } else {
                    mark.setVisibility(View.VISIBLE);
                    mark.setText(goods.getTagname());
                    backgroud.setStroke(1, Color.parseColor(goods.getIncocolor()));
                    mark.setTextColor(Color.parseColor(goods.getIncocolor()));
                }
                String money = goods.getMoney();
                if (!TextUtils.isEmpty(money)){
                    helper.setVisible(R.id.money_ll, true);
                    // The price is split at the last dot, and the dot stays on the integer part:
                    // "12.50" gives lastIndexOf 2, so money_int is "12." and money_float is "50".
                    // A price without a dot, such as "12", shows "12" followed by ".00".
                    if (money.contains(".")){
                       String moneyInt = money.substring(0, money.lastIndexOf(".") + 1);
                        helper.setText(R.id.money_int, moneyInt);
                        String moneyFloat = money.substring(money.lastIndexOf(".") + 1);
                        helper.setText(R.id.money_float, moneyFloat);
                    }else {
                        helper.setText(R.id.money_int,money);
                        helper.setText(R.id.money_float, ".00");
                    }
                }else {
                    helper.setVisible(R.id.money_ll, false);
                }
                ImageView image = (ImageView) helper.getView(R.id.image);
                // Loads with 5dp rounded corners and skips the memory cache, so every bind fetches
                // again; a failed load shows default_shop_icon.
                GlideApp.with(image.getContext())
                        .load(imgeServer + goods.getPicurl())
                        .error(R.mipmap.default_shop_icon)
                        .transform(new RoundedCorners(DensityUtil.dip2px(context, 5)))
                        .skipMemoryCache(true)
                        .into(image);
            }
        };
    }


}
