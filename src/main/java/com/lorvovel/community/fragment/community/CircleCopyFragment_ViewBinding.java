/*
 * Connects CircleCopyFragment to its inflated view: the constructor looks up each required view by
 * id, stores it in the matching field of the target, and wires clicks on first_layout and
 * second_layout to changeImage1 and changeImage2. unbind undoes all of this, so it must follow the
 * constructor and can run only once.
 */
package com.lorvovel.community.fragment.community;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.ViewStubCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvovel.community.R;

public class CircleCopyFragment_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind, which is how a second unbind call is detected.
   */
  private CircleCopyFragment target;

  /**
   * The clicked views are kept so unbind can remove their listeners.
   */
  private View firstLayoutView;
  private View secondLayoutView;

  @UiThread
  public CircleCopyFragment_ViewBinding(final CircleCopyFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent from source or the view has another
    // type; the quoted text names the field in that error.
    target.mStubError = Utils.findRequiredViewAsType(source, R.id.stub_error, "field 'mStubError'", ViewStubCompat.class);
    target.mLayoutFirst = Utils.findRequiredViewAsType(source, R.id.layout_first, "field 'mLayoutFirst'", LinearLayout.class);
    target.mLayoutSecond = Utils.findRequiredViewAsType(source, R.id.layout_second, "field 'mLayoutSecond'", LinearLayout.class);
    target.mFirstImg = Utils.findRequiredViewAsType(source, R.id.first_img, "field 'mFirstImg'", ImageView.class);
    target.mFirstTv = Utils.findRequiredViewAsType(source, R.id.first_tv, "field 'mFirstTv'", TextView.class);
    target.mSecondImg = Utils.findRequiredViewAsType(source, R.id.second_img, "field 'mSecondImg'", ImageView.class);
    target.mSecondTv = Utils.findRequiredViewAsType(source, R.id.second_tv, "field 'mSecondTv'", TextView.class);
    target.mFgLayout = Utils.findRequiredViewAsType(source, R.id.fg_layout, "field 'mFgLayout'", RelativeLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.first_layout, "method 'changeImage1'");
    firstLayoutView = view;
    // The debouncing listener ignores further clicks until it re-enables itself, so a quick double
    // tap does not switch pages twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeImage1();
      }
    });
    view = Utils.findRequiredView(source, R.id.second_layout, "method 'changeImage2'");
    secondLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeImage2();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CircleCopyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing fields and listeners leaves the fragment holding no views and the views holding no
    // reference to the fragment.
    target.mStubError = null;
    target.mLayoutFirst = null;
    target.mLayoutSecond = null;
    target.mFirstImg = null;
    target.mFirstTv = null;
    target.mSecondImg = null;
    target.mSecondTv = null;
    target.mFgLayout = null;

    firstLayoutView.setOnClickListener(null);
    firstLayoutView = null;
    secondLayoutView.setOnClickListener(null);
    secondLayoutView = null;
  }
}
