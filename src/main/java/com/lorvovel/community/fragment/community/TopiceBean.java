package com.lorvovel.community.fragment.community;

/**
 * One topic tile of the square's topic strip, filled from a "topiccat" entry. The id is the topic
 * id that ArticleActivity matches against its "articletopic" tabs.
 */
public class TopiceBean {
    private String id;
    private String category;
    private String icon;

    public TopiceBean(String id, String category, String icon) {
        this.id = id;
        this.category = category;
        this.icon = icon;
    }

    public String getId() {
        return id;
    }

    public String getCategory() {
        return category;
    }

    public String getIcon() {
        return icon;
    }
}
