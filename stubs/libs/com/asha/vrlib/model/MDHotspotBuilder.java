// Plain stand-in for the MD360 VR library (com.asha.vrlib) that draws nothing: describes an image
// hotspot: its picture (a resource, loaded through the image provider), size, place, tag and click
// listener.
package com.asha.vrlib.model;

import android.content.Context;

import com.asha.vrlib.MDVRLibrary;

public class MDHotspotBuilder {

    public final MDVRLibrary.IImageLoadProvider imageLoadProvider;
    public Context context;
    public int imageRes;
    public float width = 2f;
    public float height = 2f;
    public MDPosition position = MDPosition.newInstance();
    public String tag;
    public MDVRLibrary.ITouchPickListener clickListener;

    private MDHotspotBuilder(MDVRLibrary.IImageLoadProvider imageLoadProvider) {
        this.imageLoadProvider = imageLoadProvider;
    }

    public static MDHotspotBuilder create(MDVRLibrary.IImageLoadProvider imageLoadProvider) {
        return new MDHotspotBuilder(imageLoadProvider);
    }

    /** Size of the plane in metres. */
    public MDHotspotBuilder size(float width, float height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public MDHotspotBuilder provider(Context context, int imageRes) {
        this.context = context;
        this.imageRes = imageRes;
        return this;
    }

    public MDHotspotBuilder position(MDPosition position) {
        this.position = position;
        return this;
    }

    public MDHotspotBuilder tag(String tag) {
        this.tag = tag;
        return this;
    }

    public MDHotspotBuilder listenClick(MDVRLibrary.ITouchPickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }
}
