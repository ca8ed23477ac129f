/*
 * Field names mirror the reply's JSON keys; the token and the openid together identify the WeChat
 * user.
 */
package com.lorvovel.community.entity.user;

/**
 * Reply of WeChat's sns/oauth2/access_token request.
 */
public class WXAccessToken {
    String access_token;
    String openid;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }
}
