/*
 * Holds a title and a picture URL; the bluename accessors read and write title, and the blueimg
 * accessors read and write picurl.
 */
package com.lorvovel.community.entity.apply;

public class BlueDevice {
  String title;
  String picurl;

    public String getBluename() {
        return title;
    }

    public void setBluename(String bluename) {
        this.title = bluename;
    }

    public String getBlueimg() {
        return picurl;
    }

    public void setBlueimg(String blueimg) {
        this.picurl = blueimg;
    }
}
