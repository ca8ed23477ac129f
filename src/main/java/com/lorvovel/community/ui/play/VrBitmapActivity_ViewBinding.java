/*
 * Connects VrBitmapActivity to its layout: the constructor looks up four required views by id into
 * the activity's fields and sends back-button clicks, debounced, to target.back(). unbind nulls
 * those fields and detaches the click listener; a second call throws IllegalStateException.
 */
package com.lorvovel.community.ui.play;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvovel.community.R;
import com.lorvovel.community.widget.MarkerView;

public class VrBitmapActivity_ViewBinding implements Unbinder {
  private VrBitmapActivity target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View view2131689703;

  @UiThread
  public VrBitmapActivity_ViewBinding(VrBitmapActivity target) {
    // Uses the window's decor view as the root of every view lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VrBitmapActivity_ViewBinding(final VrBitmapActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if its id is absent or the view has the wrong type.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progres, "field 'progressBar'", ProgressBar.class);
    target.point1 = Utils.findRequiredViewAsType(source, R.id.hotspot_point1, "field 'point1'", MarkerView.class);
    target.point2 = Utils.findRequiredViewAsType(source, R.id.hotspot_point2, "field 'point2'", MarkerView.class);
    target.param = Utils.findRequiredViewAsType(source, R.id.param, "field 'param'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    view2131689703 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VrBitmapActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.point1 = null;
    target.point2 = null;
    target.param = null;

    view2131689703.setOnClickListener(null);
    view2131689703 = null;
  }
}
