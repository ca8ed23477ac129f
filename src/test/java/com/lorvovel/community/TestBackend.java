package com.lorvovel.community;

import com.lorvovel.community.server.BackendServer;

/**
 * Starts the backend stand-in once per JVM and makes it the HTTP proxy, so the app's requests to
 * http://api.example/… reach it.
 */
public final class TestBackend {
    private static BackendServer server;

    private TestBackend() {
    }

    public static synchronized BackendServer get() {
        if (server == null) {
            try {
                BackendServer s = new BackendServer();
                int port = s.start();
                System.setProperty("http.proxyHost", "127.0.0.1");
                System.setProperty("http.proxyPort", String.valueOf(port));
                server = s;
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }
}
