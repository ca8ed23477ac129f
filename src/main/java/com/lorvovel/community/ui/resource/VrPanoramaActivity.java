/*
 * Shows the image at the intent's "path" extra as a sphere panorama on a GLSurfaceView, rendered
 * through MDVRLibrary with motion, touch, pinch and fling controls. handleIntent builds the
 * library once, on the first ACTION_VIEW intent; later intents with that action only switch the
 * display mode. The library loads its texture by calling loadImage, which fetches the bitmap with
 * Glide and hands it back through the texture callback. The resume, pause, orientation change and
 * destroy events are passed on to the library once it exists.
 */
package com.lorvovel.community.ui.resource;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.asha.vrlib.MDVRLibrary;
import com.asha.vrlib.texture.MD360BitmapTexture;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorvovel.community.R;
import com.lorvovel.community.ui.play.CustomProjectionFactory;
import com.lorvovel.community.util.GlideApp;
import com.lorvovel.community.util.StatusBarUtils;

public class VrPanoramaActivity extends Activity {
    private static final String TAG = VrPanoramaActivity.class.getSimpleName();
    private Uri fileUri;
    MDVRLibrary mVRLibrary;

    private GLSurfaceView panoWidgetView;
    public boolean loadImageSuccessful;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vr_panorama);
        StatusBarUtils.setWindowStatusBarColor(this,R.color.transparent);
        panoWidgetView = (GLSurfaceView) findViewById(R.id.pano_view);
        handleIntent(getIntent());
    }

    /**
     * The View parameter lets this method act as a click handler that closes the screen.
     */
    public void finish(View view) {
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.i(TAG, hashCode() + ".onNewIntent()");
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // Intents with any other action are ignored, so no library is built for them.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Log.i(TAG, "ACTION_VIEW Intent recieved");
            int displayMode = MDVRLibrary.DISPLAY_MODE_GLASS;
            // The "id" extra picks the mode: 1 gives glass (split view), 2 or a missing value
            // gives normal, and any other value keeps the glass default.
            int id = intent.getIntExtra("id", 2);
            switch (id) {
                case 1:
                    displayMode = MDVRLibrary.DISPLAY_MODE_GLASS;
                    break;

                case 2:
                    displayMode = MDVRLibrary.DISPLAY_MODE_NORMAL;
                    break;
            }
            // A new intent reuses the existing library: only the display mode changes, and the
            // image is not loaded again.
            if (mVRLibrary != null) {
                mVRLibrary.switchDisplayMode(this, displayMode);
                mVRLibrary.notifyPlayerChanged();
                return;
            }
            mVRLibrary = MDVRLibrary.with(this)
                    .displayMode(displayMode)
                    .interactiveMode(MDVRLibrary.INTERACTIVE_MODE_CARDBORAD_MOTION_WITH_TOUCH)
                    .projectionMode(MDVRLibrary.PROJECTION_MODE_SPHERE)
                    .asBitmap(new MDVRLibrary.IBitmapProvider() {
                        @Override
                        public void onProvideBitmap(MD360BitmapTexture.Callback callback) {
                            loadImage(callback);
                        }
                    })
                    .pinchEnabled(true).motionDelay(1)
                    .eyePickEnabled(true)
                    .projectionFactory(new CustomProjectionFactory())
                    .flingEnabled(true).build(panoWidgetView);
        }
    }

    private void loadImage(MD360BitmapTexture.Callback callback) {
        SimpleTarget<android.graphics.Bitmap> mTarget = new SimpleTarget<android.graphics.Bitmap>() {
            @Override
            public void onResourceReady(android.graphics.Bitmap bitmap, Transition<? super android.graphics.Bitmap> transition) {

                // The texture is resized to the bitmap's size before the bitmap is handed over.
                mVRLibrary.onTextureResize(bitmap.getWidth(), bitmap.getHeight());
                callback.texture(bitmap);
            }
        };

        String path = getIntent().getStringExtra("path");
        // The image is capped at the maximum texture size the callback reports, so a large
        // panorama is scaled down.
        GlideApp.with(this).asBitmap().load(path).override(callback.getMaxTextureSize(), callback.getMaxTextureSize()).into(mTarget);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lifecycle calls are passed on only once the library exists, since it is built only after
        // an ACTION_VIEW intent.
        if (mVRLibrary != null)
            mVRLibrary.onResume(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mVRLibrary != null)
            mVRLibrary.onOrientationChanged(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVRLibrary != null)
            mVRLibrary.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVRLibrary != null)
            mVRLibrary.onDestroy();
    }
}
