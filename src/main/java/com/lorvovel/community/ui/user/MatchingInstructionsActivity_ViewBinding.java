/*
 * Assigns MatchingInstructionsActivity's four view fields from the layout and wires the match
 * view's clicks to target.match(). unbind() clears those fields and the click listener, and it can
 * run only once.
 */
package com.lorvovel.community.ui.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvovel.community.R;
import com.lorvovel.community.widget.X5WebView;

public class MatchingInstructionsActivity_ViewBinding implements Unbinder {
  private MatchingInstructionsActivity target;

  private View matchView;

  @UiThread
  public MatchingInstructionsActivity_ViewBinding(MatchingInstructionsActivity target) {
    // Uses the window's decor view as the root, so it must be called after the activity's content
    // view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MatchingInstructionsActivity_ViewBinding(final MatchingInstructionsActivity target,
      View source) {
    this.target = target;

    View view;
    target.contenting = Utils.findRequiredViewAsType(source, R.id.contenting, "field 'contenting'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar_center_top_left_overlay, "field 'progressBar'", ProgressBar.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.tbsContent, "field 'webView'", X5WebView.class);
    // The match view is kept in matchView so that unbind can remove its click listener later.
    view = Utils.findRequiredView(source, R.id.match, "field 'match' and method 'match'");
    target.match = Utils.castView(view, R.id.match, "field 'match'", TextView.class);
    matchView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so one tap starts at
    // most one search.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.match();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MatchingInstructionsActivity target = this.target;
    // target is cleared before the fields, so a second unbind call throws instead of clearing
    // things twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contenting = null;
    target.progressBar = null;
    target.webView = null;
    target.match = null;

    matchView.setOnClickListener(null);
    matchView = null;
  }
}
