/*
 * Builds and drives the entry list shown by HomeFragment, where each row shows a banner image,
 * rating, title and a ring-shaped download indicator. The fragment supplies image and dialog
 * address prefixes after each response. Each bind combines the image prefix with the row's picture
 * path, and uses AppUtil.getStatus with the app cache path to choose the ring and icon. The row's
 * download flag, written by the fragment's receiver, then overrides that choice and starts or
 * cancels a bouncing icon animation kept in the icon view's tag. Taps on the ring area go to an
 * OnItemClickLisenter built with the handler set through setAppHandleLisenter.
 */
package com.lorvovel.community.fragment.home;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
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
import com.lorvovel.community.widget.RingView;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;

public class HomeManager extends BaseRecyclerViewManager{

    /**
     * Prepended to each row's picture path; null until the fragment sets it after a successful
     * response.
     */
    String imgeServer;
    String dialogServer;
    String downLoadPath;
    OnItemClickLisenter.AppHandleLisenter appHandleLisenter;

    public void setAppHandleLisenter(OnItemClickLisenter.AppHandleLisenter appHandleLisenter) {
        this.appHandleLisenter = appHandleLisenter;
    }

    public HomeManager(Fragment fragment) {
        super(fragment);

        this.downLoadPath = ShineconApplication.getApp().getCachePath();
        // Without an item animator, the frequent notifyItemChanged calls from download progress
        // rebind rows in place instead of running change animations.
        getRecyclerView().setItemAnimator(null);
    }

    public String getImgeServer() {
        return imgeServer;
    }

    public void setImgeServer(String imgeServer) {
        this.imgeServer = imgeServer;
    }

    public String getDialogServer() {
        return dialogServer;
    }

    public void setDialogServer(String dialogServer) {
        this.dialogServer = dialogServer;
    }

    @Override
    protected RecyclerView.ItemDecoration getItenDecoration() {

        // A zero-size, zero-colour divider, so rows sit with no visible separator.
        return new HorizontalDividerItemDecoration.Builder(context)
                .size(0)
                .color(0)
                .build();
    }

    @Override
    public BaseQuickAdapter initAdapter() {
        return new BaseQuickAdapter<Apply, BaseViewHolder>(R.layout.item_home_fragment, new ArrayList()) {
            @Override
            protected void convert(final BaseViewHolder helper, Apply apply) {

                ImageView image = (ImageView) helper.getView(R.id.image);
                // Banner width is screen width less 20dp, with height at a 680:240 ratio; on a
                // 1080px-wide screen at density 3 that is 1020 by 360.
                int width = DensityUtil.getSreenWidth(context) - DensityUtil.dip2px(context,20);
                int i_height = width*240/680;
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width,i_height);
                image.setLayoutParams(lp);

                // Loaded at the exact laid-out size, centre-cropped before the corners are rounded
                // by 5dp, and not kept in the memory cache.
                GlideApp.with(context).load(imgeServer +  apply.getPicurl())
                        .placeholder(R.mipmap.default_main_list_icon)
                        .error(R.mipmap.default_main_list_icon)
                        .skipMemoryCache(true)
                        .override(width,i_height)
                        .transforms(new CenterCrop(),new RoundedCorners(DensityUtil.dip2px(context,5f)))
                        .dontAnimate()
                        .into(image);

                RingView ringview = (RingView) helper.getView(R.id.ringview);
                ImageView downloadIcon = (ImageView) helper.getView(R.id.download_icon);
                View flRingView = helper.getView(R.id.fl_ringview);

                helper.setRating(R.id.rb,Float.parseFloat(apply.getGradenum()));
                helper.setText(R.id.name,apply.getTitle());

                int status = AppUtil.getStatus(context, apply, downLoadPath);

                // Hidden first because rows are recycled; doDownLoad shows it again only for
                // states that need it.
                flRingView.setVisibility(View.GONE);
                doDownLoad(status, ringview, flRingView, downloadIcon, apply);

                flRingView.setOnClickListener(new OnItemClickLisenter(apply, context, appHandleLisenter));

            }
        };
    }

    private void doDownLoad(int status, RingView ringview, View flRingView, ImageView downloadIcon, Apply apply) {

        // Status 1 shows a full ring with the install icon. Status 2 shows the saved fraction, for
        // example 3,000,000 of 12,000,000 bytes as 25, with the pause icon. Other statuses set
        // nothing here.
        switch (status) {
            case 1:
                Log.i("status","已下载");
                flRingView.setVisibility(View.VISIBLE);
                ringview.setmProgress(100);
                downloadIcon.setImageResource(R.mipmap.home_install);
                break;
            case 2:
                Log.i("status","下载了一部分");
                String downsize = apply.getSoftDownsize();
                if (!TextUtils.isEmpty(downsize)) {
                    flRingView.setVisibility(View.VISIBLE);
                    long thedownsize = Long.parseLong(downsize);
                    String softSize = apply.getSoftsize();
                    long softSizeLong = Long.parseLong(softSize);
                    int prodresSize = (int) (100 * thedownsize / softSizeLong);
                    ringview.setmProgress(prodresSize);
                    downloadIcon.setImageResource(R.mipmap.home_pouse);
                } else {
                    downloadIcon.setImageResource(R.mipmap.home_pouse);
                }
                break;
            default:
                break;
        }

        // One animator per icon view, kept in its tag, so recycled rows reuse it instead of
        // stacking new ones.
        ObjectAnimator animator = (ObjectAnimator) downloadIcon.getTag();

        // The download flag is checked after the status, so a live download, prepare or pause wins
        // over the stored status.
        if(TextUtils.equals(apply.getDownkg(),"1")){

            flRingView.setVisibility(View.VISIBLE);

            String progressStr = apply.getProgress();
            if (!TextUtils.isEmpty(progressStr)) {

                int progresInt = (int) Float.parseFloat(progressStr);
                ringview.setmProgress(progresInt);
                downloadIcon.setImageResource(R.mipmap.home_download);

                if (animator == null) {
                    Log.i("animator","start");
                    animator = initDownAnimation(downloadIcon);

                }
                if (!animator.isRunning()) {
                    animator.start();
                }

                // At 100 the bounce stops, the install icon shows, and the flag is cleared so
                // later binds fall back to the status.
                if (progresInt == 100) {
                    if (animator != null){
                        animator.cancel();
                        Log.i("animator","calcel 100");
                    }
                    downloadIcon.setImageResource(R.mipmap.home_install);
                    apply.setDownkg("");
                }
            }
        }else if (TextUtils.equals(apply.getDownkg(),"2")){
            // Flag "2" stops the bounce and shows the pause icon without changing the ring's
            // visibility.
            if (animator != null){
                animator.cancel();
                Log.i("animator","calcel DOWNLPAPER");
            }
            downloadIcon.setImageResource(R.mipmap.home_pouse);
        }else if (TextUtils.equals(apply.getDownkg(),"0")){
            flRingView.setVisibility(View.VISIBLE);
            downloadIcon.setImageResource(R.mipmap.home_pouse);
            setRingViewProgress(ringview, apply);
            if (animator != null){
                animator.cancel();
                Log.i("animator","calcel POUSE");
            }
        }else if (animator != null){
            // With no download flag, any bounce left on a recycled icon is stopped.
            animator.cancel();
        }
    }

    public void setRingViewProgress(RingView ringView, Apply item) {
        String progressStr = item.getProgress();

        // Empty progress leaves the ring as it was; fractional text is truncated, so "42.7" shows
        // 42.
        if (!TextUtils.isEmpty(progressStr)) {
            float progres = Float.parseFloat(progressStr);
            ringView.setmProgress((int) progres);
        }
    }

    private ObjectAnimator initDownAnimation(View view) {
        float curTranslationX = view.getTranslationY();
        // Moves the view 2 pixels up, then 2 down, then back over one second, repeating until
        // cancelled; the tag lets doDownLoad find it.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", curTranslationX - 2,
                curTranslationX + 2, curTranslationX);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        view.setTag(animator);
        return animator;
    }

}
