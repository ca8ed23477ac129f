package com.lorvovel.community.fragment.video;

import com.google.gson.annotations.SerializedName;

/**
 * One video of a category, album or module grid: the server's
 * {id, title, poster, star, quality, video_type} entry.
 */
public class CompileVideoBean {
    private String id;
    private String title;
    private String poster;
    private String star;
    private String quality;
    /**
     * Never null: an empty string hides the badge.
     */
    @SerializedName("video_type")
    private String videoType = "";

    public CompileVideoBean(String id, String title, String poster, String star, String quality, String videoType) {
        this.id = id;
        this.title = title;
        this.poster = poster;
        this.star = star;
        this.quality = quality;
        this.videoType = videoType == null ? "" : videoType;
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

    public String getStar() {
        return star;
    }

    public String getVideoType() {
        return videoType == null ? "" : videoType;
    }
}
