// Plain stand-in for the MD360 VR library (com.asha.vrlib) that draws nothing: the projection for
// side-by-side fish-eye pictures; it keeps the lens radius and direction it is made with.
package com.asha.vrlib.strategy.projection;

import com.asha.vrlib.common.MDDirection;

public class MultiFishEyeProjection extends AbsProjectionStrategy {

    private final float radius;
    private final MDDirection direction;

    public MultiFishEyeProjection(float radius, MDDirection direction) {
        this.radius = radius;
        this.direction = direction;
    }
}
