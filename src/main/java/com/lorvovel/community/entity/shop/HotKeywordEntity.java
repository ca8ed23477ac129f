package com.lorvovel.community.entity.shop;

import java.util.List;

/**
 * A whole hot-word reply of the api/play style, {ret, data:[{keyword}]}: the words in rank order.
 */
public class HotKeywordEntity {
    List<HotKeyword> data;

    public List<HotKeyword> getData() {
        return data;
    }
}
