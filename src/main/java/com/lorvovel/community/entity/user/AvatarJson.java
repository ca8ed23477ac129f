/*
 * Holds one page of Avatar items together with paging values: page, sumpage, count, moreurl, two
 * URL prefixes and desc. No field is initialised, so entitylist is null and the ints are 0 until
 * set. No method checks page, sumpage and count against each other.
 */
package com.lorvovel.community.entity.user;

import java.util.List;

public class AvatarJson {
    String picurlprefix;

    int page;

    List<Avatar> entitylist;

    int sumpage;

    int count;

    String moreurl;

    String imgurlprefix;

    int desc;

    /**
     * Returns the stored list itself, which may be null when it was never set. Callers must check
     * before iterating.
     */
    public List<Avatar> getEntitylist() {
        return entitylist;
    }

    public void setEntitylist(List<Avatar> entitylist) {
        this.entitylist = entitylist;
    }

    public String getPicurlprefix() {
        return picurlprefix;
    }

    public void setPicurlprefix(String picurlprefix) {
        this.picurlprefix = picurlprefix;
    }

    public int getSumpage() {
        return sumpage;
    }

    public void setSumpage(int sumpage) {
        this.sumpage = sumpage;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getMoreurl() {
        return moreurl;
    }

    public void setMoreurl(String moreurl) {
        this.moreurl = moreurl;
    }

    public String getImgurlprefix() {
        return imgurlprefix;
    }

    public void setImgurlprefix(String imgurlprefix) {
        this.imgurlprefix = imgurlprefix;
    }

    public int getDesc() {
        return desc;
    }

    public void setDesc(int desc) {
        this.desc = desc;
    }
}
