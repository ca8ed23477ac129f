package com.lorvovel.community.entity.shop;

/**
 * One goods entry of the mall lists. money is a decimal string such as "12.50"; weburl is the page
 * that sells it.
 */
public class Goods {
    String id;
    String title;
    String info;
    String tagname;
    String incocolor;
    String money;
    String picurl;
    String weburl;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getInfo() {
        return info;
    }

    public String getTagname() {
        return tagname;
    }

    public String getIncocolor() {
        return incocolor;
    }

    public String getMoney() {
        return money;
    }

    public String getPicurl() {
        return picurl;
    }

    public String getWeburl() {
        return weburl;
    }
}
