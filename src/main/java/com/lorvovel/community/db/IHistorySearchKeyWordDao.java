/*
 * Contract for search history: record a keyword, and list recent keywords of one type.
 */
package com.lorvovel.community.db;

import com.lorvovel.community.entity.shop.HotKeyword;

import java.util.List;

public interface IHistorySearchKeyWordDao {

    void replace(HotKeyword hotKeyword);

    List<HotKeyword> query(int type);
}
