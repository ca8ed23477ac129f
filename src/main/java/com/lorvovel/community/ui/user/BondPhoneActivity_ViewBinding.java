/*
 * Connects BondPhoneActivity's annotated fields to views in its layout, using ButterKnife helpers.
 * It routes taps on getCode and register to the activity methods of the same names through
 * debouncing listeners. unbind reverses all of this and may run only once.
 */
package com.lorvovel.community.ui.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvovel.community.R;

public class BondPhoneActivity_ViewBinding implements Unbinder {
  private BondPhoneActivity target;

  private View getCodeView;
  private View registerView;

  @UiThread
  public BondPhoneActivity_ViewBinding(BondPhoneActivity target) {
    // Uses the window's decor view as the root in which every id is looked up.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BondPhoneActivity_ViewBinding(final BondPhoneActivity target, View source) {
    this.target = target;

    // The description string names the field in the error that is raised when the required view is
    // missing or has the wrong type.
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", EditText.class);
    target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.getCode, "field 'getCode' and method 'getCode'");
    target.getCode = Utils.castView(view, R.id.getCode, "field 'getCode'", TextView.class);
    getCodeView = view;
    // DebouncingOnClickListener drops rapid repeat clicks before getCode runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getCode();
      }
    });
    target.psd = Utils.findRequiredViewAsType(source, R.id.psd, "field 'psd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.register, "field 'submit' and method 'register'");
    target.submit = Utils.castView(view, R.id.register, "field 'submit'", TextView.class);
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.register();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BondPhoneActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phone = null;
    target.code = null;
    target.getCode = null;
    target.psd = null;
    target.submit = null;

    // Removing the listeners drops their references to the activity, so the views no longer hold
    // it.
    getCodeView.setOnClickListener(null);
    getCodeView = null;
    registerView.setOnClickListener(null);
    registerView = null;
  }
}
