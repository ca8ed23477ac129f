/*
 * Extends BaseModel, typed with DefaulEntity, by adding a list of Apply entries that stays null
 * until it is set.
 */
package com.lorvovel.community.entity.apply;

import com.lorvovel.community.entity.BaseModel;
import com.lorvovel.community.entity.DefaulEntity;

import java.util.List;

public class JsonApply extends BaseModel<DefaulEntity>{
    public List<Apply> getEntitylist() {
        return entitylist;
    }

    public void setEntitylist(List<Apply> entitylist) {
        this.entitylist = entitylist;
    }

    List<Apply> entitylist;
}
