// Stand-in for the Tencent ad SDK's BannerView: a plain, empty View of no size that never fills an
// ad. Each loadAD() reports "no ad" to the listener, posted on the main looper as a network answer
// would be.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.qq.e.comm.util.AdError;

public class BannerView extends View {

    private final String appId;
    private final String posId;
    private AbstractBannerADListener listener;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
        this.appId = appId;
        this.posId = posId;
    }

    /** Seconds between reloads; no ad is ever shown to rotate. */
    public void setRefresh(int seconds) {
    }

    public void setADListener(AbstractBannerADListener listener) {
        this.listener = listener;
    }

    /** An ad that never fills takes no room in its container. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    /** Nothing is loading or refreshing to stop. */
    public void destroy() {
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onNoAD(new AdError(AdError.NO_FILL,
                            "No banner ad for " + appId + "/" + posId + ": this build serves no ads"));
                }
            }
        });
    }
}
