/*
 * Holds an image path and a text string and lets them travel through an Android Parcel. The parcel
 * constructor and writeToParcel both handle the text first and the image path second, so the two
 * must change together.
 */
package com.lorvovel.community.fragment.video;

import android.os.Parcel;
import android.os.Parcelable;

public class PopupLabeInfo implements Parcelable{
    private String imagePath;
    private String mString;

    public PopupLabeInfo(String _imagePath,String _string){
        imagePath = _imagePath;
        mString = _string;
    }

    /**
     * Reads the fields in the order writeToParcel wrote them: text, then image path. Swapping
     * either side would swap the two values.
     */
    protected PopupLabeInfo(Parcel in) {
        mString = in.readString();
        imagePath = in.readString();

    }

    public static final Creator<PopupLabeInfo> CREATOR = new Creator<PopupLabeInfo>() {
        @Override
        public PopupLabeInfo createFromParcel(Parcel in) {
            return new PopupLabeInfo(in);
        }

        @Override
        public PopupLabeInfo[] newArray(int size) {
            return new PopupLabeInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mString);
        dest.writeString(imagePath);

    }
    public String getString() {
        return mString;

    }

    public void setString(String _string) {
        this.mString = _string;
    }

    public String getImagePath() {
        return imagePath;

    }

    public void setImagePath(String _imagePath) {
        this.imagePath = _imagePath;
    }

}
