package com.lorvovel.community.server;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Backend stand-in: one request as the server saw it. The app sends form posts
 * (application/x-www-form-urlencoded) and GETs; query and body fields are merged into
 * {@link #params} (a body field wins over a query field of the same name).
 */
public class Request {
    public final long time = System.currentTimeMillis();
    public final String method;
    /** Absolute URL, e.g. http://api.example/api/play/footertab (the app reaches us as a proxy). */
    public final String url;
    public final String host;
    /** URL path, e.g. /api/play/footertab. */
    public final String path;
    public final Map<String, String> params;
    public final Map<String, String> headers;
    /** Registry key this request was dispatched on ("play/footertab", "countapi.openappcount"), or null. */
    String key;
    int status;

    Request(String method, String url, String host, String path, Map<String, String> params,
            Map<String, String> headers) {
        this.method = method;
        this.url = url;
        this.host = host;
        this.path = path;
        this.params = Collections.unmodifiableMap(params);
        this.headers = Collections.unmodifiableMap(headers);
    }

    public String key() {
        return key;
    }

    /** HTTP status the server answered with. */
    public int status() {
        return status;
    }

    /** The field's value, or null when absent. */
    public String param(String name) {
        return params.get(name);
    }

    /** The field's value, or def when absent or empty. */
    public String param(String name, String def) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? def : v;
    }

    public int intParam(String name, int def) {
        try {
            return Integer.parseInt(param(name, "").trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Who sent it: uid when logged in, else IMEI, else the device token. */
    public String client() {
        return param("uid", param("IMEI", param("devicetoken", "")));
    }

    /** Parses a=1&b=2 (URL-encoded) into map. */
    static void parseForm(String text, Map<String, String> map) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    static Map<String, String> newParams() {
        return new LinkedHashMap<>();
    }

    @Override
    public String toString() {
        return method + " " + url + " " + params + (status != 0 ? " -> " + status : "");
    }
}
