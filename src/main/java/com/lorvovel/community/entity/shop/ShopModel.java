/*
 * Extends BaseModel with DefaulEntity and holds a list of Goods whose getter never returns null.
 */
package com.lorvovel.community.entity.shop;

import com.lorvovel.community.entity.BaseModel;
import com.lorvovel.community.entity.DefaulEntity;

import java.util.ArrayList;
import java.util.List;

public class ShopModel extends BaseModel<DefaulEntity> {

    List<Goods> entitylist;

    public List<Goods> getEntitylist() {
        // A null list yields a new empty ArrayList on each call. Adding to that result therefore
        // stores nothing in the model, and setEntitylist is needed to keep items.
        return entitylist==null?new ArrayList<Goods>():entitylist;
    }

    public void setEntitylist(List<Goods> entitylist) {
        this.entitylist = entitylist;
    }
}
