/*
 * Describes one resolution entry tied to a user account and a controlled id. It holds a width and
 * height, a hidpi flag, a checked index and a noSetting1080 flag. Objects are built either field
 * by field through the constructors or from a Parcel, and writeToParcel and the Parcel constructor
 * must keep the same field order. toString prints every field for logging.
 */
package com.valdeto.desktop.common_module.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ResolutionModel implements Parcelable {
    public String userAccount;
    public String controlledId;
    public int resolutionX, resolutionY;
    /**
     * Has no accessor and is not set by the six-argument constructor. It stays false unless the
     * public field is assigned or a Parcel supplies it.
     */
    public boolean noSetting1080;
    public boolean hidpi;
    public int checkedIndex;

    public int getCheckedIndex() {
        return checkedIndex;
    }

    public String getControlledId() {
        return controlledId;
    }

    public int getResolutionX() {
        return resolutionX;
    }

    public int getResolutionY() {
        return resolutionY;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public boolean isHidpi() {
        return hidpi;
    }

    public void setCheckedIndex(int checkedIndex) {
        this.checkedIndex = checkedIndex;
    }

    public void setHidpi(boolean hidpi) {
        this.hidpi = hidpi;
    }

    public void setResolutionX(int resolutionX) {
        this.resolutionX = resolutionX;
    }

    public void setResolutionY(int resolutionY) {
        this.resolutionY = resolutionY;
    }

    @Override
    public String toString() {
        return "ResolutionModel{" +
                "userAccount='" + userAccount + '\'' +
                ", controlledId='" + controlledId + '\'' +
                ", resolutionX=" + resolutionX +
                ", resolutionY=" + resolutionY +
                ", isHidpi=" + hidpi +
                ", checkedIndex=" + checkedIndex +
                ", isNoSetting1080=" + noSetting1080 +
                '}';
    }

    /**
     * Sets every field except noSetting1080, which keeps its default of false.
     */
    public ResolutionModel(String userAccount, String controlledId, int resolutionX, int resolutionY, boolean isHidpi, int checkedIndex) {
        this.userAccount = userAccount;
        this.controlledId = controlledId;
        this.resolutionX = resolutionX;
        this.resolutionY = resolutionY;
        this.hidpi = isHidpi;
        this.checkedIndex = checkedIndex;
    }

    public ResolutionModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is the two strings, width, height, the hidpi byte, checkedIndex, and then the
        // noSetting1080 byte. Parcel.writeString accepts null, and readString gives null back, so
        // unset account or id strings survive the round trip.
        dest.writeString(userAccount);
        dest.writeString(controlledId);
        dest.writeInt(resolutionX);
        dest.writeInt(resolutionY);
        dest.writeByte((byte) (hidpi ? 1 : 0));
        dest.writeInt(checkedIndex);
        dest.writeByte((byte) (noSetting1080 ? 1 : 0));
    }

    public static final Creator CREATOR = new Creator<ResolutionModel>() {
        @Override
        public ResolutionModel createFromParcel(Parcel in) {
            return new ResolutionModel(in);
        }

        @Override
        public ResolutionModel[] newArray(int size) {
            return new ResolutionModel[size];
        }
    };

    /**
     * Mirrors writeToParcel field by field. Any nonzero byte reads as true.
     */
    public ResolutionModel(Parcel in) {
        userAccount = in.readString();
        controlledId = in.readString();
        resolutionX = in.readInt();
        resolutionY = in.readInt();
        hidpi = in.readByte() != 0;
        checkedIndex = in.readInt();
        noSetting1080 = in.readByte() != 0;
    }
}
