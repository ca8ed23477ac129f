// Plain stand-in for the MD360 VR library (com.asha.vrlib) that draws nothing: a plane showing an
// Android View. The View is laid out at the size the builder gives, off screen, as the real library
// does before drawing it into the plane; the stand-in draws no plane. When the library's gaze (a tap,
// in the stand-in) falls on the plane, the View gets hover enter/move events at that point, and a
// hover exit when the gaze leaves it.
package com.asha.vrlib.plugins.hotspot;

import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.asha.vrlib.model.MDViewBuilder;

public abstract class MDAbsView extends MDAbsHotspot {

    private final View attachedView;
    private final int widthPx;
    private final int heightPx;
    private boolean hovered;
    private float lastX;
    private float lastY;

    protected MDAbsView(MDViewBuilder builder) {
        super(builder.tag, builder.width, builder.height, builder.position);
        this.attachedView = builder.view;
        this.widthPx = builder.widthPx;
        this.heightPx = builder.heightPx;
        if (attachedView != null) {
            attachedView.setLayoutParams(new ViewGroup.LayoutParams(widthPx, heightPx));
            layoutView();
        }
    }

    /** Turns the plane to face the camera; the stand-in's planes always face it. */
    public void rotateToCamera() {
    }

    /** Takes in the View's changes: lays it out again, as the real library redraws it. */
    public void invalidate() {
        if (attachedView != null) {
            layoutView();
            attachedView.invalidate();
        }
    }

    /** The gaze is on the plane at (u, v), fractions of its width and height. */
    public void gazeAt(float u, float v) {
        if (attachedView == null) {
            return;
        }
        if (attachedView.isLayoutRequested()) {
            layoutView();
        }
        lastX = u * widthPx;
        lastY = v * heightPx;
        if (!hovered) {
            hovered = true;
            dispatchHover(MotionEvent.ACTION_HOVER_ENTER);
        }
        dispatchHover(MotionEvent.ACTION_HOVER_MOVE);
    }

    /** The gaze has left the plane. */
    public void gazeOut() {
        if (hovered) {
            hovered = false;
            dispatchHover(MotionEvent.ACTION_HOVER_EXIT);
        }
    }

    private void layoutView() {
        attachedView.measure(View.MeasureSpec.makeMeasureSpec(widthPx, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(heightPx, View.MeasureSpec.EXACTLY));
        attachedView.layout(0, 0, widthPx, heightPx);
    }

    private void dispatchHover(int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, lastX, lastY, 0);
        event.setSource(InputDevice.SOURCE_CLASS_POINTER);
        attachedView.dispatchGenericMotionEvent(event);
        event.recycle();
    }
}
