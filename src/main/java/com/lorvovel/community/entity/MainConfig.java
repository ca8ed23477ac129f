/*
 * Carries the main screen settings: bottom bar, drawer and photo-scroll switches, scroll titles,
 * background colour and a list of ModelConfig sub-modules. It can be passed between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must keep the same field
 * order, since a Parcel stores values without names.
 */
package com.lorvovel.community.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MainConfig implements Parcelable {

    int showBottom;//底部是否显示

    public int getPhotoswtich() {
        return photoswtich;
    }

    public void setPhotoswtich(int photoswtich) {
        this.photoswtich = photoswtich;
    }

    int photoswtich;    //图片滚动

    public String getPhotosTile() {
        return photosTile;
    }

    public void setPhotosTile(String photosTile) {
        this.photosTile = photosTile;
    }

    String photosTile;      //图片滚动底部主题 以逗号为间隔
    public int getShowBottom() {
        return showBottom;
    }

    public void setShowBottom(int showBottom) {
        this.showBottom = showBottom;
    }

    public int getUseDensign() {
        return useDensign;
    }

    public void setUseDensign(int useDensign) {
        this.useDensign = useDensign;
    }

    int useDensign;     //是否抽屉

    public String getMainBgColor() {
        return mainBgColor;
    }

    public void setMainBgColor(String mainBgColor) {
        this.mainBgColor = mainBgColor;
    }

    String mainBgColor;

    public List<ModelConfig> getConfigs() {
        return configs;
    }

    public void setConfigs(List<ModelConfig> cofigs) {
        this.configs = cofigs;
    }

    List<ModelConfig> configs;      //子模块

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is showBottom, useDensign, photoswtich, photosTile, mainBgColor, configs; adding
        // or moving a field here needs the same change in MainConfig(Parcel), or later reads pick
        // up the wrong values.
        dest.writeInt(this.showBottom);
        dest.writeInt(this.useDensign);
        dest.writeInt(this.photoswtich);
        dest.writeString(this.photosTile);
        dest.writeString(this.mainBgColor);
        // writeTypedList writes each ModelConfig through its own writeToParcel, and a null list is
        // written as a marker that reads back as null.
        dest.writeTypedList(this.configs);
    }

    public MainConfig() {
    }

    protected MainConfig(Parcel in) {
        this.showBottom = in.readInt();
        this.useDensign = in.readInt();
        this.photoswtich = in.readInt();
        this.photosTile = in.readString();
        this.mainBgColor = in.readString();
        // ModelConfig.CREATOR rebuilds each entry, so ModelConfig's own write and read order must
        // match as well.
        this.configs = in.createTypedArrayList(ModelConfig.CREATOR);
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel; newArray only allocates an empty
     * array of the requested size.
     */
    public static final Parcelable.Creator<MainConfig> CREATOR = new Parcelable.Creator<MainConfig>() {
        @Override
        public MainConfig createFromParcel(Parcel source) {
            return new MainConfig(source);
        }

        @Override
        public MainConfig[] newArray(int size) {
            return new MainConfig[size];
        }
    };
}
