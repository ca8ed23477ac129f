/*
 * Callback that reports the end of web page loading with an integer error code.
 */
package com.lorvovel.community.lisenter;

public interface WebLoadingFinisLisenter {
    void finishLoading(int errorCode);
}
