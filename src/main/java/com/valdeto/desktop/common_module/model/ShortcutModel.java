/*
 * Represents one shortcut as a key id plus an enabled flag and parcels it as an int followed by a
 * byte. Equality and hashing look only at the key id, so collections treat two entries with the
 * same key as duplicates whatever their flag.
 */
package com.valdeto.desktop.common_module.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class ShortcutModel implements Parcelable {

    public int keyId;
    public boolean enabled;

    /**
     * Leaves keyId at 0 and enabled false; the one-argument constructor below also leaves enabled
     * false.
     */
    public ShortcutModel() {
    }

    public ShortcutModel(int keyId) {
        this.keyId = keyId;
    }

    public ShortcutModel(int keyId, boolean enabled) {
        this.keyId = keyId;
        this.enabled = enabled;
    }

    public int getKeyId() {
        return keyId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setKeyId(int keyId) {
        this.keyId = keyId;
    }


    /**
     * Ignores enabled. For example, new ShortcutModel(5, true).equals(new ShortcutModel(5, false))
     * is true, so list contains or remove calls match on the key alone.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ShortcutModel that = (ShortcutModel) o;
        return keyId == that.keyId;
    }

    @Override
    public int hashCode() {
        // Hashes only keyId, which keeps it consistent with equals.
        return Objects.hash(keyId);
    }

    @Override
    public String toString() {
        return "ShortcutModel{" +
                "isEnabled=" + enabled +
                ", keyId=" + keyId +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The key id is written before the flag, and the Parcel constructor reads them back in that
     * same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(keyId);
        dest.writeByte((byte) (enabled ? 1 : 0));
    }

    public static final Creator CREATOR = new Creator<ShortcutModel>() {
        @Override
        public ShortcutModel createFromParcel(Parcel in) {
            return new ShortcutModel(in);
        }

        @Override
        public ShortcutModel[] newArray(int size) {
            return new ShortcutModel[size];
        }
    };

    public ShortcutModel(Parcel in) {
        keyId = in.readInt();
        enabled = in.readByte() != 0;
    }


}
