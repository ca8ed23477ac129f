/*
 * Connects the article detail screen's fields to views in its layout through Butter Knife helpers.
 * The one-argument constructor searches from the window's decor view and the two-argument one from
 * any root it is given; unbind then clears the same seven fields and can run only once.
 */
package com.lorvovel.community.fragment.community;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.ViewStubCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvovel.community.R;

public class ArticleInfoCopyActivity_ViewBinding implements Unbinder {
  private ArticleInfoCopyActivity target;

  @UiThread
  public ArticleInfoCopyActivity_ViewBinding(ArticleInfoCopyActivity target) {
    // The decor view is the top of the activity window, so every id in the content layout can be
    // found below it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ArticleInfoCopyActivity_ViewBinding(ArticleInfoCopyActivity target, View source) {
    this.target = target;

    // Each lookup throws if source lacks the id or the view is not of the stated class, so the
    // layout must hold all seven ids.
    target.mCommentLv = Utils.findRequiredViewAsType(source, R.id.comment_lv, "field 'mCommentLv'", ListView.class);
    target.mLikeImg = Utils.findRequiredViewAsType(source, R.id.like_img, "field 'mLikeImg'", ImageView.class);
    target.mCommentImg = Utils.findRequiredViewAsType(source, R.id.comment_img, "field 'mCommentImg'", ImageView.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'mEditText'", TextView.class);
    target.mLayoutBottom = Utils.findRequiredViewAsType(source, R.id.layout_bottom, "field 'mLayoutBottom'", LinearLayout.class);
    target.mInputContainer = Utils.findRequiredViewAsType(source, R.id.input_container, "field 'mInputContainer'", RelativeLayout.class);
    target.mStubError = Utils.findRequiredViewAsType(source, R.id.stub_error, "field 'mStubError'", ViewStubCompat.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ArticleInfoCopyActivity target = this.target;
    // A second call finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCommentLv = null;
    target.mLikeImg = null;
    target.mCommentImg = null;
    target.mEditText = null;
    target.mLayoutBottom = null;
    target.mInputContainer = null;
    target.mStubError = null;
  }
}
