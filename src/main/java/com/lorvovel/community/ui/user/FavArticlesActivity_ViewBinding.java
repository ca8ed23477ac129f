/*
 * Binds the seven view fields of FavArticlesActivity by id under a root view and clears them
 * again. Each lookup requires the view to exist and to have the stated type, and the description
 * string names the field in the error thrown when it does not. No click listeners are attached
 * here, so unbind only sets the fields to null. unbind may be called only once.
 */
package com.lorvovel.community.ui.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.ViewStubCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvovel.community.R;

public class FavArticlesActivity_ViewBinding implements Unbinder {
  private FavArticlesActivity target;

  @UiThread
  public FavArticlesActivity_ViewBinding(FavArticlesActivity target) {
    // Uses the decor view as the root, so the activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FavArticlesActivity_ViewBinding(FavArticlesActivity target, View source) {
    this.target = target;

    target.mBack = Utils.findRequiredViewAsType(source, R.id.back, "field 'mBack'", ImageView.class);
    target.mTvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'mTvRight'", TextView.class);
    target.mBtnSelTv = Utils.findRequiredViewAsType(source, R.id.btn_sel_tv, "field 'mBtnSelTv'", TextView.class);
    target.mBtnDelTv = Utils.findRequiredViewAsType(source, R.id.btn_del_tv, "field 'mBtnDelTv'", TextView.class);
    target.mOpMenu = Utils.findRequiredViewAsType(source, R.id.op_menu, "field 'mOpMenu'", LinearLayout.class);
    target.mFavortieLv = Utils.findRequiredViewAsType(source, R.id.favorite_lv, "field 'mFavortieLv'", ListView.class);
    target.mStubError = Utils.findRequiredViewAsType(source, R.id.stub_error, "field 'mStubError'", ViewStubCompat.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FavArticlesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Setting target to null first is what makes a second call to unbind throw.
    this.target = null;

    target.mBack = null;
    target.mTvRight = null;
    target.mBtnSelTv = null;
    target.mBtnDelTv = null;
    target.mOpMenu = null;
    target.mFavortieLv = null;
    target.mStubError = null;
  }
}
