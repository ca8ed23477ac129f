package com.lorvovel.community.entity.user;

/**
 * Reply of WeChat's sns/userinfo request. errcode stays 0 when the reply carries none.
 */
public class WXUserInfo {
    int errcode;
    String nickname;
    String headimgurl;
    String openid;

    public int getErrcode() {
        return errcode;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getOpenid() {
        return openid;
    }
}
