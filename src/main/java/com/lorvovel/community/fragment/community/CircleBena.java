/*
 * Plain holder for one article entry's id, title, info, counts and publish time, all as strings,
 * with a getter and setter for each field.
 */
package com.lorvovel.community.fragment.community;

class CircleBena {
    String id;
    String title;
    String info;

    /**
     * Read, like and comment counts are kept as text, so no number range applies and any string
     * the caller passes is stored as given.
     */
    String readNum;
    String likesNum;
    String publicTime;
    String commentNum;

    /**
     * Arguments are assigned in the declared field order, so callers must pass id, title, info,
     * readNum, likesNum, publicTime, commentNum in that order.
     */
    public CircleBena(String id, String title, String info, String readNum, String likesNum, String publicTime, String commentNum) {
        this.id = id;
        this.title = title;
        this.info = info;
        this.readNum = readNum;
        this.likesNum = likesNum;
        this.publicTime = publicTime;
        this.commentNum = commentNum;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }


    public String getReadNum() {
        return readNum;
    }

    public void setReadNum(String readNum) {
        this.readNum = readNum;
    }

    public String getLikesNum() {
        return likesNum;
    }

    public void setLikesNum(String likesNum) {
        this.likesNum = likesNum;
    }

    public String getPublicTime() {
        return publicTime;
    }

    public void setPublicTime(String publicTime) {
        this.publicTime = publicTime;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }
}
