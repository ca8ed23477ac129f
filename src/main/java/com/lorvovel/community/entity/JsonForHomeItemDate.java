/*
 * Wraps a page of item results together with count and page-total strings.
 */
package com.lorvovel.community.entity;

import java.util.ArrayList;
import java.util.List;

public class JsonForHomeItemDate {


    List<ItemModel> res;
    String count, sumpage;

    /**
     * Returns a new empty list when res is null, so callers can iterate without a null check;
     * items added to that temporary list are not stored in res.
     */
    public List<ItemModel> getRes() {
        if (res == null) {
            List<ItemModel> tempList = new ArrayList<ItemModel>();
            return tempList;
        } else {
            return res;
        }
    }

    public void setRes(List<ItemModel> res) {
        this.res = res;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getSumpage() {
        return sumpage;
    }

    public void setSumpage(String sumpage) {
        this.sumpage = sumpage;
    }
}
