package com.lorvovel.community.util.play;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Detects knocks on the phone from the accelerometer: a knock is a short jolt whose change in
 * acceleration passes a threshold. Knocks that follow each other within KNOCK_WINDOW_MS form one
 * series; when the series ends, knockDetected gets how many knocks it had (2 for a double knock).
 * When built with an Activity, listening pauses and resumes with it and stops when it is destroyed.
 */
public abstract class KnockDetector implements SensorEventListener {

    /** Change in acceleration (m/s²) between two samples that counts as a knock. */
    private static final float KNOCK_THRESHOLD = 6f;
    /** Samples closer than this to the last knock belong to the same jolt. */
    private static final long DEBOUNCE_MS = 120;
    /** Longest pause between two knocks of one series. */
    private static final long KNOCK_WINDOW_MS = 600;

    private final Context context;
    private final SensorManager sensorManager;
    private final Sensor accelerometer;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private float lastX, lastY, lastZ;
    private boolean hasLast;
    private long lastKnockTime;
    private int knockCount;
    private boolean listening;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    private final Runnable seriesEnd = new Runnable() {
        @Override
        public void run() {
            int count = knockCount;
            knockCount = 0;
            if (count > 0) {
                knockDetected(count);
            }
        }
    };

    public KnockDetector(Context context) {
        this.context = context;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager != null ? sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) : null;
    }

    /**
     * Called on the main thread when a series of knocks ends.
     */
    protected abstract void knockDetected(int knockCount);

    /**
     * Starts listening. With an Activity context it also follows that activity's lifecycle.
     */
    public void init() {
        register();
        if (context instanceof Activity && lifecycleCallbacks == null) {
            final Activity activity = (Activity) context;
            lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityResumed(Activity a) {
                    if (a == activity) {
                        register();
                    }
                }

                @Override
                public void onActivityPaused(Activity a) {
                    if (a == activity) {
                        unregister();
                    }
                }

                @Override
                public void onActivityDestroyed(Activity a) {
                    if (a == activity) {
                        stop();
                    }
                }

                @Override
                public void onActivityCreated(Activity a, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity a) {
                }

                @Override
                public void onActivityStopped(Activity a) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity a, Bundle outState) {
                }
            };
            activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    /**
     * Stops listening for good.
     */
    public void stop() {
        unregister();
        handler.removeCallbacks(seriesEnd);
        knockCount = 0;
        if (lifecycleCallbacks != null) {
            ((Activity) context).getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            lifecycleCallbacks = null;
        }
    }

    private void register() {
        if (!listening && accelerometer != null) {
            hasLast = false;
            listening = sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    private void unregister() {
        if (listening) {
            sensorManager.unregisterListener(this);
            listening = false;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        if (hasLast) {
            float dx = x - lastX;
            float dy = y - lastY;
            float dz = z - lastZ;
            float change = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
            long now = System.currentTimeMillis();
            if (change > KNOCK_THRESHOLD && now - lastKnockTime > DEBOUNCE_MS) {
                lastKnockTime = now;
                knockCount++;
                handler.removeCallbacks(seriesEnd);
                handler.postDelayed(seriesEnd, KNOCK_WINDOW_MS);
            }
        }
        lastX = x;
        lastY = y;
        lastZ = z;
        hasLast = true;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
