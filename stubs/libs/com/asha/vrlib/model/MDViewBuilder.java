// Plain stand-in for the MD360 VR library (com.asha.vrlib) that draws nothing: describes an MDView, a
// plane in the scene showing an Android View of widthPx x heightPx pixels.
package com.asha.vrlib.model;

import android.view.View;

public class MDViewBuilder {

    public View view;
    public int widthPx;
    public int heightPx;
    public float width = 2f;
    public float height = 2f;
    public MDPosition position = MDPosition.newInstance();
    public String title;
    public String tag;

    public static MDViewBuilder create() {
        return new MDViewBuilder();
    }

    public MDViewBuilder provider(View view, int widthPx, int heightPx) {
        this.view = view;
        this.widthPx = widthPx;
        this.heightPx = heightPx;
        return this;
    }

    /** Size of the plane in metres. */
    public MDViewBuilder size(float width, float height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public MDViewBuilder position(MDPosition position) {
        this.position = position;
        return this;
    }

    public MDViewBuilder title(String title) {
        this.title = title;
        return this;
    }

    public MDViewBuilder tag(String tag) {
        this.tag = tag;
        return this;
    }
}
