// Stand-in for the GLPanorama library's GLPanorama view: no GL sphere. It inflates the library's
// panoramalayout and shows the panorama bitmap flat (centre-cropped) in its ImageView, and tells the
// OnGLpanoramaClisenter about each tap.
package com.wellavel.glpanorama;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class GLPanorama extends FrameLayout {

    public interface OnGLpanoramaClisenter {
        void clickGLpanorama();
    }

    private ImageView img;
    private OnGLpanoramaClisenter onGLpanoramaClisenter;

    public GLPanorama(Context context) {
        this(context, null);
    }

    public GLPanorama(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.panoramalayout, this, true);
        img = (ImageView) findViewById(R.id.img);
        findViewById(R.id.mIViews).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onGLpanoramaClisenter != null) {
                    onGLpanoramaClisenter.clickGLpanorama();
                }
            }
        });
    }

    public void setGLPanorama(Bitmap bitmap) {
        img.setImageBitmap(bitmap);
    }

    public void setOnGLpanoramaClisenter(OnGLpanoramaClisenter listener) {
        this.onGLpanoramaClisenter = listener;
    }
}
