// Plain stand-in for the MD360 VR library (com.asha.vrlib) that draws nothing: anything added to the
// scene with MDVRLibrary.addPlugin.
package com.asha.vrlib.plugins;

public abstract class MDAbsPlugin {
}
