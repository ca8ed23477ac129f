// Plain stand-in for the MD360 VR library (com.asha.vrlib) that draws nothing: a direction, as the
// fish-eye projection's layout.
package com.asha.vrlib.common;

public enum MDDirection {
    HORIZONTAL, VERTICAL
}
