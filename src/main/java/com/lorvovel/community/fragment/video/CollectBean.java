package com.lorvovel.community.fragment.video;

import com.google.gson.annotations.SerializedName;

/**
 * One favourite of the user: the server's {id, title, poster, video_id, v_type, play_times}
 * entry. id is the favourite's own id, videoId the video it points at.
 */
public class CollectBean {
    private String id;
    private String title;
    private String poster;
    @SerializedName("video_id")
    private String videoId;
    @SerializedName("v_type")
    private int vType;
    @SerializedName("play_times")
    private int playTimes;

    public CollectBean(String id, String title, String poster, String videoId, int vType, int playTimes) {
        this.id = id;
        this.title = title;
        this.poster = poster;
        this.videoId = videoId;
        this.vType = vType;
        this.playTimes = playTimes;
    }

    public String getTitle() {
        return title;
    }

    public String getPoster() {
        return poster;
    }

    public String getVideoId() {
        return videoId;
    }

    public int getPlayTimes() {
        return playTimes;
    }
}
