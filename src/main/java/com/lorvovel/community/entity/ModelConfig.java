/*
 * Describes one sub-module: its key, name, selected and unselected image URLs and name colours,
 * background colour, optional web URL, and layout numbers for padding, margin, image size and text
 * size. The layout numbers start with defaults, and two int flags mark whether default parameters
 * are taken and whether the module is in web mode. Instances travel inside MainConfig through
 * Parcelable, written as eight strings followed by eight ints.
 */
package com.lorvovel.community.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ModelConfig implements Parcelable {

    public String getNumbering() {
        return numbering;
    }

    public void setNumbering(String numbering) {
        this.numbering = numbering;
    }

    String numbering;   //主键

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public int getPaddingBom() {
        return paddingBom;
    }

    public void setPaddingBom(int paddingBom) {
        this.paddingBom = paddingBom;
    }

    public int getMagin() {
        return magin;
    }

    public void setMagin(int magin) {
        this.magin = magin;
    }

    /**
     * Defaults of 3 for top padding, bottom padding and margin, 25 by 25 for the image and 10 for
     * text size apply to instances made with the no-arg constructor until a setter changes them.
     */
    int paddingTop = 3, paddingBom = 3, magin = 3;

    int imageWidth = 25, imageHeight = 25;
    int textSize = 10;

    public int getTakeDefaulParamas() {
        return takeDefaulParamas;
    }

    public void setTakeDefaulParamas(int takeDefaulParamas) {
        this.takeDefaulParamas = takeDefaulParamas;
    }

    public int getIsWebModel() {
        return isWebModel;
    }

    public void setIsWebModel(int isWebModel) {
        this.isWebModel = isWebModel;
    }

    /**
     * Both flags are plain ints that this class only stores and parcels; it applies no rule based
     * on them.
     */
    int takeDefaulParamas;    //是否采取默认参数
    int isWebModel;        //是否是内部网页模式
    /**
     * webUrl, like every string field here, has no default and stays null until set; a null string
     * survives the parcel round trip as null.
     */
    String webUrl;

    public String getModelBgColor() {
        return modelBgColor;
    }

    public void setModelBgColor(String modelBgColor) {
        this.modelBgColor = modelBgColor;
    }

    String modelBgColor;

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    String unselectImageUrl;

    public String getUnselectImageUrl() {
        return unselectImageUrl;
    }

    public void setUnselectImageUrl(String unselectImageUrl) {
        this.unselectImageUrl = unselectImageUrl;
    }

    public String getSelectImageUrl() {
        return selectImageUrl;
    }

    public void setSelectImageUrl(String selectImageUrl) {
        this.selectImageUrl = selectImageUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUnselectNameColor() {
        return unselectNameColor;
    }

    public void setUnselectNameColor(String unselectNameColor) {
        this.unselectNameColor = unselectNameColor;
    }

    String unselectNameColor;

    public String getSelectNameColor() {
        return selectNameColor;
    }

    public void setSelectNameColor(String selectNameColor) {
        this.selectNameColor = selectNameColor;
    }

    String selectNameColor;

    String selectImageUrl;

    String name;

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence of eight strings (webUrl through numbering) followed by eight ints
        // (isWebModel through textSize) must match ModelConfig(Parcel) exactly; for example,
        // swapping the modelBgColor and numbering reads would put each value in the other's field.
        dest.writeString(this.webUrl);
        dest.writeString(this.unselectImageUrl);
        dest.writeString(this.selectImageUrl);
        dest.writeString(this.name);
        dest.writeString(this.unselectNameColor);
        dest.writeString(this.selectNameColor);
        dest.writeString(this.modelBgColor);
        dest.writeString(this.numbering);
        dest.writeInt(this.isWebModel);
        dest.writeInt(this.takeDefaulParamas);
        dest.writeInt(this.paddingTop);
        dest.writeInt(this.paddingBom);
        dest.writeInt(this.magin);
        dest.writeInt(this.imageWidth);
        dest.writeInt(this.imageHeight);
        dest.writeInt(this.textSize);
    }

    public ModelConfig() {
    }

    /**
     * Field initializers run before this body, so defaults such as paddingTop = 3 are overwritten
     * by the parcelled values; a rebuilt instance keeps whatever numbers were written, including
     * 0.
     */
    protected ModelConfig(Parcel in) {
        this.webUrl = in.readString();
        this.unselectImageUrl = in.readString();
        this.selectImageUrl = in.readString();
        this.name = in.readString();
        this.unselectNameColor = in.readString();
        this.selectNameColor = in.readString();
        this.modelBgColor=in.readString();
        this.numbering = in.readString();
        this.isWebModel = in.readInt();
        this.takeDefaulParamas = in.readInt();
        this.paddingTop = in.readInt();
        this.paddingBom = in.readInt();
        this.magin = in.readInt();
        this.imageWidth = in.readInt();
        this.imageHeight = in.readInt();
        this.textSize = in.readInt();
    }

    /**
     * Used by MainConfig's createTypedArrayList to rebuild each sub-module, so it must stay a
     * public static field named CREATOR.
     */
    public static final Creator<ModelConfig> CREATOR = new Creator<ModelConfig>() {
        @Override
        public ModelConfig createFromParcel(Parcel source) {
            return new ModelConfig(source);
        }

        @Override
        public ModelConfig[] newArray(int size) {
            return new ModelConfig[size];
        }
    };
}
