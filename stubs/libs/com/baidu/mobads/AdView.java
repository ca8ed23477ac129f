// Stand-in for the Baidu ad SDK's banner AdView: a plain, empty View of no size that never fills an
// ad. The request starts when the view is made; its answer, "no ad", reaches the listener set by
// then through onAdFailed, posted on the main looper.
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {

    private final String adPlaceId;
    private AdViewListener listener;

    public AdView(Context context, String adPlaceId) {
        super(context);
        this.adPlaceId = adPlaceId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailed("No ad for place " + AdView.this.adPlaceId + ": this build serves no ads");
                }
            }
        });
    }

    /** An ad that never fills takes no room in its container. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    public void setListener(AdViewListener listener) {
        this.listener = listener;
    }
}
