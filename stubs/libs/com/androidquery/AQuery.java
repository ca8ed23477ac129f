// Stand-in for AQuery: id() picks a view of the activity, and the calls after it act on that view
// (nothing happens when it is missing). image() hands the loading on to Glide.
package com.androidquery;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class AQuery {
    private final Activity activity;
    private View view;

    public AQuery(Activity activity) {
        this.activity = activity;
    }

    public AQuery id(int id) {
        view = activity.findViewById(id);
        return this;
    }

    /** Loads url into the current ImageView; memCache and fileCache say whether Glide may cache it in memory and on disk. */
    public AQuery image(String url, boolean memCache, boolean fileCache) {
        if (view instanceof ImageView) {
            RequestOptions options = new RequestOptions()
                    .skipMemoryCache(!memCache)
                    .diskCacheStrategy(fileCache ? DiskCacheStrategy.AUTOMATIC : DiskCacheStrategy.NONE);
            Glide.with(activity).load(url).apply(options).into((ImageView) view);
        }
        return this;
    }

    public AQuery visible() {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        return this;
    }
}
