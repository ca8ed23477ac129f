// Stand-in for the Tencent ad SDK's AbstractInterstitialADListener: what an InterstitialAD reports
// after loadAD.
package com.qq.e.ads.interstitial;

import com.qq.e.comm.util.AdError;

public abstract class AbstractInterstitialADListener {

    public abstract void onNoAD(AdError error);

    public abstract void onADReceive();
}
