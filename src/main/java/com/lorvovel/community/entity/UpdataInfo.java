/*
 * A plain holder filled through its setters; description can be set but has no getter here, so
 * only the version and the url are read back.
 */
package com.lorvovel.community.entity;

/**
 * Version, apk url and description read from the update XML.
 */
public class UpdataInfo {

    private String version;

    private String url;

    private String description;

    public UpdataInfo() {
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
