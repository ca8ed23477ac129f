// Plain stand-in for the MD360 VR library (com.asha.vrlib) that draws nothing: the lens (barrel)
// distortion settings for glasses mode, kept as set.
package com.asha.vrlib.model;

public class BarrelDistortionConfig {

    private boolean defaultEnabled;
    private float scale = 1.0f;
    private double paramB;

    public BarrelDistortionConfig setDefaultEnabled(boolean defaultEnabled) {
        this.defaultEnabled = defaultEnabled;
        return this;
    }

    public BarrelDistortionConfig setScale(float scale) {
        this.scale = scale;
        return this;
    }

    public BarrelDistortionConfig setParamB(double paramB) {
        this.paramB = paramB;
        return this;
    }
}
