/*
 * Parcelable item for a carousel, holding a title, a type, a poster and one target value. The
 * convenience constructor stores that target in a different field depending on the type string.
 * writeToParcel and the Parcel constructor move all seven strings in the same fixed order, which
 * CREATOR relies on to rebuild instances.
 */
package com.lorvovel.community.fragment.video;

import android.os.Parcel;
import android.os.Parcelable;

public class CaraouseBean implements Parcelable {

    private String title;
    private String type;// link, video_list, video_info, soft_info, article_info
    private String poster;
    private String url;//链接地址
    private String tag_id;//播放列表id  或者视频id
    private String soft_id;//软件id
    private String art_id;//资讯id

    /**
     * The last argument goes into one field chosen by type; the other three target fields stay
     * null. For example, ("t", "soft_info", "p", "42") sets soft_id to "42". An unrecognised type
     * drops the argument, and a null type throws NullPointerException at the first equals call.
     */
    public CaraouseBean(String title, String type, String poster, String url_tagId) {
        this.title = title;
        this.type = type;
        this.poster = poster;
            // Both "video_list" and "video_info" store the value in tag_id, so the type field is
            // what tells a list apart from a single video.
            if (type.equals("link"))
                this.url = url_tagId;
            else if (type.equals("video_list"))
                this.tag_id = url_tagId;
            else if(type.equals("video_info"))
                this.tag_id = url_tagId;
            else if(type.equals("soft_info"))
                this.soft_id = url_tagId;
            else if(type.equals("article_info"))
                this.art_id = url_tagId;

    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTag_id() {
        return tag_id;
    }

    public void setTag_id(String tag_id) {
        this.tag_id = tag_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getSoft_id() {
        return soft_id;
    }

    public void setSoft_id(String soft_id) {
        this.soft_id = soft_id;
    }

    public String getArt_id() {
        return art_id;
    }

    public void setArt_id(String art_id) {
        this.art_id = art_id;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes title, type, poster, url, tag_id, soft_id and art_id in that order. Any change
        // here must be mirrored in the Parcel constructor.
        dest.writeString(this.title);
        dest.writeString(this.type);
        dest.writeString(this.poster);
        dest.writeString(this.url);
        dest.writeString(this.tag_id);
        dest.writeString(this.soft_id);
        dest.writeString(this.art_id);
    }

    /**
     * Reads the seven strings in the order writeToParcel wrote them. Reordering either side would
     * shift values into the wrong fields.
     */
    protected CaraouseBean(Parcel in) {
        this.title = in.readString();
        this.type = in.readString();
        this.poster = in.readString();
        this.url = in.readString();
        this.tag_id = in.readString();
        this.soft_id = in.readString();
        this.art_id = in.readString();
    }

    /**
     * The static CREATOR that Android uses to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<CaraouseBean> CREATOR = new Creator<CaraouseBean>() {
        @Override
        public CaraouseBean createFromParcel(Parcel source) {
            return new CaraouseBean(source);
        }

        @Override
        public CaraouseBean[] newArray(int size) {
            return new CaraouseBean[size];
        }
    };
}
