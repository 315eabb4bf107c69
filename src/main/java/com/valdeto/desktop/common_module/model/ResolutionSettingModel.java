/*
 * Wraps a list of ResolutionModel entries and parcels it as a typed list, which is read back with
 * ResolutionModel.CREATOR.
 */
package com.valdeto.desktop.common_module.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ResolutionSettingModel implements Parcelable {


    /**
     * Starts empty in both constructors. getResolutionList returns this same list, so entries
     * added by callers are included in the next writeToParcel.
     */
    public List<ResolutionModel> resolutionList;

    public ResolutionSettingModel() {
        resolutionList = new ArrayList<>();
    }


    public List<ResolutionModel> getResolutionList() {
        return resolutionList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(resolutionList);
    }

    public static final Creator<ResolutionSettingModel> CREATOR = new Creator<ResolutionSettingModel>() {
        @Override
        public ResolutionSettingModel createFromParcel(Parcel in) {
            return new ResolutionSettingModel(in);
        }

        @Override
        public ResolutionSettingModel[] newArray(int size) {
            return new ResolutionSettingModel[size];
        }
    };

    /**
     * The list is created first because readTypedList only fills an existing list.
     */
    public ResolutionSettingModel(Parcel in) {
        resolutionList = new ArrayList<>();
        in.readTypedList(resolutionList, ResolutionModel.CREATOR);
    }
}
