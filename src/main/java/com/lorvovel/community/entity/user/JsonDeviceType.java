/*
 * Extends BaseModel with DefaulEntity and adds a list of DeviceType items. getEntitylist returns
 * null when the list was never set.
 */
package com.lorvovel.community.entity.user;

import com.lorvovel.community.entity.BaseModel;
import com.lorvovel.community.entity.DefaulEntity;

import java.util.List;

public class JsonDeviceType extends BaseModel<DefaulEntity> {

    List<DeviceType>  entitylist;

    public List<DeviceType> getEntitylist() {
        return entitylist;
    }

    public void setEntitylist(List<DeviceType> entitylist) {
        this.entitylist = entitylist;
    }
}
