/*
 * Opens AboutActivity when the view it is attached to is double-tapped. onTouch passes every
 * MotionEvent to a GestureDetector whose inner listener starts the activity from the stored
 * context. onTouch always returns false, so the view's own touch handling still runs after the
 * detector has seen the event.
 */
package com.lorvovel.community.lisenter;

import android.content.Context;
import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.lorvovel.community.ui.AboutActivity;

public class DoubleTouchLisenter implements View.OnTouchListener {

    GestureDetector gestureDetector;
    Context context;

    public DoubleTouchLisenter(Context context) {
        gestureDetector = new GestureDetector(context, new DoubleGestureDetectorLisenter());
        this.context = context;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        gestureDetector.onTouchEvent(motionEvent);
        return false;
    }

    private class DoubleGestureDetectorLisenter extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            context.startActivity(new Intent(context, AboutActivity.class));
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            return super.onSingleTapUp(e);
        }
    }
}
