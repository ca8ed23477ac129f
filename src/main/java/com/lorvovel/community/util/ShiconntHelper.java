/*
 * Exposes two native methods that return strings; SoUtil calls them after loading its native
 * library.
 */
package com.lorvovel.community.util;

public class ShiconntHelper {

    public static native String getAppSecretan();

    public static native String getAppId();

}
