/*
 * Holds one search result, with all five values set once in the constructor and id, title and
 * poster read back through getters.
 */
package com.lorvovel.community.fragment.video;

/**
 * One search hit: the server's {id, title, poster, star, quality} entry.
 */
public class SearchResultBean {
    private String id;
    private String title;
    private String poster;
    private String star;
    private String quality;

    /**
     * Values are kept exactly as passed, nulls included.
     */
    public SearchResultBean(String id, String title, String poster, String star, String quality) {
        this.id = id;
        this.title = title;
        this.poster = poster;
        this.star = star;
        this.quality = quality;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPoster() {
        return poster;
    }
}
