package com.lorvovel.community.fragment.video;

import com.google.gson.annotations.SerializedName;

/**
 * One video of the featured modules and of the detail screen's recommendations: the server's
 * {id, title, poster, star, quality, video_type} entry.
 */
public class ChoiceVideoBean {
    private String title;
    private String poster;
    private String star;
    private String quality;
    /**
     * Never null: an empty string hides the badge.
     */
    @SerializedName("video_type")
    private String videoType = "";
    @SerializedName("id")
    private String videoId;

    /**
     * A module's head video, which has no video type.
     */
    public ChoiceVideoBean(String title, String poster, String star, String quality, String videoId) {
        this(title, poster, star, quality, "", videoId);
    }

    public ChoiceVideoBean(String title, String poster, String star, String quality, String videoType, String videoId) {
        this.title = title;
        this.poster = poster;
        this.star = star;
        this.quality = quality;
        this.videoType = videoType == null ? "" : videoType;
        this.videoId = videoId;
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

    public String getVideoId() {
        return videoId;
    }
}
