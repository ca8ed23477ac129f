// Plain stand-in for the MD360 VR library (com.asha.vrlib) that draws nothing: the camera of one eye.
// The stand-in keeps the pitch it is built with; no scene is drawn through it.
package com.asha.vrlib;

public class MD360Director {

    private final float pitch;

    private MD360Director(Builder builder) {
        this.pitch = builder.pitch;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private float pitch;

        public Builder setPitch(float pitch) {
            this.pitch = pitch;
            return this;
        }

        public MD360Director build() {
            return new MD360Director(this);
        }
    }
}
