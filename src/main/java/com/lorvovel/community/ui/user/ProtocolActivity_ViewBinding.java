/*
 * Binds ProtocolActivity's web view and two buttons from the layout. It sends clicks on the
 * ungress view to unGress() and on the gress view to gress(), keeping both views so unbind() can
 * remove their listeners and clear the fields.
 */
package com.lorvovel.community.ui.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvovel.community.R;

public class ProtocolActivity_ViewBinding implements Unbinder {
  private ProtocolActivity target;

  private View unGressView;
  private View gressView;

  @UiThread
  public ProtocolActivity_ViewBinding(ProtocolActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProtocolActivity_ViewBinding(final ProtocolActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView is followed by castView so the same view serves as both the field and the
    // click target; it is stored in unGressView for unbind.
    view = Utils.findRequiredView(source, R.id.ungress, "field 'unagress' and method 'unGress'");
    target.unagress = Utils.castView(view, R.id.ungress, "field 'unagress'", TextView.class);
    unGressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.unGress();
      }
    });
    view = Utils.findRequiredView(source, R.id.gress, "field 'agress' and method 'gress'");
    target.agress = Utils.castView(view, R.id.gress, "field 'agress'", TextView.class);
    gressView = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap
    // triggers gress() only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gress();
      }
    });
    target.protocol = Utils.findRequiredViewAsType(source, R.id.protocol, "field 'protocol'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProtocolActivity target = this.target;
    // Nulling target first makes a second unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.unagress = null;
    target.agress = null;
    target.protocol = null;

    unGressView.setOnClickListener(null);
    unGressView = null;
    gressView.setOnClickListener(null);
    gressView = null;
  }
}
