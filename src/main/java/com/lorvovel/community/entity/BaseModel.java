package com.lorvovel.community.entity;

/**
 * The envelope of every server reply: status ("1" = success), ret ("0" = success), msg, resInfo
 * (a message to show), sessionid and the entity itself. Subclasses add their own entitylist.
 */
public class BaseModel<T> {

    String status;

    String ret;

    String msg;

    String resInfo;

    String sessionid;

    T entity;

    public BaseModel() {
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public String getResInfo() {
        return resInfo;
    }

    public String getSessionid() {
        return sessionid;
    }

    public T getEntity() {
        return entity;
    }

    public void setEntity(T entity) {
        this.entity = entity;
    }
}
