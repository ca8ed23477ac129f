// Plain stand-in for the MD360 VR library (com.asha.vrlib) that draws nothing: a hotspot, as touch and
// eye picks name it.
package com.asha.vrlib.plugins.hotspot;

public interface IMDHotspot {
}
