// Plain stand-in for the MD360 VR library (com.asha.vrlib) that draws nothing: the ray of a touch pick.
// The stand-in reports no touch picks, so it carries nothing.
package com.asha.vrlib.model;

public class MDRay {
}
