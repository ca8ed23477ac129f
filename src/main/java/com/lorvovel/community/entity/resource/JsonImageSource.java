/*
 * Extends BaseModel with DefaulEntity and adds a list of ImageResource items. getEntitylist
 * returns null when the list was never set.
 */
package com.lorvovel.community.entity.resource;

import com.lorvovel.community.entity.BaseModel;
import com.lorvovel.community.entity.DefaulEntity;

import java.util.List;

public class JsonImageSource extends BaseModel<DefaulEntity> {
    List<ImageResource> entitylist;

    public List<ImageResource> getEntitylist() {
        return entitylist;
    }

    public void setEntitylist(List<ImageResource> entitylist) {
        this.entitylist = entitylist;
    }
}
