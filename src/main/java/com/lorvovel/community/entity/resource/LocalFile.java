package com.lorvovel.community.entity.resource;

/**
 * A picture or video on the device, as listed by the local media grid. imgurl is the file's
 * absolute path: it is both the thumbnail source and what the players open.
 */
public class LocalFile {

    String imgurl;

    String name;

    boolean video;

    public LocalFile(String imgurl, String name, boolean video) {
        this.imgurl = imgurl;
        this.name = name;
        this.video = video;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getName() {
        return name;
    }

    public boolean isVideo() {
        return video;
    }
}
