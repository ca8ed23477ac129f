// Plain stand-in for the MD360 VR library (com.asha.vrlib) that draws nothing: where a plugin sits in
// the scene, in metres, the camera at the origin looking down -z.
package com.asha.vrlib.model;

import com.asha.vrlib.model.position.MDMutablePosition;

public abstract class MDPosition {

    public static MDMutablePosition newInstance() {
        return new MDMutablePosition();
    }

    public abstract float getX();

    public abstract float getY();

    public abstract float getZ();
}
