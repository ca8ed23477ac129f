// Plain stand-in for the MD360 VR library (com.asha.vrlib) that draws nothing: the camera update the
// real library animates. The stand-in has no camera to move, so it carries nothing.
package com.asha.vrlib;

public class MDDirectorCamUpdate {
}
