package com.lorvovel.community.entity.user;

/**
 * A preset avatar image; picurl is relative to the page's picurlprefix. select is only the grid
 * choice.
 */
public class Avatar {
    String picurl;
    boolean select;

    public String getPicurl() {
        return picurl;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
