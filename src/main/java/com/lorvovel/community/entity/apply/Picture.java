/*
 * Holds a single picture string, with one getter and one setter.
 */
package com.lorvovel.community.entity.apply;

public class Picture {
    String pic;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
