// Plain stand-in for the MD360 VR library (com.asha.vrlib) that draws nothing: a position that can be
// changed, from any thread. The rotation matrix is kept; the stand-in draws no rotated plane.
package com.asha.vrlib.model.position;

import com.asha.vrlib.model.MDPosition;

public class MDMutablePosition extends MDPosition {

    private volatile float x;
    private volatile float y;
    private volatile float z;
    private float[] rotationMatrix;

    public MDMutablePosition setX(float x) {
        this.x = x;
        return this;
    }

    public MDMutablePosition setY(float y) {
        this.y = y;
        return this;
    }

    public MDMutablePosition setZ(float z) {
        this.z = z;
        return this;
    }

    public synchronized MDMutablePosition setRotationMatrix(float[] rotationMatrix) {
        this.rotationMatrix = rotationMatrix == null ? null : rotationMatrix.clone();
        return this;
    }

    @Override
    public float getX() {
        return x;
    }

    @Override
    public float getY() {
        return y;
    }

    @Override
    public float getZ() {
        return z;
    }
}
