/*
 * Shows recommended Apply entries as a horizontally scrolling strip of item_game_search_recommend
 * cells. Each cell has an icon, a title and the same download button states as the main game list.
 * Layout and spacing come from overriding the base manager's layout manager and item decoration
 * hooks. The image server prefix and the app handler are read when a cell binds, so set them
 * first.
 */
package com.lorvovel.community.ui.game;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorvovel.community.R;
import com.lorvovel.community.application.ShineconApplication;
import com.lorvovel.community.entity.apply.Apply;
import com.lorvovel.community.lisenter.OnItemClickLisenter;
import com.lorvovel.community.util.AppUtil;
import com.lorvovel.community.util.BaseRecyclerViewManager;
import com.lorvovel.community.util.DensityUtil;
import com.lorvovel.community.util.GlideApp;
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration;

import java.util.ArrayList;

public class GameRecommendManager extends BaseRecyclerViewManager {

    /**
     * Prefix concatenated in front of each item's picture path before loading it with Glide.
     */
    String imgeServer;
    OnItemClickLisenter.AppHandleLisenter appHandleLisenter;

    /**
     * Cache directory from the application, passed to AppUtil.getStatus for every cell.
     */
    String downLoadPath;
    public GameRecommendManager(Activity context, int emptyLayout) {
        // emptyLayout is passed straight to the base class.
        super(context, emptyLayout);
        // With no item animator, rebinding a cell updates it in place without the default change
        // animation.
        getRecyclerView().setItemAnimator(null);
        this.downLoadPath = ShineconApplication.getApp().getCachePath();
    }

    public void setImgeServer(String imgeServer) {
        this.imgeServer = imgeServer;
    }
    public void setAppHandleLisenter(OnItemClickLisenter.AppHandleLisenter appHandleLisenter) {
        this.appHandleLisenter = appHandleLisenter;
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        // Horizontal orientation turns the list into a sideways-scrolling strip.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        return linearLayoutManager;
    }

    @Override
    protected RecyclerView.ItemDecoration getItenDecoration() {
        // A transparent vertical divider adds 25dp of empty space between neighbouring cells
        // without drawing a line.
        return new VerticalDividerItemDecoration.Builder(context)
                .color(Color.TRANSPARENT)
                .size(DensityUtil.dip2px(context, 25))
                .build();
    }

    @Override
    public BaseQuickAdapter initAdapter() {
        return new BaseQuickAdapter<Apply, BaseViewHolder>(R.layout.item_game_search_recommend, new ArrayList<Apply>()) {

            @Override
            protected void convert(BaseViewHolder helper, final Apply item) {
                ImageView img=  helper.getView(R.id.img);
                // Load failures fall back to the logo rather than the default list icon, and no
                // fixed decode size is requested.
                GlideApp.with(img.getContext()).load(imgeServer+item.getPicurl()).placeholder(R.mipmap.defaul_list_icon).error(R.mipmap.logo).skipMemoryCache(true).into(img);
                helper.setText(R.id.name,item.getTitle());
                final ProgressBar progres = helper.getView(R.id.progres);
                TextView download = helper.getView(R.id.download);
                View flDownLoad = helper.getView(R.id.fl_download);
                // Each bind attaches a new listener holding this cell's item, the context and the
                // current handler.
                flDownLoad.setOnClickListener(new OnItemClickLisenter(item, context,appHandleLisenter));
                // Progress, bar visibility, text colour and background are reset first because
                // cells are recycled and the switch only changes some of them.
                progres.setProgress(0);
                 int status = AppUtil.getStatus(context, item,downLoadPath);
                progres.setVisibility(View.VISIBLE);
                download.setTextColor(ContextCompat.getColor(context, R.color.color_codecoclor));
                download.setBackgroundResource(R.drawable.green_farme);
                // Status 0 shows open and 1 shows install, both yellow with the bar hidden. Status
                // 2 shows continue or download depending on whether a partial size is stored, and
                // 3 shows download.
                switch (status) {
                    case 0:
                        download.setText(R.string.open);
                        progres.setProgress(0);
                        // Resetting downkg to "0" keeps the check after the switch from replacing
                        // the open label.
                        item.setDownkg("0");
                        download.setTextColor(ContextCompat.getColor(context, R.color.color_progressbar));
                        download.setBackgroundResource(R.drawable.yellow_farme);
                        progres.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        download.setText(R.string.install);
                        download.setTextColor(ContextCompat.getColor(context, R.color.color_progressbar));
                        download.setBackgroundResource(R.drawable.yellow_farme);
                        progres.setVisibility(View.INVISIBLE);
                        break;
                    case 2:
                        String downsize = item.getSoftDownsize();
                        if(!TextUtils.isEmpty(downsize)){
                            long thedownsize = Long.parseLong(downsize);
                            String softSize = item.getSoftsize();
                            long softSizeLong = Long.parseLong(softSize);
                            // Long arithmetic before the cast: 750 downloaded of 3000 bytes gives
                            // 100 * 750 / 3000 = 25; a stored progress string overrides this
                            // value.
                            int prodresSize = (int) (100 * thedownsize / softSizeLong);
                            String progross = item.getProgress();
                            if(TextUtils.isEmpty(progross)){
                                progres.setProgress(prodresSize);
                            }else {
                                progres.setProgress((int) Float.parseFloat(progross));
                            }
                            download.setText(R.string.continus);
                        }else {
                            download.setText(R.string.download);
                        }
                        break;
                    case 3:
                        // Status 3 relies on the bar reset to 0 before the switch rather than
                        // clearing it here.
                        download.setText(R.string.download);
                        break;
                }
                // downkg "1" shows the truncated live percentage in every status except 3, and "2"
                // shows the connect text.
                if (TextUtils.equals(item.getDownkg(), "1")) {
                    if (status != 3) {
                        String progressStr = item.getProgress();
                        if (!TextUtils.isEmpty(progressStr)) {
                            int progresInt = (int) Float.parseFloat(progressStr);
                            progres.setProgress(progresInt);
                            download.setText(progresInt + "%");
                            // At 100 the label becomes install; unlike the main list, no
                            // completion is written to the database here.
                            if (progresInt == 100) {
                                download.setText(R.string.install);
                            }
                        }
                    }
                }else if (TextUtils.equals(item.getDownkg(), "2")){
                    download.setText(R.string.connect);
                }
            }
        };
    }
}
