// Stand-in for the Tencent ad SDK's NativeExpressADView: the view of one loaded native express ad, a
// plain, empty View. The stand-in NativeExpressAD never loads an ad, so none is ever handed out.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;

public class NativeExpressADView extends View {

    NativeExpressADView(Context context) {
        super(context);
    }

    /** The size the ad is drawn at; there is no ad to draw. */
    public void setAdSize(ADSize adSize) {
    }

    /** Renders the ad into this view; there is no ad content, so it stays empty. */
    public void render() {
    }

    public void destroy() {
    }
}
