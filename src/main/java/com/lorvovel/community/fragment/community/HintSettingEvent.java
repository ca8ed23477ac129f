/*
 * Pairs a Boolean start flag with a string in one value.
 */
package com.lorvovel.community.fragment.community;

class HintSettingEvent {
    String mString;
    Boolean start;
    public HintSettingEvent(Boolean start,String s) {
        this.start = start;
        mString=s;
    }
}
