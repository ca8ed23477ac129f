package com.lorvovel.community.ui.user;

/**
 * One row of the favourite-article list, filled from an "articlecollectlist" entry. id is the
 * favourite record's id; articleId is the article it points to, which the detail screen and the
 * delete request use.
 */
public class FavartBean {
    private String id;
    private String title;
    private String info;
    private String cover;
    private String publicTime;
    private String author;
    private String headimg;
    private String articleId;

    public FavartBean(String id, String title, String info, String cover, String publicTime, String author, String headimg, String articleId) {
        this.id = id;
        this.title = title;
        this.info = info;
        this.cover = cover;
        this.publicTime = publicTime;
        this.author = author;
        this.headimg = headimg;
        this.articleId = articleId;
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

    public String getPublicTime() {
        return publicTime;
    }

    public String getAuthor() {
        return author;
    }

    public String getHeadimg() {
        return headimg;
    }

    public String getArticleId() {
        return articleId;
    }
}
