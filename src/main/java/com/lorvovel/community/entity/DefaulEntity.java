package com.lorvovel.community.entity;

/**
 * The paging part of list replies: url prefixes of pictures and images, the link to more, and the
 * current and total page numbers.
 */
public class DefaulEntity {

    String picurlprefix;

    String imgurlprefix;

    String moreurl;

    int page;

    int sumpage;

    public String getPicurlprefix() {
        return picurlprefix;
    }

    public String getImgurlprefix() {
        return imgurlprefix;
    }

    public String getMoreurl() {
        return moreurl;
    }

    public int getPage() {
        return page;
    }

    public int getSumpage() {
        return sumpage;
    }
}
