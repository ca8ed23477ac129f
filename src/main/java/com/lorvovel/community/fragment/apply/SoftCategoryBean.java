package com.lorvovel.community.fragment.apply;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One software category tab: the server's {id, category} entry from api/play/softcat. It travels
 * to its ApplyChildFragment in the "soft_tags" argument, so it is Parcelable.
 */
public class SoftCategoryBean implements Parcelable {
    private String id;
    private String category;

    public SoftCategoryBean(String id, String category) {
        this.id = id;
        this.category = category;
    }

    public String getId() {
        return id;
    }

    public String getCategory() {
        return category;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Read back in the same order by SoftCategoryBean(Parcel).
        dest.writeString(this.id);
        dest.writeString(this.category);
    }

    protected SoftCategoryBean(Parcel in) {
        this.id = in.readString();
        this.category = in.readString();
    }

    public static final Creator<SoftCategoryBean> CREATOR = new Creator<SoftCategoryBean>() {
        @Override
        public SoftCategoryBean createFromParcel(Parcel source) {
            return new SoftCategoryBean(source);
        }

        @Override
        public SoftCategoryBean[] newArray(int size) {
            return new SoftCategoryBean[size];
        }
    };
}
