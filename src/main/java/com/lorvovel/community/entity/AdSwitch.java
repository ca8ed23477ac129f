/*
 * A serializable holder for advertisement display settings: an ad type, a whole-number seconds
 * value, and five strings for close-button, image URL prefix and download image/button settings.
 * Each is read and written through plain getters and setters with no checks.
 */
package com.lorvovel.community.entity;

import java.io.Serializable;

/**
 * 广告类
 *
 */
public class AdSwitch implements Serializable {
    /**
     * Fields are package-private and start as null (0 for second); nothing here converts or
     * validates them, so callers must handle null strings themselves.
     */
    String adType;
    int second;

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public String getCloseAdBut() {
        return closeAdBut;
    }

    public void setCloseAdBut(String closeAdBut) {
        this.closeAdBut = closeAdBut;
    }

    public String getCloseAdButHideOrShow() {
        return closeAdButHideOrShow;
    }

    public void setCloseAdButHideOrShow(String closeAdButHideOrShow) {
        this.closeAdButHideOrShow = closeAdButHideOrShow;
    }

    String closeAdBut;
    String closeAdButHideOrShow;
    String picurlprefix;

    public String getPicurlprefix() {
        return picurlprefix;
    }

    public void setPicurlprefix(String picurlprefix) {
        this.picurlprefix = picurlprefix;
    }

    public String getIsDownImg() {
        return isDownImg;
    }

    public void setIsDownImg(String isDownImg) {
        this.isDownImg = isDownImg;
    }

    public String getIsDownBtn() {
        return isDownBtn;
    }

    public void setIsDownBtn(String isDownBtn) {
        this.isDownBtn = isDownBtn;
    }

    String isDownImg;
    String isDownBtn;
}
