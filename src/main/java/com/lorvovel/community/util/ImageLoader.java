/*
 * Holds one Glide RequestManager tied to the activity or fragment given at construction, so image
 * loads follow that owner's lifecycle; loadImage loads a URL into an ImageView through it.
 */
package com.lorvovel.community.util;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;

public class ImageLoader {
    private Activity activity;
    private Fragment fragment;
    private RequestManager manager;

    public ImageLoader(Activity activity) {
        this.activity = activity;
        this.manager = GlideApp.with(activity);
    }

    public ImageLoader(Fragment fragment) {
        this.fragment = fragment;
        this.manager = GlideApp.with(fragment);
    }

    public RequestManager getManager() {
        return manager;
    }

    public void loadImage(String url, ImageView view) {
        manager.load(url).into(view);
    }
}
