package com.valdeto.desktop.common_module.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One cached function (plugin) permission of the account, from the center's FunctionconPackage:
 * fcid is the function id, fctype 0 means not granted, macid the device it is bound to (empty
 * for the account's own functions) and fcexpire 0 means it has not expired.
 */
public class FunctionModel implements Parcelable {

    public int fcid;
    public String fcname;
    public int fctype;
    public int fcexpire;
    public long fcendtime;
    public int fcvalue;
    public int fcreplacenum;
    public String fcpluginsuser;
    public int fcmouseconfig;
    public String macid;

    public FunctionModel(int fcid, String fcname, int fctype, int fcexpire, long fcendtime, int fcvalue,
                         int fcreplacenum, String fcpluginsuser, int fcmouseconfig, String macid) {
        this.fcid = fcid;
        this.fcname = fcname;
        this.fctype = fctype;
        this.fcexpire = fcexpire;
        this.fcendtime = fcendtime;
        this.fcvalue = fcvalue;
        this.fcreplacenum = fcreplacenum;
        this.fcpluginsuser = fcpluginsuser;
        this.fcmouseconfig = fcmouseconfig;
        this.macid = macid;
    }

    public int getFunctionId() {
        return fcid;
    }

    /**
     * 0 while the function is usable (not expired).
     */
    public int getStatus() {
        return fcexpire;
    }

    @Override
    public String toString() {
        return "FunctionModel{" +
                "fcid=" + fcid +
                ", fcname='" + fcname + '\'' +
                ", fctype=" + fctype +
                ", fcexpire=" + fcexpire +
                ", fcendtime=" + fcendtime +
                ", fcvalue=" + fcvalue +
                ", fcreplacenum=" + fcreplacenum +
                ", fcpluginsuser='" + fcpluginsuser + '\'' +
                ", fcmouseconfig=" + fcmouseconfig +
                ", macid='" + macid + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(fcid);
        dest.writeString(fcname);
        dest.writeInt(fctype);
        dest.writeInt(fcexpire);
        dest.writeLong(fcendtime);
        dest.writeInt(fcvalue);
        dest.writeInt(fcreplacenum);
        dest.writeString(fcpluginsuser);
        dest.writeInt(fcmouseconfig);
        dest.writeString(macid);
    }

    protected FunctionModel(Parcel in) {
        fcid = in.readInt();
        fcname = in.readString();
        fctype = in.readInt();
        fcexpire = in.readInt();
        fcendtime = in.readLong();
        fcvalue = in.readInt();
        fcreplacenum = in.readInt();
        fcpluginsuser = in.readString();
        fcmouseconfig = in.readInt();
        macid = in.readString();
    }

    public static final Creator<FunctionModel> CREATOR = new Creator<FunctionModel>() {
        @Override
        public FunctionModel createFromParcel(Parcel in) {
            return new FunctionModel(in);
        }

        @Override
        public FunctionModel[] newArray(int size) {
            return new FunctionModel[size];
        }
    };
}
