/*
 * Connects NewestFragment's three @BindView fields to views in its inflated layout and releases
 * them again. The constructor looks each view up by id and casts it to the field's type, failing
 * with an error that names the field when a view is missing or of another type. unbind nulls the
 * fields and the stored target.
 */
package com.lorvovel.community.fragment.community;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.ViewStubCompat;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baoyz.widget.PullRefreshLayout;
import com.lorvovel.community.R;

public class NewestFragment_ViewBinding implements Unbinder {
    private NewestFragment target;

    @UiThread
    public NewestFragment_ViewBinding(NewestFragment target, View source) {
        this.target = target;

        target.mRefresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefresh'", PullRefreshLayout.class);
        target.mSquareLv = Utils.findRequiredViewAsType(source, R.id.newes_lv, "field 'mSquareLv'", ListView.class);
        target.mStubError = Utils.findRequiredViewAsType(source, R.id.stub_error, "field 'mStubError'", ViewStubCompat.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NewestFragment target = this.target;
        // Because the first unbind cleared target, a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRefresh = null;
        target.mSquareLv = null;
        target.mStubError = null;
    }
}
