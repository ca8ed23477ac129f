/*
 * Reports connectivity from ConnectivityManager's active network. getActiveInfo fetches that
 * network, and each public method treats null or a network that is not yet connected as no
 * network. A connected network is then classified by its type and, for mobile, by its radio
 * subtype.
 */
package com.lorvovel.community.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network state: whether there is a connection, its type number and its name.
 */
public class NetWorkUtil {

    /**
     * Gets the system service through the application context. Returns null when the context or
     * the service is missing or when there is no active network, and callers read null as offline.
     */
    private static NetworkInfo getActiveInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        return cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveInfo(context);
        // A network that exists but is still connecting counts as not connected.
        return info != null && info.isConnected();
    }

    /**
     * 0 when there is no network, 1 (ConnectivityManager.TYPE_WIFI) on Wi-Fi, 2 on mobile data
     * and 3 on any other connection.
     */
    public static int getAPNType(Context context) {
        NetworkInfo info = getActiveInfo(context);
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Mobile is mapped to 2 rather than TYPE_MOBILE (0), because 0 is already used to mean no
        // network.
        int type = info.getType();
        if (type == ConnectivityManager.TYPE_WIFI) {
            return ConnectivityManager.TYPE_WIFI;
        }
        if (type == ConnectivityManager.TYPE_MOBILE) {
            return 2;
        }
        return 3;
    }

    /**
     * "none", "wifi", "2g", "3g", "4g", "mobile" or "other"; never null.
     */
    public static String getNetType(Context context) {
        NetworkInfo info = getActiveInfo(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        int type = info.getType();
        if (type == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Ethernet, Bluetooth and any other non-mobile type end here as "other".
        if (type != ConnectivityManager.TYPE_MOBILE) {
            return "other";
        }
        // The radio subtype decides the generation; any subtype not listed, including an unknown
        // one, falls through to "mobile".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            default:
                return "mobile";
        }
    }
}
