/*
 * Binds a list of Apply entries into item_app rows of the RecyclerView owned by the
 * BaseRecyclerViewManager base class. Each row shows the title, info, an optional coloured tag, an
 * icon, an optional Bluetooth device image, size, download count, score, an attention toggle and a
 * download button. The button's label and progress come from AppUtil.getStatus combined with the
 * item's downkg flag. Clicks on the download area go to an OnItemClickLisenter built per row, and
 * attention clicks go to the OnPraiseClickLinsenter. Both listeners and the image server prefix
 * are read when a row binds, so set them before rows are bound.
 */
package com.lorvovel.community.ui.game;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorvovel.community.R;
import com.lorvovel.community.application.ShineconApplication;
import com.lorvovel.community.db.ShineconDao;
import com.lorvovel.community.entity.apply.Apply;
import com.lorvovel.community.entity.apply.BlueDevice;
import com.lorvovel.community.lisenter.OnItemClickLisenter;
import com.lorvovel.community.lisenter.OnPraiseClickLinsenter;
import com.lorvovel.community.util.AppUtil;
import com.lorvovel.community.util.BaseRecyclerViewManager;
import com.lorvovel.community.util.DensityUtil;
import com.lorvovel.community.util.GlideApp;

import java.util.ArrayList;

public class GameManager extends BaseRecyclerViewManager {

    /**
     * Handed to each download-area click listener created in convert; rows bound before this is
     * set keep the reference they were built with.
     */
    OnItemClickLisenter.AppHandleLisenter appHandleLisenter;

    public void setAppHandleLisenter(OnItemClickLisenter.AppHandleLisenter appHandleLisenter) {
        this.appHandleLisenter = appHandleLisenter;
    }

    /**
     * 点赞
     */
    OnPraiseClickLinsenter onPraiseClickLinsenter;
    /**
     * Cache directory taken from the application at construction and passed to AppUtil.getStatus
     * for every row.
     */
    String downLoadPath;

    public void setOnPraiseClickLinsenter(OnPraiseClickLinsenter onPraiseClickLinsenter) {
        this.onPraiseClickLinsenter = onPraiseClickLinsenter;
    }

    /**
     * Prefix concatenated in front of the item's picture path and the device image path before
     * loading them with Glide.
     */
    String imgeServer;

    public GameManager(Activity context) {
        super(context);
        this.downLoadPath = ShineconApplication.getApp().getCachePath();
        // With no item animator, rebinding a row through notifyItemChanged updates it in place
        // without the default change animation.
        getRecyclerView().setItemAnimator(null);
    }

    public GameManager(Fragment fragment) {
        super(fragment);
        this.downLoadPath = ShineconApplication.getApp().getCachePath();
        // Same setup as the Activity constructor, so both ways of building the manager behave
        // alike.
        getRecyclerView().setItemAnimator(null);
    }

    public void setImgeServer(String imgeServer) {
        this.imgeServer = imgeServer;
    }

    @Override
    public BaseQuickAdapter initAdapter() {
        return new BaseQuickAdapter<Apply, BaseViewHolder>(R.layout.item_app, new ArrayList<Apply>()) {

            @Override
            protected void convert(BaseViewHolder helper, final Apply item) {
                helper.setText(R.id.name, item.getTitle());
                helper.setText(R.id.info, item.getInfo());
                TextView markTv = helper.getView(R.id.mark);
                // mutate() gives this row its own copy of the shape drawable, so changing the
                // stroke here does not recolour other rows that share the same background
                // resource.
                GradientDrawable backgroud = (GradientDrawable) markTv.getBackground().mutate();
                if (TextUtils.isEmpty(item.getTagname())) {
                    markTv.setVisibility(View.GONE);
                } else {
                    markTv.setVisibility(View.VISIBLE);
                    markTv.setText(item.getTagname());
                    // The stroke and the text both use the item's colour string, parsed by
                    // Color.parseColor.
                    backgroud.setStroke(1, Color.parseColor(item.getIncocolor()));
                    markTv.setTextColor(Color.parseColor(item.getIncocolor()));
                }
                ImageView imageView = helper.getView(R.id.image);
                // The icon is decoded at 64dp square and kept out of Glide's memory cache; the
                // default list icon shows while loading and on failure.
                GlideApp.with(imageView.getContext()).load(imgeServer + item.getPicurl()).placeholder(R.mipmap.defaul_list_icon).error(R.mipmap.defaul_list_icon).override(DensityUtil.dip2px
                        (context, 64), DensityUtil.dip2px(context, 64)).skipMemoryCache(true).into(imageView);
                BlueDevice bluedevice = item.getBluelist();
                ImageView deviceImg = helper.getView(R.id.device_img);
                if (bluedevice != null) {
                    deviceImg.setVisibility(View.VISIBLE);
                    GlideApp.with(deviceImg.getContext()).load(imgeServer + bluedevice.getBlueimg()).skipMemoryCache(true).into(deviceImg);
                } else {
                    deviceImg.setVisibility(View.GONE);
                }
                TextView sizeTV = helper.getView(R.id.size);
                if (!TextUtils.isEmpty(item.getSoftsize())) {
                    String softSizes = item.getSoftsize();
                    // The size string is a byte count; AppUtil.bytes2kb turns it into the display
                    // text.
                    Long softSizeInt = Long.parseLong(softSizes);
                    String sizes = AppUtil.bytes2kb(softSizeInt);
                    sizeTV.setText(sizes);
                }
                TextView downCountTV = helper.getView(R.id.down_count);
                String downNum = item.getDownnum();
                if (!TextUtils.isEmpty(downNum)) {
                    int down = Integer.parseInt(downNum);
                    // Counts of 10000 or more are shown in units of ten thousand with one
                    // truncated decimal: 123456 gives 123456 / 10000 = 12 and 3456 / 1000 = 3, so
                    // "12.3" followed by the wan and persondownload strings.
                    if (down < 10000) {
                        downCountTV.setText(String.valueOf(down) + context.getString(R.string.persondownload));
                    } else {
                        StringBuilder sb = new StringBuilder();
                        sb.append(down / 10000);
                        sb.append(".");
                        sb.append(down % 10000 / 1000);
                        sb.append(context.getString(R.string.wan));
                        sb.append(context.getString(R.string.persondownload));
                        downCountTV.setText(sb.toString());
                    }
                }
                String gradNum = item.getGradenum();
                if (!TextUtils.isEmpty(gradNum)) {
                    helper.setText(R.id.score, gradNum + context.getString(R.string.score));
                }
                // An attention value of "1" shows the attentioned icon; any other value, including
                // null, shows the unattention icon.
                helper.setImageResource(R.id.attention, TextUtils.equals(item.getAttention(), "1") ? R.mipmap.attentioned : R.mipmap.unattention);
                View attention = helper.getView(R.id.attention);
                attention.setOnClickListener(new View
                        .OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only an unset or "0" attention value triggers clickPraise, so tapping an
                        // already-attended row does nothing.
                        if (onPraiseClickLinsenter != null && (TextUtils.isEmpty(item.getAttention()) || TextUtils.equals(item.getAttention(), "0"))) {
                            onPraiseClickLinsenter.clickPraise(item);
                        }
                    }
                });

                final ProgressBar progres = helper.getView(R.id.progres);
                TextView download = helper.getView(R.id.download);
                View flDownLoad = helper.getView(R.id.fl_download);
                flDownLoad.setOnClickListener(new OnItemClickLisenter(item, context, appHandleLisenter));
                // Views are recycled, so progress, text colour, background and bar visibility are
                // reset to the default download look before the switch adjusts them; otherwise a
                // row could keep the yellow open or install style of a previous item.
                progres.setProgress(0);
                int status = AppUtil.getStatus(context, item, downLoadPath);
                download.setTextColor(ContextCompat.getColor(context, R.color.color_codecoclor));
                download.setBackgroundResource(R.drawable.green_farme);
                progres.setVisibility(View.VISIBLE);
                // Status 0 shows open and 1 shows install, both in yellow with the bar hidden.
                // Status 2 shows continue when a partial size is stored and download otherwise,
                // and 3 shows download. Any other value keeps the reset defaults.
                switch (status) {
                    case 0:
                        download.setText(R.string.open);
                        progres.setProgress(0);
                        // Setting downkg to "0" stops the check after the switch from replacing
                        // the open label with a percentage or the connect text.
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
                        if (!TextUtils.isEmpty(downsize)) {
                            long thedownsize = Long.parseLong(downsize);
                            String softSize = item.getSoftsize();
                            long softSizeLong = Long.parseLong(softSize);
                            // The percentage is computed in long arithmetic before the cast: 2500
                            // downloaded of 10000 bytes gives 100 * 2500 / 10000 = 25. A stored
                            // progress string, when present, takes priority over this value.
                            int prodresSize = (int) (100 * thedownsize / softSizeLong);
                            String progross = item.getProgress();
                            if (TextUtils.isEmpty(progross)) {
                                progres.setProgress(prodresSize);
                            } else {
                                progres.setProgress((int) Float.parseFloat(progross));
                            }
                            download.setText(R.string.continus);
                        } else {
                            download.setText(R.string.download);
                        }
                        break;
                    case 3:
                        download.setText(R.string.download);
                        progres.setProgress(0);
                        break;
                }
                // After the switch, downkg "1" replaces the label with the live percentage in
                // every status except 3, and "2" replaces it with the connect text.
                if (TextUtils.equals(item.getDownkg(), "1")) {
                    if (status != 3) {
                        String progressStr = item.getProgress();
                        if (!TextUtils.isEmpty(progressStr)) {
                            int progresInt = (int) Float.parseFloat(progressStr);
                            progres.setProgress(progresInt);
                            // A float progress such as "42.7" is truncated to 42 and shown as
                            // "42%".
                            download.setText(progresInt + "%");
                            if (progresInt == 100) {
                                download.setText(R.string.install);
                                // At 100 the label becomes install and completion is recorded in
                                // ShineconDao under the item id; this runs again on every bind
                                // while progress stays at 100.
                                ShineconDao.getInstance(context).downloadComple(item.getId());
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
