// Plain stand-in for the MD360 VR library (com.asha.vrlib) that draws nothing: the bitmap texture
// source. Its Callback is what an IBitmapProvider hands the panorama bitmap to.
package com.asha.vrlib.texture;

import android.graphics.Bitmap;

public class MD360BitmapTexture {

    public interface Callback {
        /** Takes the bitmap to show. */
        void texture(Bitmap bitmap);

        /** The largest width or height, in pixels, a texture may have. */
        int getMaxTextureSize();
    }
}
