// Stand-in for Muzei's GLTextureView (com.google.android.apps.muzei.render): a plain TextureView that
// runs no GL renderer and draws nothing itself. It can be inflated from XML; whatever is sent to its
// SurfaceTexture (e.g. a video decoder's frames) shows as with any TextureView.
package com.google.android.apps.muzei.render;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class GLTextureView extends TextureView {

    public GLTextureView(Context context) {
        super(context);
    }

    public GLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
