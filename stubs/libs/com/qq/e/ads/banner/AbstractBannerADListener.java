// Stand-in for the Tencent ad SDK's AbstractBannerADListener: what a BannerView reports after loadAD.
package com.qq.e.ads.banner;

import com.qq.e.comm.util.AdError;

public abstract class AbstractBannerADListener {

    public abstract void onNoAD(AdError error);

    public abstract void onADReceiv();
}
