/*
 * Holds one OkHttpClient created at class load and shared by every caller.
 */
package com.lorvovel.community.net;

import okhttp3.OkHttpClient;

public class OkHttp3 {
    private static OkHttpClient client = new OkHttpClient();

    public static OkHttpClient getClient() {
        return client;
    }

}
