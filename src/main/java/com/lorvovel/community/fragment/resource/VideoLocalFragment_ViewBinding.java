/*
 * Connects VideoLocalFragment to its layout. Each annotated field is filled with the matching view
 * from the source view. The back, search and two tab containers get click listeners that call the
 * fragment's handlers. unbind reverses all of this: it clears the fields and detaches the
 * listeners so the views stop referring to the fragment.
 */
package com.lorvovel.community.fragment.resource;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvovel.community.R;

public class VideoLocalFragment_ViewBinding implements Unbinder {
    private VideoLocalFragment target;

    @UiThread
    public VideoLocalFragment_ViewBinding(final VideoLocalFragment target, View source) {
        this.target = target;

        View view;
        // A missing view makes the lookup fail, and the description string names the field and
        // method in that error.
        view = Utils.findRequiredView(source, R.id.ll2, "field 'll2' and method 'changeImage2'");
        target.ll2 = view;
        view2131689733 = view;
        // The debouncing listener filters out rapid repeat clicks before forwarding to
        // changeImage2.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeImage2();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll3, "field 'll3' and method 'changeImage3'");
        target.ll3 = view;
        view2131689736 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeImage3();
            }
        });
        target.line2 = Utils.findRequiredView(source, R.id.line2, "field 'line2'");
        target.line3 = Utils.findRequiredView(source, R.id.line3, "field 'line3'");
        view = Utils.findRequiredView(source, R.id.search, "field 'search' and method 'search'");
        // search is both a field and a click target. It is checked as an ImageView when assigned,
        // but the unchecked view is kept for the listener.
        target.search = Utils.castView(view, R.id.search, "field 'search'", ImageView.class);
        view2131689907 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.search();
            }
        });
        target.video = Utils.findRequiredViewAsType(source, R.id.video, "field 'video'", TextView.class);
        target.local = Utils.findRequiredViewAsType(source, R.id.local, "field 'local'", TextView.class);
        // back has no field in the fragment; it is looked up only to attach its click handler.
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
        // target is nulled before anything else, so a second call to unbind throws instead of
        // clearing twice.
        VideoLocalFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ll2 = null;
        target.ll3 = null;
        target.line2 = null;
        target.line3 = null;
        target.search = null;
        target.video = null;
        target.local = null;

        // Removing the listeners drops the views' references to the fragment's handlers.
        view2131689733.setOnClickListener(null);
        view2131689733 = null;
        view2131689736.setOnClickListener(null);
        view2131689736 = null;
        view2131689907.setOnClickListener(null);
        view2131689907 = null;
        view2131689703.setOnClickListener(null);
        view2131689703 = null;
    }

    /**
     * These views are kept only so unbind can detach their listeners.
     */
    private View view2131689733;
    private View view2131689736;
    private View view2131689907;
    private View view2131689703;
}
