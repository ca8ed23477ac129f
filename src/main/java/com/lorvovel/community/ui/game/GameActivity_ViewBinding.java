/*
 * Connects GameActivity's fields and click methods to its layout. The constructor looks up each
 * required view under the given root and sets click listeners that call search and changeImage1 to
 * changeImage4. Every clicked view is kept in a field so unbind can remove its listener. unbind
 * clears the activity's fields and listeners and can succeed only once.
 */
package com.lorvovel.community.ui.game;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvovel.community.R;

public class GameActivity_ViewBinding implements Unbinder {
  private GameActivity target;

  private View view2131689907;

  private View view2131689731;

  private View view2131689733;

  private View view2131689736;

  private View view2131689738;

  @UiThread
  public GameActivity_ViewBinding(GameActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GameActivity_ViewBinding(final GameActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the given description when the id is missing from the layout,
    // so the layout and these fields must stay in step.
    target.line1 = Utils.findRequiredView(source, R.id.line1, "field 'line1'");
    target.line2 = Utils.findRequiredView(source, R.id.line2, "field 'line2'");
    target.line3 = Utils.findRequiredView(source, R.id.line3, "field 'line3'");
    target.line4 = Utils.findRequiredView(source, R.id.line4, "field 'line4'");
    view = Utils.findRequiredView(source, R.id.search, "field 'search' and method 'search'");
    target.search = view;
    view2131689907 = view;
    // DebouncingOnClickListener ignores further clicks until the first one has been handled, so a
    // quick double tap opens GameSearchActivity only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.search();
      }
    });
    // findRequiredViewAsType also requires the found view to be a TextView.
    target.shoot = Utils.findRequiredViewAsType(source, R.id.shoot, "field 'shoot'", TextView.class);
    target.motion = Utils.findRequiredViewAsType(source, R.id.motion, "field 'motion'", TextView.class);
    target.developmental = Utils.findRequiredViewAsType(source, R.id.developmental, "field 'developmental'", TextView.class);
    target.other = Utils.findRequiredViewAsType(source, R.id.other, "field 'other'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll1, "method 'changeImage1'");
    view2131689731 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeImage1();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll2, "method 'changeImage2'");
    view2131689733 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeImage2();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll3, "method 'changeImage3'");
    view2131689736 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeImage3();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll4, "method 'changeImage4'");
    view2131689738 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeImage4();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GameActivity target = this.target;
    // A second call throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.line1 = null;
    target.line2 = null;
    target.line3 = null;
    target.line4 = null;
    target.search = null;
    target.shoot = null;
    target.motion = null;
    target.developmental = null;
    target.other = null;

    // Removing the listeners drops the references the anonymous listeners hold to the activity
    // through target.
    view2131689907.setOnClickListener(null);
    view2131689907 = null;
    view2131689731.setOnClickListener(null);
    view2131689731 = null;
    view2131689733.setOnClickListener(null);
    view2131689733 = null;
    view2131689736.setOnClickListener(null);
    view2131689736 = null;
    view2131689738.setOnClickListener(null);
    view2131689738 = null;
  }
}
