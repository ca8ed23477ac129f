package com.lorvovel.community.entity.user;

/**
 * The user returned by the login, bind-phone and profile requests. Field names are the reply's
 * JSON keys. rawid is the id the app stores as "uid" and sends with every request.
 */
public class User {
    String phone;
    String email;
    String avatar;
    String nickname;
    String rawid;
    String access_token;
    String points;

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRawid() {
        return rawid;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getPoints() {
        return points;
    }
}
