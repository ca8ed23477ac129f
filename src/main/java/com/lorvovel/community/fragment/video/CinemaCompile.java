package com.lorvovel.community.fragment.video;

import com.google.gson.annotations.SerializedName;

/**
 * One album of the featured page: the server's {title, type, video_num, poster} entry with the
 * tag_id from its type_info, which opens the album's grid.
 */
public class CinemaCompile {
    private String title;
    private String type;
    @SerializedName("video_num")
    private String videoNum;
    private String poster;
    @SerializedName("tag_id")
    private String tagId;

    public CinemaCompile(String title, String type, String videoNum, String poster, String tagId) {
        this.title = title;
        this.type = type;
        this.videoNum = videoNum;
        this.poster = poster;
        this.tagId = tagId;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoNum() {
        return videoNum;
    }

    public String getPoster() {
        return poster;
    }

    public String getTagId() {
        return tagId;
    }
}
