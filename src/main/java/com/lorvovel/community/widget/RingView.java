/*
 * A custom view that draws a ring progress indicator: a translucent full circle with an opaque arc
 * over it, sized by mProgress, both stroked 3dp wide. setmProgress clamps the value and asks for a
 * redraw, and onDraw fits the ring inside the view's padding.
 */
package com.lorvovel.community.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A download progress ring: a faint full circle with an arc over it for the progress (0..100),
 * starting at the top and running clockwise.
 */
public class RingView extends View {

    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF oval = new RectF();

    private int mProgress;

    public RingView(Context context) {
        this(context, null);
    }

    public RingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 3dp to pixels for the stroke width, e.g. 9px at density 3.
        float stroke = 3 * context.getResources().getDisplayMetrics().density;
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setStrokeWidth(stroke);
        backPaint.setColor(Color.parseColor("#33000000"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#FF2D9CF0"));
    }

    public void setmProgress(int progress) {
        // Clamps the value to 0..100, so 150 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by half the stroke width because the stroke is centred on the path;
        // this keeps the whole ring inside the padded bounds. A view that is not square draws an
        // ellipse.
        float half = progressPaint.getStrokeWidth() / 2;
        oval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawArc(oval, 0, 360, false, backPaint);
        // -90 degrees is twelve o'clock, and the sweep is 360 × progress / 100, so 25 gives 90
        // degrees, a clockwise quarter. Float arithmetic lets a progress of 1 sweep 3.6 degrees.
        canvas.drawArc(oval, -90, 360f * mProgress / 100, false, progressPaint);
    }
}
