/*
 * Holds the current user's login data in a shared instance that is created on first use; instances
 * can also be created directly. reset gives every field its logged-out value, and copy overwrites
 * all fields from another instance. Login state depends only on whether uid is empty.
 */
package com.lorvovel.community.fragment.video;

import android.text.TextUtils;

public class LoginUserInfo {
    private static LoginUserInfo instance;
    private String uid;//用户UID
    private String login_type;//登录类型
    private String nickname;//昵称
    private String access_token;//access token
    private String refresh_token;//refresh token
    private String avatar;//头像
    private long coins; //金币

    public LoginUserInfo() {
        reset();
    }

    /**
     * Created on the first call and returned on every later call.
     */
    public static LoginUserInfo getInstance() {
        if (instance == null) {
            instance = new LoginUserInfo();
        }
        return instance;
    }

    /**
     * The constructor calls this, so a new instance starts logged out, with login type "third" and
     * zero coins.
     */
    public void reset() {
        uid = "";
        login_type = "third";
        nickname = "";
        access_token = "";
        refresh_token = "";
        avatar = "";
        coins = 0;
    }

    /**
     * Copies each field through the other instance's getters, so info must not be null.
     */
    public void copy(LoginUserInfo info) {
        uid = info.getUid();
        login_type = info.getLoginType();
        nickname = info.getName();
        access_token = info.getAccessToken();
        refresh_token = info.getRefreshToken();
        avatar = info.getAvatar();
        coins = info.getCoins();
    }

    /**
     * A null or empty uid counts as logged out. Any non-empty uid counts as logged in, even when
     * the tokens are empty.
     */
    public boolean getLoginState() {
        if (TextUtils.isEmpty(uid)) {
            return false;
        }

        return true;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getLoginType() {
        return login_type;
    }

    public void setLoginType(String login_type) {
        this.login_type = login_type;
    }

    public String getName() {
        return nickname;
    }

    public void setName(String nickname) {
        this.nickname = nickname;
    }

    public String getAccessToken() {
        return access_token;
    }

    public void setAccessToken(String access_token) {
        this.access_token = access_token;
    }

    public String getRefreshToken() {
        return this.refresh_token;
    }

    public void setRefreshToken(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String pavatar) {
        this.avatar = pavatar;
    }

    public long getCoins() {
        return coins;
    }

    public void setCoins(long pcoin) {
        this.coins = pcoin;
    }

    /**
     * Lists every field, including both tokens and the coin count.
     */
    @Override
    public String toString() {
        return "LoginUserInfo{" +
                "access_token='" + access_token + '\'' +
                ", uid='" + uid + '\'' +
                ", login_type='" + login_type + '\'' +
                ", nickname='" + nickname + '\'' +
                ", refresh_token='" + refresh_token + '\'' +
                ", avatar='" + avatar + '\'' +
                ", coins=" + coins +
                '}';
    }
}
