package com.lorvovel.community.fragment.video;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One category tab: the server's {id, category} entry. It travels to its page in the fragment
 * arguments, so it is Parcelable.
 */
public class CategoryBean implements Parcelable {
    @SerializedName("id")
    private String id;
    @SerializedName("category")
    private String category;

    public CategoryBean(String id, String category) {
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
        // Read back in the same order by CategoryBean(Parcel).
        dest.writeString(this.id);
        dest.writeString(this.category);
    }

    protected CategoryBean(Parcel in) {
        this.id = in.readString();
        this.category = in.readString();
    }

    public static final Creator<CategoryBean> CREATOR = new Creator<CategoryBean>() {
        @Override
        public CategoryBean createFromParcel(Parcel source) {
            return new CategoryBean(source);
        }

        @Override
        public CategoryBean[] newArray(int size) {
            return new CategoryBean[size];
        }
    };
}
