package com.lorvovel.community.entity;

/**
 * The shop switch: shop 1 turns the shop on, with its title and url.
 */
public class Swtich {

    int shop;

    String title;

    String url;

    public int getShop() {
        return shop;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
