/*
 * Binds the fragment's single view field: the constructor finds R.id.stub_error in the source view
 * and assigns it to mStubError as a ViewStubCompat, and unbind clears that field.
 */
package com.lorvovel.community.fragment.video;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.ViewStubCompat;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvovel.community.R;

public class ChoiceFragmentCopy_ViewBinding implements Unbinder {
  private ChoiceFragmentCopy target;

  @UiThread
  public ChoiceFragmentCopy_ViewBinding(ChoiceFragmentCopy target, View source) {
    this.target = target;

    target.mStubError = Utils.findRequiredViewAsType(source, R.id.stub_error, "field 'mStubError'", ViewStubCompat.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChoiceFragmentCopy target = this.target;
    // target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStubError = null;
  }
}
