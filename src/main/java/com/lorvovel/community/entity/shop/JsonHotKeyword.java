/*
 * Extends BaseModel with DefaulEntity and adds a list of HotKeyword items. getEntitylist hands
 * back whatever was set, null included.
 */
package com.lorvovel.community.entity.shop;

import com.lorvovel.community.entity.BaseModel;
import com.lorvovel.community.entity.DefaulEntity;

import java.util.List;

public class JsonHotKeyword extends BaseModel<DefaulEntity> {
    List<HotKeyword> entitylist;

    public List<HotKeyword> getEntitylist() {
        return entitylist;
    }

    public void setEntitylist(List<HotKeyword> entitylist) {
        this.entitylist = entitylist;
    }
}
