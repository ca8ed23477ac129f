/*
 * Binds SoftCompileActivity's more view: it finds the view by id, stores it in the activity's
 * field and routes its clicks to moreGame through a debouncing listener. unbind clears the field
 * and the listener and may run only once.
 */
package com.lorvovel.community.fragment.apply;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvovel.community.R;

public class SoftCompileActivity_ViewBinding implements Unbinder {
  private SoftCompileActivity target;

  private View moreView;

  @UiThread
  public SoftCompileActivity_ViewBinding(SoftCompileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SoftCompileActivity_ViewBinding(final SoftCompileActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the quoted description when the layout has no R.id.more.
    view = Utils.findRequiredView(source, R.id.more, "field 'more' and method 'moreGame'");
    target.more = Utils.castView(view, R.id.more, "field 'more'", TextView.class);
    moreView = view;
    // The debouncing listener ignores taps that come while an earlier tap is still being handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.moreGame();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SoftCompileActivity target = this.target;
    // A second unbind throws, because the first one has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.more = null;

    moreView.setOnClickListener(null);
    moreView = null;
  }
}
