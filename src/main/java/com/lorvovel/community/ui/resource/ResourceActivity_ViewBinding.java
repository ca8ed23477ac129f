/*
 * Links ResourceActivity's @BindView fields and @OnClick methods. The constructor finds each view
 * by id in source, stores it on target, and gives the four clickable views a
 * DebouncingOnClickListener that calls the matching method. unbind reverses this work and may run
 * only once.
 */
package com.lorvovel.community.ui.resource;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvovel.community.R;

public class ResourceActivity_ViewBinding implements Unbinder {
  private ResourceActivity target;

  private View ll1View;
  private View ll2View;
  private View ll3View;
  private View searchView;

  /**
   * Uses the activity's decor view as the root, so ids anywhere in its window resolve.
   */
  @UiThread
  public ResourceActivity_ViewBinding(ResourceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResourceActivity_ViewBinding(final ResourceActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description if the layout has no such id, and the text
    // names both the field and the click method.
    view = Utils.findRequiredView(source, R.id.ll1, "field 'll1' and method 'changeImage1'");
    target.ll1 = view;
    // A separate reference is kept so that unbind can detach the listener after the target field
    // has been nulled.
    ll1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeImage1();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll2, "field 'll2' and method 'changeImage2'");
    target.ll2 = view;
    ll2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeImage2();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll3, "field 'll3' and method 'changeImage3'");
    target.ll3 = view;
    ll3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeImage3();
      }
    });
    target.line1 = Utils.findRequiredView(source, R.id.line1, "field 'line1'");
    target.line2 = Utils.findRequiredView(source, R.id.line2, "field 'line2'");
    target.line3 = Utils.findRequiredView(source, R.id.line3, "field 'line3'");
    view = Utils.findRequiredView(source, R.id.search, "field 'search' and method 'search'");
    target.search = view;
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.search();
      }
    });
    // findRequiredViewAsType also checks that the found view is a TextView.
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", TextView.class);
    target.video = Utils.findRequiredViewAsType(source, R.id.video, "field 'video'", TextView.class);
    target.local = Utils.findRequiredViewAsType(source, R.id.local, "field 'local'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResourceActivity target = this.target;
    // target is cleared first, so a second unbind call throws instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll1 = null;
    target.ll2 = null;
    target.ll3 = null;
    target.line1 = null;
    target.line2 = null;
    target.line3 = null;
    target.search = null;
    target.image = null;
    target.video = null;
    target.local = null;

    // Each listener holds target in its closure, and detaching the listeners drops that reference.
    ll1View.setOnClickListener(null);
    ll1View = null;
    ll2View.setOnClickListener(null);
    ll2View = null;
    ll3View.setOnClickListener(null);
    ll3View = null;
    searchView.setOnClickListener(null);
    searchView = null;
  }
}
