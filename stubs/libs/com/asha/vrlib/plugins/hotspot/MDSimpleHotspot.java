// Plain stand-in for the MD360 VR library (com.asha.vrlib) that draws nothing: an image hotspot made
// from an MDHotspotBuilder. The stand-in loads and draws no image.
package com.asha.vrlib.plugins.hotspot;

import com.asha.vrlib.model.MDHotspotBuilder;

public class MDSimpleHotspot extends MDAbsHotspot {

    public MDSimpleHotspot(MDHotspotBuilder builder) {
        super(builder.tag, builder.width, builder.height, builder.position);
    }
}
