package com.lorvovel.community.entity.apply;

import java.util.List;

/**
 * The "data" object of the api/play list replies: the apps of one page with the url prefixes of
 * their pictures, the link to more, the page numbers, the home list's ordering flag and the
 * category the list belongs to.
 */
public class JsonApplyEntity {
    List<Apply> entitylist;
    String picurlprefix;
    String imgurlprefix;
    String moreurl;
    int page;
    int sumpage;
    /**
     * 1 puts the apps that are not installed first (home list).
     */
    int desc;
    String category_id;
    String category_title;

    public List<Apply> getEntitylist() {
        return entitylist;
    }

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

    public int getDesc() {
        return desc;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getCategory_title() {
        return category_title;
    }
}
