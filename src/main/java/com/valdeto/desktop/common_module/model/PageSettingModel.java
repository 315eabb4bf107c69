/*
 * Wraps a single page index that is written to and read from a Parcel as one int.
 */
package com.valdeto.desktop.common_module.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PageSettingModel implements Parcelable {

    /**
     * Starts at 0 when built with the no-argument constructor.
     */
    public int pageIndex;

    public PageSettingModel() {
    }


    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pageIndex);
    }

    public static final Parcelable.Creator<PageSettingModel> CREATOR = new Parcelable.Creator<PageSettingModel>() {
        @Override
        public PageSettingModel createFromParcel(Parcel in) {
            return new PageSettingModel(in);
        }

        @Override
        public PageSettingModel[] newArray(int size) {
            return new PageSettingModel[size];
        }
    };

    /**
     * Reads back the only value writeToParcel writes, so the two must change together.
     */
    public PageSettingModel(Parcel in) {
        pageIndex = in.readInt();
    }
}
