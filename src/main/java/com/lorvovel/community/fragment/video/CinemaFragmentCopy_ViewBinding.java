/*
 * Binds CinemaFragmentCopy's view fields to views in an inflated layout and clears them again on
 * unbind. The constructor must run before the fragment touches any bound field, and unbind may be
 * called only once per instance.
 */
package com.lorvovel.community.fragment.video;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.ViewStubCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorvovel.community.R;

public class CinemaFragmentCopy_ViewBinding implements Unbinder {
    private CinemaFragmentCopy target;

    /**
     * Each lookup fails with an error naming the field, taken from the string argument, if the id
     * is absent or, for the typed lookups, if the view has a different class.
     */
    @UiThread
    public CinemaFragmentCopy_ViewBinding(CinemaFragmentCopy target, View source) {
        this.target = target;

        target.mImgTitle = Utils.findRequiredViewAsType(source, R.id.img_title, "field 'mImgTitle'", SimpleDraweeView.class);
        target.mImgDesc = Utils.findRequiredViewAsType(source, R.id.img_desc, "field 'mImgDesc'", TextView.class);
        target.mTxSearch = Utils.findRequiredViewAsType(source, R.id.tx_search, "field 'mTxSearch'", TextView.class);
        target.mLlSearch = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'mLlSearch'", LinearLayout.class);
        target.mBtnDrop = Utils.findRequiredViewAsType(source, R.id.btn_drop, "field 'mBtnDrop'", ImageView.class);
        target.mCinemaTitlebar = Utils.findRequiredViewAsType(source, R.id.cinema_titlebar, "field 'mCinemaTitlebar'", LinearLayout.class);
        // Kept as a plain View, so no type check is made for this one.
        target.mFragmentVideoLine = Utils.findRequiredView(source, R.id.fragment_video_line, "field 'mFragmentVideoLine'");

        target.mTabBar = Utils.findRequiredViewAsType(source, R.id.tab_bar, "field 'mTabBar'", TabLayout.class);
        target.mViewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewpager'", ViewPager.class);
        target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgress'", ProgressBar.class);
        target.mLoading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoading'", TextView.class);
        target.mLlDown = Utils.findRequiredViewAsType(source, R.id.ll_down, "field 'mLlDown'", LinearLayout.class);

        // initView does not assign this field, so showErrorView relies on this binding to have set
        // it.
        target.mStubError = Utils.findRequiredViewAsType(source,R.id.stub_error, "field 'mStubError'", ViewStubCompat.class);

    }

    @Override
    @CallSuper
    public void unbind() {
        // Clearing target first makes a second unbind throw IllegalStateException instead of
        // running again; each of the thirteen fields set in the constructor is then reset to null
        // so the fragment stops holding the views.
        CinemaFragmentCopy target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mImgTitle = null;
        target.mImgDesc = null;
        target.mTxSearch = null;
        target.mLlSearch = null;
        target.mBtnDrop = null;
        target.mCinemaTitlebar = null;
        target.mFragmentVideoLine = null;

        target.mTabBar = null;
        target.mViewpager = null;
        target.mProgress = null;
        target.mLoading = null;
        target.mLlDown = null;

        target.mStubError = null;
    }
}
