/*
 * Carries one ClipVideoBean in a final public field as a single event object.
 */
package com.lorvovel.community.fragment.video;

public class ClickCollectEvent {
    public final ClipVideoBean mClipVideoBean;

    public ClickCollectEvent(ClipVideoBean clipVideoBean) {
        mClipVideoBean = clipVideoBean;
    }
}
