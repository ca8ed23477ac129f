// Stand-in for the Baidu ad SDK's NativeErrorCode: why a native ad request failed. The stand-in SDK
// fills no ad, so it only ever reports LOAD_AD_FAILED.
package com.baidu.mobad.feeds;

public enum NativeErrorCode {
    LOAD_AD_FAILED
}
