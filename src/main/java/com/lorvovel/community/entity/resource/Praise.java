/*
 * Carries one praisenum value, kept as a string, with a plain getter and setter.
 */
package com.lorvovel.community.entity.resource;

public class Praise {

    String praisenum;

    public String getPraisenum() {
        return praisenum;
    }

    public void setPraisenum(String praisenum) {
        this.praisenum = praisenum;
    }
}
