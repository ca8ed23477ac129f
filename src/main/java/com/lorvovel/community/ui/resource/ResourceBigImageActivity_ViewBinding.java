/*
 * Links ResourceBigImageActivity's views and click handlers. The constructor looks up each id in
 * source, sets the six field views on target, and gives six views a DebouncingOnClickListener that
 * forwards to the matching method. Only praise is both a field and a click target. unbind nulls
 * the fields, detaches every listener and throws if called again.
 */
package com.lorvovel.community.ui.resource;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvovel.community.R;

public class ResourceBigImageActivity_ViewBinding implements Unbinder {
  private ResourceBigImageActivity target;

  private View praiseView;
  private View closeView;
  private View insertView;
  private View resurceView;
  private View homeView;
  private View searchView;

  @UiThread
  public ResourceBigImageActivity_ViewBinding(ResourceBigImageActivity target) {
    // Resolves ids from the activity's decor view, so the whole window is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResourceBigImageActivity_ViewBinding(final ResourceBigImageActivity target,
      View source) {
    this.target = target;

    View view;
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
    target.rlInfo = Utils.findRequiredViewAsType(source, R.id.rl_info, "field 'rlInfo'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.praise, "field 'praise' and method 'praise'");
    // praise is looked up once as a plain View for the listener, then cast to TextView for the
    // field.
    target.praise = Utils.castView(view, R.id.praise, "field 'praise'", TextView.class);
    praiseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.praise();
      }
    });
    target.midImage = Utils.findRequiredViewAsType(source, R.id.mid_image, "field 'midImage'", ImageView.class);
    // close, insert, resurce, home and search have no field on target, so their views are kept
    // only here for unbind.
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, R.id.insert, "method 'clickImage'");
    insertView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickImage();
      }
    });
    view = Utils.findRequiredView(source, R.id.resurce, "method 'goToResource'");
    resurceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToResource();
      }
    });
    view = Utils.findRequiredView(source, R.id.home, "method 'goToHome'");
    homeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToHome();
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
    ResourceBigImageActivity target = this.target;
    // A second call throws because target was cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.name = null;
    target.info = null;
    target.rlInfo = null;
    target.praise = null;
    target.midImage = null;

    // Detaching the listeners drops the closures that hold target.
    praiseView.setOnClickListener(null);
    praiseView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    insertView.setOnClickListener(null);
    insertView = null;
    resurceView.setOnClickListener(null);
    resurceView = null;
    homeView.setOnClickListener(null);
    homeView = null;
    searchView.setOnClickListener(null);
    searchView = null;
  }
}
