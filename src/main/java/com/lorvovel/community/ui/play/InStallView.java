/*
 * Wraps an inflated hover layout that holds an image and a name label, and loads a remote image
 * into it. While a hover pointer is over the view, it turns circle drawing on for a list of marker
 * views and turns it off when the pointer leaves. Markers respond only after setMarkViewControl
 * has supplied the list.
 */
package com.lorvovel.community.ui.play;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvovel.community.R;
import com.lorvovel.community.util.GlideApp;
import com.lorvovel.community.widget.MarkerView;

import java.util.List;

public class InStallView extends LinearLayout {
    ImageView hoverImg;
    TextView name;

    /**
     * Null until setMarkViewControl is called, and the hover handling skips markers while it is
     * null.
     */
    List<MarkerView> markerViews;

    public InStallView(Context context) {
        this(context, null);
    }

    public InStallView(final Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InStallView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // The layout is inflated without a parent, so its root layout params are dropped and the
        // MATCH_PARENT params passed to addView apply instead.
        View view = LayoutInflater.from(context).inflate(R.layout.view_hover, null,
                false);
        hoverImg = view.findViewById(R.id.hover_img);
        name = view.findViewById(R.id.name);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageUrl(String url) {
        // Decodes to a bitmap resized to 300x200 and center-cropped, and shows the default list
        // icon both while loading and if the load fails.
        GlideApp.with(this.getContext())
                .asBitmap()
                .load(url)
                .placeholder(R.mipmap.defaul_list_icon)
                .error(R.mipmap.defaul_list_icon)
                .override(300, 200)
                .centerCrop()
                .into(hoverImg);
    }

    public void setMarkViewControl(List<MarkerView> markerView) {
        markerViews = markerView;
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        super.onHoverEvent(event);
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_HOVER_ENTER:
                if (markerViews != null) {
                    for (MarkerView markerView : markerViews) {
                        markerView.setDrawCircle(true);
                    }
                }
                break;
            case MotionEvent.ACTION_HOVER_EXIT:
                if (markerViews != null) {
                    for (MarkerView view : markerViews) {
                        view.setDrawCircle(false);
                    }
                }
                break;
        }
        // Returns true for every hover action, including ones not handled above, so the event is
        // always reported as consumed.
        return true;
    }

}
