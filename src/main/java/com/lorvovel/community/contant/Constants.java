package com.lorvovel.community.contant;

/**
 * Server addresses and shared-preference key names used across the app.
 */
public class Constants {

    /** Base of the server, ending with "/". */
    public static final String cnServerurl = "http://api.example/";

    /** Requests carrying m and act (postMap), for Chinese-speaking regions and for the rest. */
    public static final String apiServerUrl = "http://api.example/app/api/cn";
    public static final String apiServerUrlEn = "http://api.example/app/api/en";

    /** Usage statistics (postStaticsMap); kept apart from apiServerUrl so failures stay silent. */
    public static final String apiStaticsServerUrlCN = "http://api.example/statics/cn";
    public static final String apiStaticsServerUrlEN = "http://api.example/statics/en";

    /** Base of relative image paths, ending with "/". */
    public static final String apiserverimgurl = "http://api.example/images/";

    /** Shared-preference keys of the logged-in user. */
    public static final String USERID = "user_id";
    public static final String NICKNAME = "user_nickname";
    public static final String AVATAR = "user_avatar";
    public static final String TOKEN = "user_token";
    public static final String PASSWORD = "user_password";
}
