// Plain stand-in for the MD360 VR library (com.asha.vrlib) that draws nothing: a projection (the shape
// the picture is mapped on). The stand-in maps nothing.
package com.asha.vrlib.strategy.projection;

public abstract class AbsProjectionStrategy {
}
