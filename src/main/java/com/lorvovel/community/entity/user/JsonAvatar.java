/*
 * Extends BaseModel with DefaulEntity and adds a list of Avatar items. getEntitylist returns null
 * when the list was never set.
 */
package com.lorvovel.community.entity.user;

import com.lorvovel.community.entity.BaseModel;
import com.lorvovel.community.entity.DefaulEntity;

import java.util.List;

public class JsonAvatar extends BaseModel<DefaulEntity> {

    List<Avatar> entitylist;

    public List<Avatar> getEntitylist() {
        return entitylist;
    }

    public void setEntitylist(List<Avatar> entitylist) {
        this.entitylist = entitylist;
    }
}
