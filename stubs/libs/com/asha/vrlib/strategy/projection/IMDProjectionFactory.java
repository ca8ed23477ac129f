// Plain stand-in for the MD360 VR library (com.asha.vrlib) that draws nothing: makes the projection of
// a custom projection mode. The stand-in library only keeps the factory it is given.
package com.asha.vrlib.strategy.projection;

public interface IMDProjectionFactory {
    AbsProjectionStrategy createStrategy(int mode);
}
