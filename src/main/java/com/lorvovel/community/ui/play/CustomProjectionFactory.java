/*
 * Maps a projection mode id to a projection strategy from the vr library. Only the one custom id
 * yields a vertical multi fish-eye projection; any other mode returns null.
 */
package com.lorvovel.community.ui.play;

import com.asha.vrlib.common.MDDirection;
import com.asha.vrlib.strategy.projection.AbsProjectionStrategy;
import com.asha.vrlib.strategy.projection.IMDProjectionFactory;
import com.asha.vrlib.strategy.projection.MultiFishEyeProjection;

public class CustomProjectionFactory implements IMDProjectionFactory {

    /**
     * This is the mode id that createStrategy recognises; any other value passed there gets null
     * back.
     */
    public static final int CUSTOM_PROJECTION_FISH_EYE_RADIUS_VERTICAL = 9611;

    @Override
    public AbsProjectionStrategy createStrategy(int mode) {

        AbsProjectionStrategy projection = null;
        switch (mode){
            case CUSTOM_PROJECTION_FISH_EYE_RADIUS_VERTICAL:
                projection = new MultiFishEyeProjection(0.745f, MDDirection.VERTICAL);
                break;
        }

        return projection;
    }
}
