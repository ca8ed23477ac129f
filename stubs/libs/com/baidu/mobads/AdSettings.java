// Stand-in for the Baidu ad SDK's AdSettings: SDK-wide switches. The stand-in SDK requests no ads,
// so the setting is only kept.
package com.baidu.mobads;

public class AdSettings {

    private static boolean supportHttps;

    public static void setSupportHttps(boolean support) {
        supportHttps = support;
    }
}
