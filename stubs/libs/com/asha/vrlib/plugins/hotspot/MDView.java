// Plain stand-in for the MD360 VR library (com.asha.vrlib) that draws nothing: the plain plane
// showing an Android View (see MDAbsView).
package com.asha.vrlib.plugins.hotspot;

import com.asha.vrlib.model.MDViewBuilder;

public class MDView extends MDAbsView {

    public MDView(MDViewBuilder builder) {
        super(builder);
    }
}
