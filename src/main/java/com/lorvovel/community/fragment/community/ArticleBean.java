/*
 * All fields are fixed at construction apart from the like state: only likesNum and upvoteState
 * have setters, which ArticleFragment calls after an upvote reply so that the row can be redrawn
 * in place.
 */
package com.lorvovel.community.fragment.community;

/**
 * One article row of the square and topic lists, filled from an "articlerec" or "articlelist"
 * entry. Counts and the publish time are kept as the server's strings; upvoteState is 1 when the
 * current user has liked the article.
 */
public class ArticleBean {
    private String id;
    private String title;
    private String info;
    private String cover;
    private String readNum;
    /**
     * Replaced by the upvote reply's upvote_num, turned into a string, after each successful like
     * toggle.
     */
    private String likesNum;
    private String publicTime;
    private String author;
    private String headimg;
    /**
     * Also decides the next toggle: ArticleFragment sends op "del" when this is 1 and "add" for
     * any other value, including the 0 that optInt gives for a missing key.
     */
    private int upvoteState;
    private String commentNum;
    private String articleTag;

    /**
     * The argument order matches the JSON keys read in parseArticleList; ten of the twelve are
     * Strings, so swapping two of them still compiles and only shows up as wrong text in the row.
     */
    public ArticleBean(String id, String title, String info, String cover, String readNum, String likesNum, String publicTime, String author, String headimg, int upvoteState, String commentNum, String articleTag) {
        this.id = id;
        this.title = title;
        this.info = info;
        this.cover = cover;
        this.readNum = readNum;
        this.likesNum = likesNum;
        this.publicTime = publicTime;
        this.author = author;
        this.headimg = headimg;
        this.upvoteState = upvoteState;
        this.commentNum = commentNum;
        this.articleTag = articleTag;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getInfo() {
        return info;
    }

    public String getCover() {
        return cover;
    }

    public String getReadNum() {
        return readNum;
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

    public String getAuthor() {
        return author;
    }

    public String getHeadimg() {
        return headimg;
    }

    public int getUpvoteState() {
        return upvoteState;
    }

    public void setUpvoteState(int upvoteState) {
        this.upvoteState = upvoteState;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public String getArticleTag() {
        return articleTag;
    }
}
