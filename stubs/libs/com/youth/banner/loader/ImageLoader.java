// Stand-in for the youth Banner's loader.ImageLoader: the caller's way to put one item of the
// image list (whatever object it is) into a page's ImageView.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
