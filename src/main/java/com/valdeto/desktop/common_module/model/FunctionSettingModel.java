/*
 * Holds a list of FunctionModel entries and moves it through an Android Parcel by writing it as a
 * typed list and reading it back with FunctionModel.CREATOR.
 */
package com.valdeto.desktop.common_module.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class FunctionSettingModel implements Parcelable {

    /**
     * Both constructors start this as an empty list, so it is non-null until someone assigns the
     * public field; getFunctionList returns this same list, so changes made through it are what
     * gets parceled.
     */
    public List<FunctionModel> functionList;

    public FunctionSettingModel() {
        functionList = new ArrayList<>();
    }

    public List<FunctionModel> getFunctionList() {
        return functionList;
    }

    @Override
    public String toString() {
        return "FunctionSettingModel{" +
                "functionList=" + functionList +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(functionList);
    }

    public static final Creator<FunctionSettingModel> CREATOR = new Creator<FunctionSettingModel>() {
        @Override
        public FunctionSettingModel createFromParcel(Parcel in) {
            return new FunctionSettingModel(in);
        }

        @Override
        public FunctionSettingModel[] newArray(int size) {
            return new FunctionSettingModel[size];
        }
    };

    /**
     * The list must exist before readTypedList runs, because that call fills a list it is given
     * and does not create one.
     */
    public FunctionSettingModel(Parcel in) {
        functionList = new ArrayList<>();
        in.readTypedList(functionList,FunctionModel.CREATOR);
    }
}
