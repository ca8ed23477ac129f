package com.lorvovel.community.entity.resource;

/**
 * A video the web page asks the app to play, parsed with Gson from the page's JSON: its title,
 * the address of the video and whether the player shows its ad.
 */
public class Video {

    String title;

    String url;

    boolean palyAdd;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isPalyAdd() {
        return palyAdd;
    }
}
