/*
 * Looks up each of WebFragment's five bound views by id in the inflated layout and assigns it to
 * the matching field, failing if a view is missing or has the wrong type. unbind nulls those
 * fields and drops the target.
 */
package com.lorvovel.community.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvovel.community.R;
import com.lorvovel.community.widget.TitleLayout;
import com.lorvovel.community.widget.X5WebView;

public class WebFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null on unbind, which marks the bindings as cleared.
   */
  private WebFragment target;

  @UiThread
  public WebFragment_ViewBinding(WebFragment target, View source) {
    this.target = target;

    target.tbsContent = Utils.findRequiredViewAsType(source, R.id.tbsContent, "field 'tbsContent'", X5WebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar_center_top_left_overlay, "field 'progressBar'", ProgressBar.class);
    target.web = Utils.findRequiredViewAsType(source, R.id.web, "field 'web'", LinearLayout.class);
    target.llHeader = Utils.findRequiredViewAsType(source, R.id.ll_header, "field 'llHeader'", LinearLayout.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", TitleLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tbsContent = null;
    target.progressBar = null;
    target.web = null;
    target.llHeader = null;
    target.header = null;
  }
}
