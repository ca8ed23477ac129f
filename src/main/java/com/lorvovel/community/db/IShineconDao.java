/*
 * Contract for storing Apply records keyed by a model id string. It covers insert, a
 * table-existence check, full and filtered queries (by type id, games, install candidates),
 * updates for download completion, attention, the install flag, open count and sizes, and single
 * or bulk delete and update.
 */
package com.lorvovel.community.db;

import com.lorvovel.community.entity.apply.Apply;

import java.util.List;

public interface IShineconDao {

    public void insert(Apply apply);

    public boolean tabIsExist();

    public List<Apply> queryAll();

    void downloadComple(String modelId);

    public void attention(String modID);

    public void updateisInstallStatus(String modId, String isInstall);// 0不可安装，1可安装

    public void open(Apply apply); // 点击打开次数

    public void resetOpenCount(String modId);

    public void updateSoftSize(Apply apply);

    public Apply queryItem(String modId);

    public List<Apply> queryItems(String typeId);

    public List<Apply> queryGameItems();

    public void deleteItems(List<String> modIds);
    public void deleteItem(String mid);
    public void updateItems(List<Apply> applies);

    public void updateItemDownSize(Apply apply);

    public List<Apply> queryAllForInstall();

    public boolean hasAttention(String id);
}
