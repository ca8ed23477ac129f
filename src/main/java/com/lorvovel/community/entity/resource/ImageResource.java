/*
 * Holds one image item as twelve string fields and lets it be passed through an Android Parcel.
 * writeToParcel writes the fields in a fixed sequence. The Parcel constructor, reached through
 * CREATOR, reads them back in that same sequence, so the two lists must always change together.
 * The five-argument constructor fills only some fields. The rest stay null until their setters run
 * and are parcelled as null strings.
 */
package com.lorvovel.community.entity.resource;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageResource implements Parcelable{


    String id;

    String title;

    String info;

    String weburl;

    String picurl;

    String picurlmax;

    String praisenum;

    String classname;

    String isImage;

    String serverUrl;

    String ifplayer;

    String picurlprefix;

    public ImageResource(){
    }

    /**
     * Leaves info, picurlmax, praisenum, isImage, serverUrl, ifplayer and picurlprefix null. The
     * argument order takes picurl before weburl, unlike the field and parcel order, so callers
     * must pass them in that order.
     */
    public ImageResource(String id, String title, String picurl, String weburl,String classname) {
        this.id = id;
        this.title = title;
        this.picurl = picurl;
        this.weburl = weburl;
        this.classname = classname;
    }

    /**
     * Reads each field in exactly the order writeToParcel wrote it. serverUrl comes before isImage
     * here, unlike the declaration order. Reordering only one side would put values into the wrong
     * fields without any error.
     */
    protected ImageResource(Parcel in) {
        id = in.readString();
        title = in.readString();
        info = in.readString();
        weburl = in.readString();
        picurl = in.readString();
        picurlmax = in.readString();
        praisenum = in.readString();
        classname = in.readString();
        serverUrl = in.readString();
        isImage = in.readString();
        ifplayer = in.readString();
        picurlprefix = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(info);
        dest.writeString(weburl);
        dest.writeString(picurl);
        dest.writeString(picurlmax);
        dest.writeString(praisenum);
        dest.writeString(classname);
        dest.writeString(serverUrl);
        dest.writeString(isImage);
        dest.writeString(ifplayer);
        dest.writeString(picurlprefix);
    }

    @Override
    public int describeContents() {
        // Zero because the parcel carries only strings and no file descriptors.
        return 0;
    }

    /**
     * Android looks up this static field by the name CREATOR when unparcelling, so it must keep
     * that name and stay public static final.
     */
    public static final Creator<ImageResource> CREATOR = new Creator<ImageResource>() {
        @Override
        public ImageResource createFromParcel(Parcel in) {
            return new ImageResource(in);
        }

        @Override
        public ImageResource[] newArray(int size) {
            // Returns an array of nulls that the framework then fills with createFromParcel
            // results.
            return new ImageResource[size];
        }
    };

    public String getPicurlprefix() {
        return picurlprefix;
    }

    public void setPicurlprefix(String picurlprefix) {
        this.picurlprefix = picurlprefix;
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

    public String getWeburl() {
        return weburl;
    }

    public void setWeburl(String weburl) {
        this.weburl = weburl;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public String getPicurlmax() {
        return picurlmax;
    }

    public void setPicurlmax(String picurlmax) {
        this.picurlmax = picurlmax;
    }

    public String getPraisenum() {
        return praisenum;
    }

    public void setPraisenum(String praisenum) {
        this.praisenum = praisenum;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getIsImage() {
        return isImage;
    }

    public void setIsImage(String isImage) {
        this.isImage = isImage;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getIfplayer() {
        return ifplayer;
    }

    public void setIfplayer(String ifplayer) {
        this.ifplayer = ifplayer;
    }
}
