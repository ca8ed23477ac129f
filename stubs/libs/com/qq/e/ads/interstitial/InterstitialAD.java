// Stand-in for the Tencent ad SDK's InterstitialAD: never fills an ad. Each loadAD() reports "no ad"
// to the listener set at that time, posted on the main looper; show() has nothing to show.
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

public class InterstitialAD {

    private final String appId;
    private final String posId;
    private AbstractInterstitialADListener listener;

    public InterstitialAD(Activity activity, String appId, String posId) {
        this.appId = appId;
        this.posId = posId;
    }

    public void setADListener(AbstractInterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        final AbstractInterstitialADListener target = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onNoAD(new AdError(AdError.NO_FILL,
                            "No interstitial ad for " + appId + "/" + posId + ": this build serves no ads"));
                }
            }
        });
    }

    /** Shows the loaded ad; none is ever loaded, so nothing appears. */
    public void show() {
    }
}
