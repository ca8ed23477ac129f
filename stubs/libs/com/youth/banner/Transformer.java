// Stand-in for the youth Banner's Transformer: the page animations setBannerAnimation takes, as
// ViewPager.PageTransformer classes. Default is the plain ViewPager slide.
package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

public class Transformer {
    public static final Class<? extends ViewPager.PageTransformer> Default = DefaultTransformer.class;

    /** Leaves each page where the ViewPager puts it. */
    public static class DefaultTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
        }
    }
}
