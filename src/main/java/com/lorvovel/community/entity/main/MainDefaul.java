/*
 * Adds a list of MainIndexAttribute items to DefaulEntity; the list stays null until
 * setAttributelist is called.
 */
package com.lorvovel.community.entity.main;

import com.lorvovel.community.entity.DefaulEntity;

import java.util.List;

public class MainDefaul extends DefaulEntity{
    List<MainIndexAttribute> attributelist;

    public List<MainIndexAttribute> getAttributelist() {
        return attributelist;
    }

    public void setAttributelist(List<MainIndexAttribute> attributelist) {
        this.attributelist = attributelist;
    }
}
