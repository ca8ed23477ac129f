/*
 * Binds the fragment's ten view fields to views in its layout and clears them again. The
 * constructor looks up each field by id in the given root view and assigns it to the fragment.
 * unbind sets every field back to null so the fragment stops holding the views.
 */
package com.lorvovel.community.fragment.apply;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.lorvovel.community.R;

public class ApplyChildFragment_ViewBinding implements Unbinder {
  private ApplyChildFragment target;

  @UiThread
  public ApplyChildFragment_ViewBinding(ApplyChildFragment target, View source) {
    this.target = target;

    target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgress'", ProgressBar.class);
    target.mLoading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoading'", TextView.class);
    target.mLlDown = Utils.findRequiredViewAsType(source, R.id.ll_down, "field 'mLlDown'", LinearLayout.class);
    target.mConbanner = Utils.findRequiredViewAsType(source, R.id.conbanner, "field 'mConbanner'", ConvenientBanner.class);
    target.mRecycleCompile = Utils.findRequiredViewAsType(source, R.id.recycle_compile, "field 'mRecycleCompile'", RecyclerView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.rec_title, "field 'mTvTitle'", TextView.class);
    target.mRecycleRec = Utils.findRequiredViewAsType(source, R.id.recycle_rec, "field 'mRecycleRec'", RecyclerView.class);
    target.mImagetitleTv = Utils.findRequiredViewAsType(source, R.id.imagetitle_tv, "field 'mImagetitleTv'", TextView.class);
    target.mReclistTitle = Utils.findRequiredViewAsType(source, R.id.reclist_title, "field 'mReclistTitle'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ApplyChildFragment target = this.target;
    // A second unbind throws, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgress = null;
    target.mLoading = null;
    target.mLlDown = null;
    target.mConbanner = null;
    target.mRecycleCompile = null;
    target.mTvTitle = null;
    target.mRecycleRec = null;
    target.mImagetitleTv = null;
    target.mReclistTitle = null;
    target.mRecyclerView = null;
  }
}
