/*
 * Extends BaseModel, typed with MainDefaul, by adding a list of ImageResource entries that stays
 * null until setEntitylist is called.
 */
package com.lorvovel.community.entity.main;

import com.lorvovel.community.entity.BaseModel;
import com.lorvovel.community.entity.resource.ImageResource;

import java.util.List;

public class JsonMainIndex extends BaseModel<MainDefaul> {
    public List<ImageResource> getEntitylist() {
        return entitylist;
    }

    public void setEntitylist(List<ImageResource> entitylist) {
        this.entitylist = entitylist;
    }

    List<ImageResource> entitylist;
}
