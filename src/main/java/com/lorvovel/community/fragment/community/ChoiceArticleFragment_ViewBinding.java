/*
 * Connects the article list fragment's three fields to views under the root view it is given,
 * using Butter Knife helpers. A lookup throws if an id is missing or a view has the wrong class,
 * and unbind nulls the same fields so the fragment stops holding its views.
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

public class ChoiceArticleFragment_ViewBinding implements Unbinder {
  private ChoiceArticleFragment target;

  @UiThread
  public ChoiceArticleFragment_ViewBinding(ChoiceArticleFragment target, View source) {
    this.target = target;

    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefresh'", PullRefreshLayout.class);
    target.mSquareLv = Utils.findRequiredViewAsType(source, R.id.square_lv, "field 'mSquareLv'", ListView.class);
    target.mStubError = Utils.findRequiredViewAsType(source, R.id.stub_error, "field 'mStubError'", ViewStubCompat.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChoiceArticleFragment target = this.target;
    // Once unbind has run, target is null and a further call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefresh = null;
    target.mSquareLv = null;
    target.mStubError = null;
  }
}
