/*
 * Looks up the activity's user_phone and use views in a given view tree and assigns them to its
 * fields, failing if either is missing or has the wrong type. unbind sets those fields back to
 * null.
 */
package com.lorvovel.community.ui.play;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvovel.community.R;

public class ProLoadImageActivity_ViewBinding implements Unbinder {
  private ProLoadImageActivity target;

  @UiThread
  public ProLoadImageActivity_ViewBinding(ProLoadImageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProLoadImageActivity_ViewBinding(ProLoadImageActivity target, View source) {
    this.target = target;

    target.userPhone = Utils.findRequiredViewAsType(source, R.id.user_phone, "field 'userPhone'", ImageView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.use, "field 'time'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProLoadImageActivity target = this.target;
    // A second call throws, because the first call already nulled target; a binding can be cleared
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userPhone = null;
    target.time = null;
  }
}
