// Plain stand-in for the MD360 VR library (com.asha.vrlib) that draws nothing: the library object and
// its Builder. It takes the view it is built on (GLSurfaceView or TextureView; it sets no renderer on
// it), the bitmap provider or video callback, the display mode and the plugins handed to it (kept
// in order, so findViewByTag answers at once); other modes and settings change nothing. After
// build() it posts one request to the bitmap provider, or hands the video callback a real Surface
// (on the TextureView's SurfaceTexture when there is one) for a player to draw into.
// A tap on the view stands for the gaze: the topmost View plane under it gets hover events.
package com.asha.vrlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewConfiguration;

import com.asha.vrlib.model.BarrelDistortionConfig;
import com.asha.vrlib.model.MDHitEvent;
import com.asha.vrlib.model.MDRay;
import com.asha.vrlib.plugins.MDAbsPlugin;
import com.asha.vrlib.plugins.hotspot.IMDHotspot;
import com.asha.vrlib.plugins.hotspot.MDAbsView;
import com.asha.vrlib.strategy.projection.IMDProjectionFactory;
import com.asha.vrlib.texture.MD360BitmapTexture;

import java.util.ArrayList;
import java.util.List;

public class MDVRLibrary {

    public static final int INTERACTIVE_MODE_CARDBORAD_MOTION_WITH_TOUCH = 5;

    public static final int DISPLAY_MODE_NORMAL = 101;
    public static final int DISPLAY_MODE_GLASS = 102;

    public static final int PROJECTION_MODE_SPHERE = 201;
    public static final int PROJECTION_MODE_DOME180 = 202;
    public static final int PROJECTION_MODE_PLANE_FIT = 207;
    public static final int PROJECTION_MODE_MULTI_FISH_EYE_HORIZONTAL = 210;
    public static final int PROJECTION_MODE_MULTI_FISH_EYE_VERTICAL = 211;
    public static final int PROJECTION_MODE_STEREO_SPHERE_HORIZONTAL = 212;
    public static final int PROJECTION_MODE_STEREO_SPHERE_VERTICAL = 213;

    /** Largest texture side handed to bitmap providers, one every current GPU takes. */
    private static final int MAX_TEXTURE_SIZE = 2048;
    /** tan of half the vertical field of view, for turning a tap into a gaze direction. */
    private static final float TAN_HALF_FOV_Y = 0.5f;

    public interface IBitmapProvider {
        void onProvideBitmap(MD360BitmapTexture.Callback callback);
    }

    public interface IImageLoadProvider {
        void onProvideBitmap(Uri uri, MD360BitmapTexture.Callback callback);
    }

    public interface IOnSurfaceReadyCallback {
        void onSurfaceReady(Surface surface);
    }

    public interface ITouchPickListener {
        void onHotspotHit(IMDHotspot hitHotspot, MDRay ray);
    }

    public interface IEyePickListener {
        void onHotspotHit(IMDHotspot hotspot, long hitTimestamp);
    }

    public interface IEyePickListener2 {
        void onHotspotHit(MDHitEvent hitEvent);
    }

    private final View view;
    private final IBitmapProvider bitmapProvider;
    private final IOnSurfaceReadyCallback surfaceReadyCallback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<MDAbsPlugin> plugins = new ArrayList<>();

    /** Glasses mode splits the view into one half per eye for the gaze. */
    private int displayMode;

    private SurfaceTexture ownSurfaceTexture;
    private Surface surface;
    private MDAbsView gazedView;
    private boolean destroyed;

    private MDVRLibrary(Builder builder, View view) {
        this.view = view;
        this.bitmapProvider = builder.bitmapProvider;
        this.surfaceReadyCallback = builder.surfaceReadyCallback;
        this.displayMode = builder.displayMode;
        view.setOnTouchListener(new View.OnTouchListener() {
            private float downX;
            private float downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!hasViewPlugin()) {
                    return false;
                }
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    downX = event.getX();
                    downY = event.getY();
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                    if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                        gazeAt(v, event.getX(), event.getY());
                    }
                }
                return true;
            }
        });
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public void switchDisplayMode(Context context, int mode) {
        displayMode = mode;
    }

    /** The stand-in draws in no projection or interactive mode. */
    public void switchInteractiveMode(Context context, int mode) {
    }

    public void switchProjectionMode(Context context, int mode) {
    }

    public void setAntiDistortionEnabled(boolean enabled) {
    }

    /** No eye pick is reported: a gaze reaches the planes as hover events instead. */
    public void setEyePickChangedListener(IEyePickListener listener) {
    }

    public void setEyePickChangedListener(IEyePickListener2 listener) {
    }

    /** Forgets the current eye pick: the gazed plane gets a hover exit. */
    public void resetEyePick() {
        if (gazedView != null) {
            gazedView.gazeOut();
            gazedView = null;
        }
    }

    /** Back to no zoom; the stand-in never zooms. */
    public void resetPinch() {
    }

    /** The source changed: a bitmap library asks its provider again. */
    public void notifyPlayerChanged() {
        if (bitmapProvider != null) {
            start();
        }
    }

    /** Size of the texture now shown; the stand-in draws no texture. */
    public void onTextureResize(float width, float height) {
    }

    public void onResume(Context context) {
    }

    public void onPause(Context context) {
    }

    public void onOrientationChanged(Context context) {
    }

    public void onDestroy() {
        destroyed = true;
        resetEyePick();
        plugins.clear();
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (ownSurfaceTexture != null && !(view instanceof TextureView)) {
            ownSurfaceTexture.release();
        }
        ownSurfaceTexture = null;
    }

    public void addPlugin(MDAbsPlugin plugin) {
        if (plugin != null) {
            plugins.add(plugin);
        }
    }

    public void removePlugin(MDAbsPlugin plugin) {
        if (plugin == null) {
            return;
        }
        plugins.remove(plugin);
        if (plugin == gazedView) {
            // The plane leaves the scene, and with it the gaze.
            resetEyePick();
        }
    }

    /** The most recently added View plane with this tag, or null. */
    public MDAbsView findViewByTag(String tag) {
        for (int i = plugins.size() - 1; i >= 0; i--) {
            MDAbsPlugin plugin = plugins.get(i);
            if (plugin instanceof MDAbsView && tag != null && tag.equals(((MDAbsView) plugin).getTag())) {
                return (MDAbsView) plugin;
            }
        }
        return null;
    }

    private boolean hasViewPlugin() {
        for (MDAbsPlugin plugin : plugins) {
            if (plugin instanceof MDAbsView) {
                return true;
            }
        }
        return false;
    }

    /**
     * Turns a point of the view into a gaze direction (in glasses mode each half of the view is one
     * eye) and hands it to the topmost View plane it meets; the plane gazed before gets an exit.
     */
    private void gazeAt(View v, float x, float y) {
        if (v.getWidth() == 0 || v.getHeight() == 0) {
            return;
        }
        float eyeWidth = displayMode == DISPLAY_MODE_GLASS ? v.getWidth() / 2f : v.getWidth();
        float eyeX = x >= eyeWidth ? x - eyeWidth : x;
        float dirX = (eyeX / eyeWidth * 2 - 1) * TAN_HALF_FOV_Y * eyeWidth / v.getHeight();
        float dirY = (1 - y / v.getHeight() * 2) * TAN_HALF_FOV_Y;
        MDAbsView hit = null;
        float[] point = null;
        for (int i = plugins.size() - 1; i >= 0 && hit == null; i--) {
            if (plugins.get(i) instanceof MDAbsView) {
                point = ((MDAbsView) plugins.get(i)).hitPoint(dirX, dirY);
                if (point != null) {
                    hit = (MDAbsView) plugins.get(i);
                }
            }
        }
        if (gazedView != null && gazedView != hit) {
            gazedView.gazeOut();
        }
        gazedView = hit;
        if (hit != null) {
            hit.gazeAt(point[0], point[1]);
        }
    }

    private void start() {
        if (bitmapProvider != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!destroyed) {
                        bitmapProvider.onProvideBitmap(new MD360BitmapTexture.Callback() {
                            @Override
                            public void texture(Bitmap bitmap) {
                                // Drawn by no renderer.
                            }

                            @Override
                            public int getMaxTextureSize() {
                                return MAX_TEXTURE_SIZE;
                            }
                        });
                    }
                }
            });
        }
        if (surfaceReadyCallback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!destroyed) {
                        surfaceReadyCallback.onSurfaceReady(createSurface());
                    }
                }
            });
        }
    }

    /**
     * A Surface on the TextureView's SurfaceTexture once it has one; otherwise on a new detached
     * SurfaceTexture, which a TextureView is given to show.
     */
    private Surface createSurface() {
        SurfaceTexture surfaceTexture = view instanceof TextureView ? ((TextureView) view).getSurfaceTexture() : null;
        if (surfaceTexture == null) {
            ownSurfaceTexture = new SurfaceTexture(false);
            surfaceTexture = ownSurfaceTexture;
            if (view instanceof TextureView) {
                ((TextureView) view).setSurfaceTexture(ownSurfaceTexture);
            }
        }
        surface = new Surface(surfaceTexture);
        return surface;
    }

    public static class Builder {
        private int displayMode = DISPLAY_MODE_NORMAL;
        private IBitmapProvider bitmapProvider;
        private IOnSurfaceReadyCallback surfaceReadyCallback;

        private Builder(Context context) {
        }

        public Builder displayMode(int displayMode) {
            this.displayMode = displayMode;
            return this;
        }

        /** The other modes and settings change nothing in a stand-in that draws nothing. */
        public Builder interactiveMode(int interactiveMode) {
            return this;
        }

        public Builder projectionMode(int projectionMode) {
            return this;
        }

        public Builder asBitmap(IBitmapProvider bitmapProvider) {
            this.bitmapProvider = bitmapProvider;
            return this;
        }

        public Builder asVideo(IOnSurfaceReadyCallback surfaceReadyCallback) {
            this.surfaceReadyCallback = surfaceReadyCallback;
            return this;
        }

        public Builder pinchEnabled(boolean pinchEnabled) {
            return this;
        }

        public Builder motionDelay(int motionDelay) {
            return this;
        }

        public Builder eyePickEnabled(boolean eyePickEnabled) {
            return this;
        }

        public Builder listenTouchPick(ITouchPickListener touchPickListener) {
            return this;
        }

        public Builder projectionFactory(IMDProjectionFactory projectionFactory) {
            return this;
        }

        public Builder barrelDistortionConfig(BarrelDistortionConfig barrelDistortionConfig) {
            return this;
        }

        public Builder directorFactory(MD360DirectorFactory directorFactory) {
            return this;
        }

        public Builder flingEnabled(boolean flingEnabled) {
            return this;
        }

        /** Builds on a GLSurfaceView or a TextureView (GLTextureView). */
        public MDVRLibrary build(View view) {
            MDVRLibrary library = new MDVRLibrary(this, view);
            library.start();
            return library;
        }
    }
}
