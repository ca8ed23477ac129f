/*
 * Connects a DeviceMatchActivity to its layout views and click handlers, and detaches them again.
 * The constructor finds each required view by id under the given root and stores it in the
 * target's fields. Clicks on the match and match_new_device_layout views are routed to the
 * target's match() and matchNewDevice() through debouncing listeners. Those two views are also
 * kept in this object's own fields so that unbind can remove their listeners.
 */
package com.lorvovel.community.ui.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvovel.community.R;

public class DeviceMatchActivity_ViewBinding implements Unbinder {
  private DeviceMatchActivity target;

  private View view2131689773;

  private View view2131690061;

  @UiThread
  public DeviceMatchActivity_ViewBinding(DeviceMatchActivity target) {
    // Uses the activity window's decor view as the search root, so the activity's content view
    // must already be set before this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceMatchActivity_ViewBinding(final DeviceMatchActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.match, "field 'match' and method 'match'");
    target.match = Utils.castView(view, R.id.match, "field 'match'", TextView.class);
    view2131689773 = view;
    // A debouncing listener drops further taps that arrive in quick succession, so a burst of taps
    // does not call match() repeatedly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.match();
      }
    });
    target.matchNewDevice = Utils.findRequiredView(source, R.id.match_new_device, "field 'matchNewDevice'");
    target.matchLayout = Utils.findRequiredView(source, R.id.match_layout, "field 'matchLayout'");
    view = Utils.findRequiredView(source, R.id.match_new_device_layout, "field 'matchNewDeviceLayout' and method 'matchNewDevice'");
    target.matchNewDeviceLayout = view;
    view2131690061 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.matchNewDevice();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceMatchActivity target = this.target;
    // The first call sets target to null, so a second call to unbind fails here instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.match = null;
    target.matchNewDevice = null;
    target.matchLayout = null;
    target.matchNewDeviceLayout = null;

    // Removing both listeners drops the views' references to the anonymous listeners, which hold
    // the activity.
    view2131689773.setOnClickListener(null);
    view2131689773 = null;
    view2131690061.setOnClickListener(null);
    view2131690061 = null;
  }
}
