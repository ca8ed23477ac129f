// Stand-in for the Tencent ad SDK's NativeExpressAD: never fills an ad. loadAD(count) reports "no ad"
// through NativeExpressADListener.onNoAD, posted on the main looper.
package com.qq.e.ads.nativ;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.List;

public class NativeExpressAD {

    public interface NativeExpressADListener {
        void onADLoaded(List<NativeExpressADView> adList);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onNoAD(AdError error);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onADOpenOverlay(NativeExpressADView view);

        void onADCloseOverlay(NativeExpressADView view);
    }

    private final String appId;
    private final String posId;
    private final NativeExpressADListener listener;

    /**
     * This stub drops the activity and adSize, so the requested size has no effect; the SDK uses
     * the size for the ads it renders.
     */
    public NativeExpressAD(Activity activity, ADSize adSize, String appId, String posId, NativeExpressADListener listener) {
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD(final int count) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onNoAD(new AdError(AdError.NO_FILL, "No native ad (" + count + " asked) for "
                            + appId + "/" + posId + ": this build serves no ads"));
                }
            }
        });
    }
}
