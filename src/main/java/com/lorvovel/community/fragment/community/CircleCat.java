/*
 * Holds one community category entry, with id, name, icon, topic type and selected icon, and makes
 * it Parcelable so it can travel in an Intent or Bundle. writeToParcel writes the five strings and
 * the Parcel constructor reads them back in the same order.
 */
package com.lorvovel.community.fragment.community;

import android.os.Parcel;
import android.os.Parcelable;

public class CircleCat implements Parcelable {
    private String id; //序号
    private String categroy;  //分类
    private String icon;  //图标
    private String discussType;  // 话题
    private String selectedIcon;  // 选中图标

    /**
     * The int id is turned into text, so 7 is stored as "7" and getId and the parcel always handle
     * a String.
     */
    public CircleCat(int id, String category, String icon, String type, String selectedIcon) {
        this.id = String.valueOf(id);
        this.categroy = category;
        this.icon = icon;
        this.discussType = type;
        this.selectedIcon = selectedIcon;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCategroy() {
        return categroy;
    }

    public void setCategroy(String categroy) {
        this.categroy = categroy;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDiscussType() {
        return discussType;
    }

    public void setDiscussType(String discussType) {
        this.discussType = discussType;
    }

    public String getSelectedIcon() {
        return selectedIcon;
    }

    public void setSelectedIcon(String selectedIcon) {
        this.selectedIcon = selectedIcon;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the reads in the Parcel constructor, or fields come back swapped.
        dest.writeString(this.id);
        dest.writeString(this.categroy);
        dest.writeString(this.icon);
        dest.writeString(this.discussType);
        dest.writeString(this.selectedIcon);
    }

    protected CircleCat(Parcel in) {
        this.id = in.readString();
        this.categroy = in.readString();
        this.icon = in.readString();
        this.discussType = in.readString();
        this.selectedIcon = in.readString();
    }



    /**
     * Android looks up this static CREATOR field to rebuild CircleCat objects and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<CircleCat> CREATOR = new Parcelable.Creator<CircleCat>() {
        @Override
        public CircleCat createFromParcel(Parcel source) {
            return new CircleCat(source);
        }

        @Override
        public CircleCat[] newArray(int size) {
            return new CircleCat[size];
        }
    };
}
