/*
 * Connects UserInforActivity's fields and click handlers to views in its layout, and unbind undoes
 * that. The constructor looks up each view by id, assigns the four fields, and attaches debounced
 * click listeners that call info, nick, photo and updatePsd. The clicked views are kept in fields
 * so that unbind can detach their listeners. unbind may run only once.
 */
package com.lorvovel.community.ui.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvovel.community.R;

public class UserInforActivity_ViewBinding implements Unbinder {
  private UserInforActivity target;

  /**
   * These hold the views that were given click listeners, so unbind can clear them later.
   */
  private View view2131689838;

  private View view2131689842;

  private View view2131689843;

  private View view2131689844;

  @UiThread
  public UserInforActivity_ViewBinding(UserInforActivity target) {
    // With no view given, the window's decor view is the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserInforActivity_ViewBinding(final UserInforActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an exception naming the field or method if the view is
    // absent or of the wrong type.
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    // info_layout is both the infoLayout field and the click target for info, so one lookup serves
    // both.
    view = Utils.findRequiredView(source, R.id.info_layout, "field 'infoLayout' and method 'info'");
    target.infoLayout = view;
    view2131689838 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.info();
      }
    });
    target.interal = Utils.findRequiredViewAsType(source, R.id.integral, "field 'interal'", TextView.class);
    view = Utils.findRequiredView(source, R.id.nicklayout, "method 'nick'");
    view2131689842 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nick();
      }
    });
    view = Utils.findRequiredView(source, R.id.photolayout, "method 'photo'");
    view2131689843 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.photo();
      }
    });
    view = Utils.findRequiredView(source, R.id.update_psd, "method 'updatePsd'");
    view2131689844 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updatePsd();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserInforActivity target = this.target;
    // A second unbind call throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.name = null;
    target.infoLayout = null;
    target.interal = null;

    // Detaching the listeners drops the references to the activity held by the anonymous click
    // handlers.
    view2131689838.setOnClickListener(null);
    view2131689838 = null;
    view2131689842.setOnClickListener(null);
    view2131689842 = null;
    view2131689843.setOnClickListener(null);
    view2131689843 = null;
    view2131689844.setOnClickListener(null);
    view2131689844 = null;
  }
}
