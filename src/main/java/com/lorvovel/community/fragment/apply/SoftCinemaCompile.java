package com.lorvovel.community.fragment.apply;

/**
 * One software compilation of a category: the server's {title, type, soft_num, poster} entry of
 * api/play/softcompile with tag_id and tag_pid from its type_info, which open the compilation's
 * app list.
 */
public class SoftCinemaCompile {
    private String title;
    private String type;
    private String softNum;
    private String poster;
    private String tagId;
    private String tagPid;

    public SoftCinemaCompile(String title, String type, String softNum, String poster, String tagId, String tagPid) {
        this.title = title;
        this.type = type;
        this.softNum = softNum;
        this.poster = poster;
        this.tagId = tagId;
        this.tagPid = tagPid;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The number of apps in the compilation (soft_num).
     */
    public String getVideoNum() {
        return softNum;
    }

    public String getPoster() {
        return poster;
    }

    public String getTagId() {
        return tagId;
    }

    public String getTagPid() {
        return tagPid;
    }
}
