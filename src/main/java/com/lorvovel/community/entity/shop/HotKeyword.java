package com.lorvovel.community.entity.shop;

/**
 * A search keyword: a hot word from the server, or a history entry with the
 * HistorySearchKeyWordDao type code it was searched under. type is -1 when no type is set.
 */
public class HotKeyword {
    String keyword;
    int type = -1;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
