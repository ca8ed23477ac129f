// Plain stand-in for the MD360 VR library (com.asha.vrlib) that draws nothing: an eye-pick hit. The
// stand-in has no gaze to follow, so it never reports one.
package com.asha.vrlib.model;

public class MDHitEvent {
}
