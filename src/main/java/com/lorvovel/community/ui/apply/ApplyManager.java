/*
 * Builds the adapter for the app list. Each row binds title, info, tag, icon, device badge, size,
 * download count, score, a praise icon, and a download button whose label and bar follow the
 * install status and the download state held in the item. ApplyActivity supplies the image prefix
 * and the listeners, and drives updates by changing items and notifying the adapter. Each bind
 * resets the button's defaults first, because row views are recycled.
 */
package com.lorvovel.community.ui.apply;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorvovel.community.R;
import com.lorvovel.community.application.ShineconApplication;
import com.lorvovel.community.entity.apply.Apply;
import com.lorvovel.community.entity.apply.BlueDevice;
import com.lorvovel.community.lisenter.OnItemClickLisenter;
import com.lorvovel.community.lisenter.OnPraiseClickLinsenter;
import com.lorvovel.community.util.AppUtil;
import com.lorvovel.community.util.BaseRecyclerViewManager;
import com.lorvovel.community.util.GlideApp;

import java.util.ArrayList;

public class ApplyManager extends BaseRecyclerViewManager {
    /**
     * Called only when the praise icon of a row that is not yet praised is tapped.
     */
    OnPraiseClickLinsenter onPraiseClickLinsenter;
    OnItemClickLisenter.AppHandleLisenter appHandleLisenter;
    /**
     * Cache directory passed to AppUtil.getStatus for every row.
     */
    String downLoadPath = ShineconApplication.getApp().getCachePath();
    /**
     * Prefix joined in front of each relative image path, both for the app icon and for the device
     * badge.
     */
    String imgeServer;

    public ApplyManager(Activity activity) {
        super(activity);
        // With no item animator, notifyItemChanged during progress updates redraws the row without
        // a change animation.
        getRecyclerView().setItemAnimator(null);
    }



    public void setOnPraiseClickLinsenter(OnPraiseClickLinsenter onPraiseClickLinsenter) {
        this.onPraiseClickLinsenter = onPraiseClickLinsenter;
    }

    public void setAppHandleLisenter(OnItemClickLisenter.AppHandleLisenter appHandleLisenter) {
        this.appHandleLisenter = appHandleLisenter;
    }


    public void setImgeServer(String imgeServer) {
        this.imgeServer = imgeServer;
    }



    @Override
    public BaseQuickAdapter initAdapter() {
        return new BaseQuickAdapter<Apply, BaseViewHolder>(R.layout.item_app, new ArrayList<Apply>()) {
            @Override
            protected void convert(BaseViewHolder helper, Apply apply) {
                helper.setText(R.id.name, apply.getTitle());
                helper.setText(R.id.info, apply.getInfo());
                TextView mark = (TextView) helper.getView(R.id.mark);
                // mutate gives this row its own copy of the background, so setting the stroke
                // color does not change other rows that share the drawable.
                GradientDrawable backgroud = (GradientDrawable) mark.getBackground().mutate();
                if (TextUtils.isEmpty(apply.getTagname())) {
                    mark.setVisibility(View.GONE);
                } else {
                    mark.setVisibility(View.VISIBLE);
                    mark.setText(apply.getTagname());
                    // The tag color has to be a string Color.parseColor accepts, such as
                    // "#RRGGBB"; it colors both the border and the text.
                    backgroud.setStroke(1, Color.parseColor(apply.getIncocolor()));
                    mark.setTextColor(Color.parseColor(apply.getIncocolor()));
                }
                ImageView image = (ImageView) helper.getView(R.id.image);
                // Icons skip the memory cache, so each bind loads through Glide again.
                GlideApp.with(image.getContext())
                        .load(imgeServer + apply.getPicurl())
                        .placeholder(R.mipmap.defaul_list_icon)
                        .error(R.mipmap.defaul_list_icon)
                        .skipMemoryCache(true)
                        .into(image);
                BlueDevice bluedevice = apply.getBluelist();
                ImageView deviceImg = (ImageView) helper.getView(R.id.device_img);
                // The device badge shows only when the item carries a device.
                if (bluedevice != null) {
                    deviceImg.setVisibility(View.VISIBLE);
                    GlideApp.with(image.getContext())
                            .load(imgeServer + bluedevice.getBlueimg())
                            .skipMemoryCache(true)
                            .into(deviceImg);
                } else {
                    deviceImg.setVisibility(View.GONE);
                }
                TextView size = (TextView) helper.getView(R.id.size);
                // serverSoftSize holds the byte count from the latest reply, and AppUtil.bytes2kb
                // turns it into display text.
                if (!TextUtils.isEmpty(apply.getServerSoftSize())) {
                    String softSizes = apply.getServerSoftSize();
                    Long softSizeInt = Long.parseLong(softSizes);
                    String sizes = AppUtil.bytes2kb(softSizeInt);
                    size.setText(sizes);
                } else {
                    size.setText("");
                }
                TextView downCount = (TextView) helper.getView(R.id.down_count);
                String downNum = apply.getDownnum();
                if (!TextUtils.isEmpty(downNum)) {
                    int down = Integer.parseInt(downNum);
                    // Counts of 10000 or more are shown in units of ten thousand with one
                    // truncated decimal. For example, 123456 gives 12, then 3456 / 1000 = 3, so
                    // "12.3" plus the unit and the suffix; 19999 gives "1.9".
                    if (down < 10000) {
                        downCount.setText(new StringBuilder().append(String.valueOf(down))
                                .append(context.getString(R.string.persondownload)));
                    } else {
                        StringBuilder sb = new StringBuilder();
                        sb.append(down / 10000).append(".").append((down % 10000) / 1000).append(context.getString(R.string.wan)).append(context.getString(R.string.persondownload));
                        downCount.setText(sb.toString());
                    }
                } else {
                    downCount.setText("");
                }
                String gradNum = apply.getGradenum();
                if (!TextUtils.isEmpty(gradNum)) {
                    helper.setText(R.id.score, new StringBuilder().append(gradNum).append(context.getString(R.string.score)));
                } else {
                    helper.setText(R.id.score, "");
                }
                // Attention "1" shows the praised icon; any other value shows the unpraised one.
                helper.setImageResource(R.id.attention, TextUtils.equals(apply.getAttention(), "1") ? R.mipmap.attentioned : R.mipmap.unattention);
                View attention = helper.getView(R.id.attention);
                attention.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps on an already praised row do nothing. Only an empty or "0"
                        // attention triggers the callback.
                        if (onPraiseClickLinsenter != null && (TextUtils.isEmpty(apply.getAttention()) || TextUtils.equals(apply.getAttention(), "0"))) {
                            onPraiseClickLinsenter.clickPraise(apply);
                        }
                    }
                });
                ProgressBar progres = (ProgressBar) helper.getView(R.id.progres);
                TextView download = (TextView) helper.getView(R.id.download);
                View flDownLoad = helper.getView(R.id.fl_download);
                // A new listener is attached on each bind, so the button always holds the item
                // currently in this row.
                flDownLoad.setOnClickListener(new OnItemClickLisenter(apply, context, appHandleLisenter));
                // These defaults are reset before the switch because a recycled view may still
                // show another item's progress, colors or hidden bar.
                progres.setProgress(0);
                int status = AppUtil.getStatus(context, apply, downLoadPath);
                progres.setVisibility(View.VISIBLE);
                download.setTextColor(ContextCompat.getColor(context, R.color.color_codecoclor));
                download.setBackgroundResource(R.drawable.green_farme);
                switch (status) {
                    // Status 0 shows open and clears downkg, so the block below does not replace
                    // the label with a percent.
                    case 0:
                        download.setText(R.string.open);
                        progres.setProgress(0);
                        apply.setDownkg("0");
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
                        // Status 2 with a recorded downloaded size shows continue. The bar uses
                        // the saved progress if there is one, otherwise downsize * 100 / softsize;
                        // for example, 2500000 of 10000000 gives 25.
                        String downsize = apply.getSoftDownsize();
                        if (!TextUtils.isEmpty(downsize)) {
                            long thedownsize = Long.parseLong(downsize);
                            String softSize = apply.getSoftsize();
                            long softSizeLong = Long.parseLong(softSize);
                            int prodresSize = (int) (thedownsize * 100 / softSizeLong);
                            String progross = apply.getProgress();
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
                        // Status 3 shows download, and the check below keeps the live percent off
                        // this label.
                        download.setText(R.string.download);
                        break;

                }
                // While downloading, the live percent replaces the label unless status is 3. A
                // fractional progress is cut to a whole number. 100 shows install.
                if (TextUtils.equals(apply.getDownkg(), "1")) {
                    if (status != 3) {
                        String progressStr = apply.getProgress();
                        if (!TextUtils.isEmpty(progressStr)) {
                            int progresInt = (int) Float.parseFloat(progressStr);
                            progres.setProgress(progresInt);
                            download.setText(progresInt + "%");
                            if (progresInt == 100) {
                                download.setText(R.string.install);
                            }
                        }
                    }
                } else if (TextUtils.equals(apply.getDownkg(), "2")) {
                    // downkg "2" is set by the prepare broadcast before any progress arrives.
                    download.setText(R.string.connect);
                    Log.i("connect", "1111");
                }
            }
        };
    }
}
