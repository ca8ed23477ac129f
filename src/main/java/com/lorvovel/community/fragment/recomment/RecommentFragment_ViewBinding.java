/*
 * Connects the fragment's back and search views to its user() and search() methods with debouncing
 * click listeners, and removes those listeners on unbind.
 */
package com.lorvovel.community.fragment.recomment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvovel.community.R;

public class RecommentFragment_ViewBinding implements Unbinder {
  private RecommentFragment target;

  private View backView;
  private View searchView;

  @UiThread
  public RecommentFragment_ViewBinding(final RecommentFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent; the quoted method name is only used in that
    // error message.
    view = Utils.findRequiredView(source, R.id.back, "method 'user'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.user();
      }
    });
    view = Utils.findRequiredView(source, R.id.search, "method 'search'");
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.search();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws. The target is cleared before the listeners are removed, so each
    // binding can be undone only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    backView.setOnClickListener(null);
    backView = null;
    searchView.setOnClickListener(null);
    searchView = null;
  }
}
