/*
 * Wires GameFragment to its layout. The constructor looks up each annotated view in source, stores
 * it in the fragment's field, and attaches click listeners that call the fragment's handler
 * methods. Views that carry a listener are also kept here so unbind can detach them. unbind clears
 * the fragment's view fields and every listener, and it may be called only once.
 */
package com.lorvovel.community.fragment.game;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvovel.community.R;

public class GameFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value marks the bindings as already
   * cleared.
   */
  private GameFragment target;

  private View view2131689907;

  private View view2131689731;

  private View view2131689733;

  private View view2131689736;

  private View view2131689738;

  private View view2131689703;

  @UiThread
  public GameFragment_ViewBinding(final GameFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description when the id is missing from source, so the
    // layout must contain every one of these views.
    target.line1 = Utils.findRequiredView(source, R.id.line1, "field 'line1'");
    target.line2 = Utils.findRequiredView(source, R.id.line2, "field 'line2'");
    target.line3 = Utils.findRequiredView(source, R.id.line3, "field 'line3'");
    target.line4 = Utils.findRequiredView(source, R.id.line4, "field 'line4'");
    // The search view is both stored on the fragment and given a click listener, so it is held in
    // target.search and in view2131689907.
    view = Utils.findRequiredView(source, R.id.search, "field 'search' and method 'search'");
    target.search = view;
    view2131689907 = view;
    // DebouncingOnClickListener ignores repeated clicks that arrive before the previous one has
    // been handled, so a quick double tap calls search once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.search();
      }
    });
    // findRequiredViewAsType also checks that the view is a TextView before assigning it.
    target.shoot = Utils.findRequiredViewAsType(source, R.id.shoot, "field 'shoot'", TextView.class);
    target.motion = Utils.findRequiredViewAsType(source, R.id.motion, "field 'motion'", TextView.class);
    target.developmental = Utils.findRequiredViewAsType(source, R.id.developmental, "field 'developmental'", TextView.class);
    target.other = Utils.findRequiredViewAsType(source, R.id.other, "field 'other'", TextView.class);
    // The tab containers ll1 to ll4 and back only get listeners; they are not stored on the
    // fragment.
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
    GameFragment target = this.target;
    // A second call throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields drops the fragment's references to the views of the old layout.
    target.line1 = null;
    target.line2 = null;
    target.line3 = null;
    target.line4 = null;
    target.search = null;
    target.shoot = null;
    target.motion = null;
    target.developmental = null;
    target.other = null;

    // Listeners are removed before the references are dropped, so these views no longer call into
    // the fragment.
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
    view2131689703.setOnClickListener(null);
    view2131689703 = null;
  }
}
