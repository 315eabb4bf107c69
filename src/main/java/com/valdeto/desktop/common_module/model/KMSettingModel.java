/*
 * Stores a set of int settings (quality, scale level, delay, frame rate) and four flags, with
 * accessors for most of them. getScaleFactor turns the scale level into a multiplier.
 * writeToParcel and the Parcel constructor move all eight fields in one fixed order, and the two
 * must be kept in step.
 */
package com.valdeto.desktop.common_module.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 配置键鼠模块
 */
public class KMSettingModel implements Parcelable {


    public int quality;
    /**
     * The default 50 maps to a factor of 1.0f in getScaleFactor; frameRate defaults to 2, and the
     * other ints start at 0. enabled and locked have no getters or setters, so they are reached
     * only through the public fields and the Parcel.
     */
    public int scaleLevel = 50;
    public int delay;
    public int frameRate = 2;
    public boolean enabled;
    public boolean locked;
    public boolean cursorShown;
    public boolean autoAdjust;

    public KMSettingModel() {
    }

    public int getQuality() {
        return quality;
    }

    /**
     * Maps the level to five buckets: up to 20 gives 0.25f, 21 to 40 gives 0.5f, 41 to 60 gives
     * 1.0f, 61 to 80 gives 2.0f, and anything higher gives 4.0f. For example, a level of 75 fails
     * the first three tests and returns 2.0f. Negative levels fall in the first bucket and values
     * over 100 fall in the last.
     */
    public float getScaleFactor() {
        int level = scaleLevel;
        if (level <= 20) {
            return 0.25f;
        } else if (level <= 40) {
            return 0.5f;
        } else if (level <= 60) {
            return 1.0f;
        } else if (level <= 80) {
            return 2.0f;
        } else {
            return 4.0f;
        }
    }

    public int getFrameRate() {
        return frameRate;
    }

    public int getScaleLevel() {
        return scaleLevel;
    }

    public int getDelay() {
        return delay;
    }

    public boolean isCursorShown() {
        return cursorShown;
    }

    public boolean isAutoAdjust() {
        return autoAdjust;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setScaleLevel(int scaleLevel) {
        this.scaleLevel = scaleLevel;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setCursorShown(boolean cursorShown) {
        this.cursorShown = cursorShown;
    }

    public void setAutoAdjust(boolean autoAdjust) {
        this.autoAdjust = autoAdjust;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes three flag bytes, then four ints, then autoAdjust as a last byte. The constructor
        // below reads the fields in exactly this order, so reordering or adding a field on one
        // side only would shift every later value.
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeByte((byte) (locked ? 1 : 0));
        dest.writeByte((byte) (cursorShown ? 1 : 0));
        dest.writeInt(quality);
        dest.writeInt(delay);
        dest.writeInt(scaleLevel);
        dest.writeInt(frameRate);
        dest.writeByte((byte) (autoAdjust ? 1 : 0));
    }

    public static final Creator<KMSettingModel> CREATOR = new Creator<KMSettingModel>() {
        @Override
        public KMSettingModel createFromParcel(Parcel in) {
            return new KMSettingModel(in);
        }

        @Override
        public KMSettingModel[] newArray(int size) {
            return new KMSettingModel[size];
        }
    };

    /**
     * Reads in the same order writeToParcel writes. Any nonzero byte counts as true.
     */
    public KMSettingModel(Parcel in) {
        enabled = in.readByte() != 0;
        locked = in.readByte() != 0;
        cursorShown = in.readByte() != 0;
        quality = in.readInt();
        delay = in.readInt();
        scaleLevel = in.readInt();
        frameRate = in.readInt();
        autoAdjust = in.readByte() != 0;
    }
}
