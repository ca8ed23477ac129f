// Stand-in for the youth Banner's listener.OnBannerListener: a tap on a banner image, with its
// position in the list given to setImages.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
