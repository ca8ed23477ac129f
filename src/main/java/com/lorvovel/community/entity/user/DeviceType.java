package com.lorvovel.community.entity.user;

/**
 * One device type of the bluelist reply. picurl and picurlwhite are relative to the page's
 * picurlprefix, memo is the pairing instruction HTML and weburl the shop page. select is only the
 * list choice.
 */
public class DeviceType {
    String id;
    String title;
    String picurl;
    String picurlwhite;
    String memo;
    String weburl;
    boolean select;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPicurl() {
        return picurl;
    }

    public String getPicurlwhite() {
        return picurlwhite;
    }

    public String getMemo() {
        return memo;
    }

    public String getWeburl() {
        return weburl;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
