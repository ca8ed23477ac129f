package com.lorvovel.community.entity.main;

/**
 * A category of the home page: its name and id.
 */
public class MainIndexAttribute {

    String attribute;

    int attributeid;

    public MainIndexAttribute(String attribute, int attributeid) {
        this.attribute = attribute;
        this.attributeid = attributeid;
    }

    public String getAttribute() {
        return attribute;
    }

    public int getAttributeid() {
        return attributeid;
    }
}
