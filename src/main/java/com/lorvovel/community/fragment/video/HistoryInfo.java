/*
 * One viewing-history record, stored as a LitePal table row and Serializable. Its strings default
 * to empty and its type to 1.
 */
package com.lorvovel.community.fragment.video;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class HistoryInfo extends DataSupport implements Serializable{

    /**
     * Used as the key when matching rows to delete and when comparing records.
     */
    private String video_id = "";
    private int video_type = 1;
    private String video_url = "";
    private String poster = "";
    private String name = "";

    public String getVideoId() {
        return video_id;
    }

    public void setVideoId(String video_id) {
        this.video_id = video_id;
    }

    public int getVideoType() {
        return video_type;
    }

    public void setVideoType(int video_type) {
        this.video_type = video_type;
    }

    public String getVideoUrl() {
        return video_url;
    }

    public void setVideoUrl(String video_url) {
        this.video_url = video_url;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    /**
     * Two records are equal when their video ids match, whatever their other fields hold; the
     * history adapter's list removal depends on this.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        HistoryInfo that = (HistoryInfo) o;

        return video_id.equals(that.getVideoId());
    }
}
