// Stand-in for the Baidu ad SDK's BaiduVideoResponse: one loaded pre-roll ad. The stand-in
// BaiduVideoNative never loads an ad, so nothing implements it.
package com.baidu.mobad.nativevideo;

import android.view.View;

public interface BaiduVideoResponse {

    enum PrerollMaterialType {
        VIDEO, NORMAL, GIF
    }

    PrerollMaterialType getMaterialType();

    void recordImpression(View view);

    void handleClick(View view);

    String getAdLogoUrl();

    String getImageUrl();
}
