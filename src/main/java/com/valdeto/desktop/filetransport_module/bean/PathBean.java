/*
 * Describes one file-list entry, either from a remote listing or a local file bound for a remote
 * path, together with its UI flags for selection, checking and showing a check box. It travels
 * between components as a Parcelable. writeToParcel and the Parcel constructor handle the same
 * fields in the same order, and CREATOR lets Android rebuild entries from a parcel.
 */
package com.valdeto.desktop.filetransport_module.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PathBean implements Parcelable {
    /**
     * The platform uses this to rebuild entries; each instance comes from the Parcel constructor.
     */
    public static final Creator<PathBean> CREATOR = new Creator<PathBean>() {
        @Override
        public PathBean createFromParcel(Parcel in) {
            return new PathBean(in);
        }

        @Override
        public PathBean[] newArray(int size) {
            return new PathBean[size];
        }
    };
    public String name;
    /**
     * Set only by the remote-listing constructor or from a parcel; it stays 0 for local files.
     */
    public int type;
    /**
     * Non-null only for local files, and getRemotePath relies on that to choose between it and
     * path.
     */
    public String parentPath;
    public String path;
    public boolean selected;
    public boolean checked;
    public long modifiedTime;
    public long size;
    public boolean hidden;
    // 是否显示选择框（多选模式）
    public boolean showCheck;


    /**
     * Constructor that sets type, for a remote listing entry (display name, full remote path).
     * parentPath stays null.
     */
    public PathBean(String name, String path, int type, boolean hidden, long size, long modifiedTime) {
        this.path = path;
        this.name = name;
        this.type = type;
        this.size = size;
        this.modifiedTime = modifiedTime;
        this.hidden = hidden;
    }

    /**
     * Constructor that sets parentPath, for a local file (display name, local path, the remote
     * path it goes to). type stays 0.
     */
    public PathBean(String name, String path, String parentPath, boolean hidden, long size, long modifiedTime) {
        this.path = path;
        this.parentPath = parentPath;
        this.name = name;
        this.hidden = hidden;
        this.size = size;
        this.modifiedTime = modifiedTime;
    }

    public PathBean(Parcel in) {
        // Reads must follow writeToParcel's order exactly. A field moved in one and not the other
        // shifts every later value; for instance, reading type before the two flag bytes would
        // pull those bytes into the int.
        path = in.readString();
        name = in.readString();
        parentPath = in.readString();
        selected = in.readByte() != 0;
        checked = in.readByte() != 0;
        type = in.readInt();
        size = in.readLong();
        modifiedTime = in.readLong();
        hidden = in.readByte() != 0;
    }

    public String getParentPath() {
        return parentPath;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public String getPath() {
        return path;
    }

    /**
     * The path on the remote peer: the remote path a local file goes to, else the entry's own path.
     */
    public String getRemotePath() {
        return parentPath != null ? parentPath : path;
    }

    /**
     * Same value as getPath; for a local file this is where the file lives on the device.
     */
    public String getLocalPath() {
        return path;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isShowCheck() {
        return showCheck;
    }

    /**
     * showCheck is left out of writeToParcel, so a copy rebuilt from a parcel starts with it
     * false.
     */
    public void setShowCheck(boolean showCheck) {
        this.showCheck = showCheck;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
        dest.writeString(parentPath);
        // Booleans go out as single bytes, 1 or 0, which match the != 0 checks when they are read
        // back.
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeInt(type);
        dest.writeLong(size);
        dest.writeLong(modifiedTime);
        dest.writeByte((byte) (hidden ? 1 : 0));
    }

    public static class Builder {

    }
}
