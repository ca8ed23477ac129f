/*
 * Binds seven view fields of CinemaFragment by id and nulls the same seven on unbind, following
 * the same pattern as the copy's binding but with a user icon in place of the banner, progress and
 * loading views.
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
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvovel.community.R;

public class CinemaFragment_ViewBinding implements Unbinder {
    private CinemaFragment target;

    @UiThread
    public CinemaFragment_ViewBinding(CinemaFragment target, View source) {
        this.target = target;

        target.mUserIcon = Utils.findRequiredViewAsType(source, R.id.user_icon, "field 'mUserIcon'", ImageView.class);
        target.mTxSearch = Utils.findRequiredViewAsType(source, R.id.tx_search, "field 'mTxSearch'", TextView.class);
        target.mLlSearch = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'mLlSearch'", LinearLayout.class);
        target.mBtnDrop = Utils.findRequiredViewAsType(source, R.id.btn_drop, "field 'mBtnDrop'", ImageView.class);

        target.mTabBar = Utils.findRequiredViewAsType(source, R.id.tab_bar, "field 'mTabBar'", TabLayout.class);
        target.mViewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewpager'", ViewPager.class);

        target.mStubError = Utils.findRequiredViewAsType(source,R.id.stub_error, "field 'mStubError'", ViewStubCompat.class);

    }

    @Override
    @CallSuper
    public void unbind() {
        // target is cleared before the fields, so calling unbind twice throws rather than
        // repeating the work.
        CinemaFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mUserIcon = null;
        target.mTxSearch = null;
        target.mLlSearch = null;
        target.mBtnDrop = null;

        target.mTabBar = null;
        target.mViewpager = null;

        target.mStubError = null;
    }
}
