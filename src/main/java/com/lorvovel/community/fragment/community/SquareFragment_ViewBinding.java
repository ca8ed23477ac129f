/*
 * Connects SquareFragment's three view fields to views found by id in the given root; each lookup
 * fails if the view is missing or has the wrong type. unbind sets the fields back to null and
 * drops the fragment reference, so a second unbind throws IllegalStateException.
 */
package com.lorvovel.community.fragment.community;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.ViewStubCompat;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baoyz.widget.PullRefreshLayout;
import com.lorvovel.community.R;

public class SquareFragment_ViewBinding implements Unbinder {
  private SquareFragment target;

  @UiThread
  public SquareFragment_ViewBinding(SquareFragment target, View source) {
    this.target = target;

    // The quoted field name appears in the failure message if the lookup fails.
    target.mSquareLv = Utils.findRequiredViewAsType(source, R.id.square_lv, "field 'mSquareLv'", ListView.class);
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefresh'", PullRefreshLayout.class);
    target.mStubError = Utils.findRequiredViewAsType(source, R.id.stub_error, "field 'mStubError'", ViewStubCompat.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SquareFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSquareLv = null;
    target.mRefresh = null;
    target.mStubError = null;
  }
}
