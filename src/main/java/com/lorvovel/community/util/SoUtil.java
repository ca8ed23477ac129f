/*
 * Loads the native library "shineconnt-lib" when the class is first used, then forwards both
 * getters to ShiconntHelper's native methods.
 */
package com.lorvovel.community.util;

public class SoUtil {

    static {
        System.loadLibrary("shineconnt-lib");
    }

    public static String getAppId() {
        return ShiconntHelper.getAppId();
    }

    public static String getAppSecretan() {
        return ShiconntHelper.getAppSecretan();
    }
}
