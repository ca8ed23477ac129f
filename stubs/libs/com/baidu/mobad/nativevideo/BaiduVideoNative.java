// Stand-in for the Baidu ad SDK's BaiduVideoNative: never fills an ad. makeRequest() reports
// NativeErrorCode.LOAD_AD_FAILED through BaiduVideoNetworkListener.onAdFail, posted on the main looper.
package com.baidu.mobad.nativevideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.RequestParameters;

import java.util.List;

public class BaiduVideoNative {

    public interface BaiduVideoNetworkListener {
        void onAdFail(NativeErrorCode error);

        void onAdLoad(List<BaiduVideoResponse> responses);
    }

    private final String placeId;
    private final BaiduVideoNetworkListener listener;

    public BaiduVideoNative(Activity activity, String placeId, BaiduVideoNetworkListener listener) {
        this.placeId = placeId;
        this.listener = listener;
    }

    /**
     * Ignores the parameters, unlike the SDK, which sends the size and download policy with its
     * request.
     */
    public void makeRequest(RequestParameters parameters) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFail(NativeErrorCode.LOAD_AD_FAILED);
                }
            }
        });
    }
}
