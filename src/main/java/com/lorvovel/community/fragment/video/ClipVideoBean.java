/*
 * Holds one short video's metadata as a Parcelable, so it can be passed between Android
 * components: ids, title, poster, duration, like and comment counts kept as strings, link, like
 * and favorite states, uploader details and play count. Each of the two constructors fills every
 * field except one: the first leaves adShow at 0, the second leaves size at 0. Parceling writes
 * and reads the fifteen fields in one fixed order, so writeToParcel and the Parcel constructor
 * must always be changed together.
 */
package com.lorvovel.community.fragment.video;

import android.os.Parcel;
import android.os.Parcelable;

public class ClipVideoBean implements Parcelable {
    private String id;
    private String title;
    private String poster;
    /**
     * Boxed, so it can be null in memory, but writeToParcel unboxes it with writeLong and
     * therefore needs a non-null value.
     */
    private Long duration;
    private String likeNum;
    private String commentNum;
    private String link;
    private int size;
    private int adShow;
    private int uploader_id;
    private String uploader_poster;
    private String uploader_name;
    private int playTimes;

    /**
     * isLike and isFavorite are plain ints taken as given; nothing here restricts them to 0 or 1.
     */
    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    private int isLike;
    private int isFavorite;

    /**
     * Used when size is known: sets size and leaves adShow at its default 0; the lowercase
     * playtimes argument is stored in playTimes.
     */
    public ClipVideoBean(String id, String title, String poster, Long duration, String likeNum, String commentNum, String link, int isLike, int isFavorite, int size, int uploader_id,
            String uploader_poster, String uploader_name, int playtimes) {
        this.id = id;
        this.title = title;
        this.poster = poster;
        this.duration = duration;
        this.likeNum = likeNum;
        this.commentNum = commentNum;
        this.link = link;
        this.isLike = isLike;
        this.isFavorite = isFavorite;
        this.size = size;
        this.uploader_id = uploader_id;
        this.uploader_poster = uploader_poster;
        this.uploader_name = uploader_name;
        this.playTimes = playtimes;
    }

    /**
     * Takes adShow first and has no size parameter, so size stays 0; the two constructors are told
     * apart by whether the first argument is an int or a String.
     */
    public ClipVideoBean(int adShow, String id, String title, String poster, Long duration, String likeNum, String commentNum, String link, int isLike, int isFavorite, int uploader_id,
            String uploader_poster, String uploader_name, int playtimes) {
        this.adShow = adShow;
        this.id = id;
        this.title = title;
        this.poster = poster;
        this.duration = duration;
        this.likeNum = likeNum;
        this.commentNum = commentNum;
        this.link = link;
        this.isLike = isLike;
        this.isFavorite = isFavorite;
        this.uploader_id = uploader_id;
        this.uploader_poster = uploader_poster;
        this.uploader_name = uploader_name;
        this.playTimes = playtimes;

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getAdShow() {
        return adShow;
    }

    public void setAdShow(int show) {
        this.adShow = show;
    }

    public int getUploader_id() {
        return uploader_id;
    }

    public void setUploader_id(int uploader_id) {
        this.uploader_id = uploader_id;
    }

    public String getUploader_poster() {
        return uploader_poster;
    }

    public void setUploader_poster(String uploader_poster) {
        this.uploader_poster = uploader_poster;
    }

    public String getUploader_name() {
        return uploader_name;
    }

    public void setUploader_name(String uploader_name) {
        this.uploader_name = uploader_name;
    }

    public int getPlayTimes() {
        return playTimes;
    }

    public void setPlayTimes(int playTimes) {
        this.playTimes = playTimes;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a Parcel stores no field names,
     * so swapping two reads of the same type, such as size and adShow, would silently exchange
     * their values instead of failing.
     */
    protected ClipVideoBean(Parcel in) {
        id = in.readString();
        title = in.readString();
        poster = in.readString();
        duration = in.readLong();
        likeNum = in.readString();
        commentNum = in.readString();
        link = in.readString();
        isLike = in.readInt();
        isFavorite = in.readInt();
        size = in.readInt();
        adShow = in.readInt();
        uploader_id = in.readInt();
        uploader_poster = in.readString();
        uploader_name = in.readString();
        playTimes = in.readInt();
    }

    /**
     * Android calls createFromParcel to rebuild a bean from a Parcel and newArray to allocate
     * typed arrays, for example newArray(3) returns an array of three null slots.
     */
    public static final Creator<ClipVideoBean> CREATOR = new Creator<ClipVideoBean>() {
        @Override
        public ClipVideoBean createFromParcel(Parcel in) {
            return new ClipVideoBean(in);
        }

        @Override
        public ClipVideoBean[] newArray(int size) {
            return new ClipVideoBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parceled data contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(poster);
        dest.writeLong(duration);
        dest.writeString(likeNum);
        dest.writeString(commentNum);
        dest.writeString(link);
        dest.writeInt(isLike);
        dest.writeInt(isFavorite);
        dest.writeInt(size);
        dest.writeInt(adShow);
        dest.writeInt(uploader_id);
        dest.writeString(uploader_poster);
        dest.writeString(uploader_name);
        dest.writeInt(playTimes);
    }
}
