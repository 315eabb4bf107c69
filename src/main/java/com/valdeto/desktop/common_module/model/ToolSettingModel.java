/*
 * Holds toolbar-style state: visibility and lock flags, four ShortcutModel lists, and two order
 * flags. addShortcut is the only method here that changes state beyond plain setters. It appends
 * to pendingShortcuts and then hands the whole model to InterActiveUtil.Companion.updateToolModel.
 * writeToParcel and the Parcel constructor move all eight fields in one fixed order.
 */
package com.valdeto.desktop.common_module.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.valdeto.desktop.common_module.utils.AppUtil;
import com.valdeto.desktop.common_module.utils.InterActiveUtil;

import java.util.ArrayList;
import java.util.List;

public class ToolSettingModel implements Parcelable {

    public boolean visible;
    public boolean locked;
    /**
     * All four lists are created empty in both constructors. The setters for shortcutList and
     * pendingShortcuts replace the references outright, so callers then share the lists they
     * passed in.
     */
    public List<ShortcutModel> commonShortcuts;
    public List<ShortcutModel> customShortcuts;
    public List<ShortcutModel> shortcutList;
    public List<ShortcutModel> pendingShortcuts;

    public ToolSettingModel() {
        commonShortcuts = new ArrayList<>();
        customShortcuts = new ArrayList<>();
        shortcutList = new ArrayList<>();
        pendingShortcuts = new ArrayList<>();
    }

    // Adds the key to the pending list unless either list already holds it, then saves the settings.
    public void addShortcut(int keyId) {
        // shortcutList is checked first, guarded by AppUtil.isEmpty. pendingShortcuts is streamed
        // with no guard, so it must not be null when this runs. For example, if shortcutList
        // already holds key 7, calling addShortcut(7) skips the pending check and adds nothing.
        boolean inPending = !AppUtil.isEmpty(shortcutList) && shortcutList.stream().anyMatch((c) -> c.getKeyId() == keyId);
        if (!inPending) {
            inPending = pendingShortcuts.stream().anyMatch((c) -> c.getKeyId() == keyId);
        }
        if (!inPending) {
            // The new entry keeps enabled false.
            ShortcutModel shortcutModel = new ShortcutModel();
            shortcutModel.setKeyId(keyId);
            pendingShortcuts.add(shortcutModel);
        }

        // Runs on every path, including when nothing was added, so a duplicate key still triggers
        // the update with the unchanged model.
        InterActiveUtil.Companion.updateToolModel(this);
    }


    public List<ShortcutModel> getPendingShortcuts() {
        return pendingShortcuts;
    }

    public List<ShortcutModel> getShortcutList() {
        return shortcutList;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setPendingShortcuts(List<ShortcutModel> pendingShortcuts) {
        this.pendingShortcuts = pendingShortcuts;
    }

    public void setShortcutList(List<ShortcutModel> shortcutList) {
        this.shortcutList = shortcutList;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is the visible and locked bytes, then the common, custom, shortcutList and
        // pending lists, then the horizontal and vertical order bytes. The Parcel constructor
        // reads them in this same sequence.
        dest.writeByte((byte) (visible ? 1 : 0));
        dest.writeByte((byte) (locked ? 1 : 0));
        dest.writeTypedList(commonShortcuts);
        dest.writeTypedList(customShortcuts);
        dest.writeTypedList(shortcutList);
        dest.writeTypedList(pendingShortcuts);
        dest.writeByte((byte) (horizontalNormalOrder ? 1 : 0));
        dest.writeByte((byte) (verticalNormalOrder ? 1 : 0));
    }

    public static final Creator<ToolSettingModel> CREATOR = new Creator<ToolSettingModel>() {
        @Override
        public ToolSettingModel createFromParcel(Parcel in) {
            return new ToolSettingModel(in);
        }

        @Override
        public ToolSettingModel[] newArray(int size) {
            return new ToolSettingModel[size];
        }
    };

    /**
     * The lists are created before reading because readTypedList fills existing lists.
     */
    public ToolSettingModel(Parcel in) {
        commonShortcuts = new ArrayList<>();
        customShortcuts = new ArrayList<>();
        shortcutList = new ArrayList<>();
        pendingShortcuts = new ArrayList<>();

        visible = in.readByte() != 0;
        locked = in.readByte() != 0;
        in.readTypedList(commonShortcuts, ShortcutModel.CREATOR);
        in.readTypedList(customShortcuts, ShortcutModel.CREATOR);
        in.readTypedList(shortcutList, ShortcutModel.CREATOR);
        in.readTypedList(pendingShortcuts, ShortcutModel.CREATOR);
        // Field initializers run before any constructor body, so the true defaults declared below
        // are set first and then overwritten here by the parceled values.
        horizontalNormalOrder = in.readByte() != 0;
        verticalNormalOrder = in.readByte() != 0;

    }

    // Shortcut bars list their items in normal order unless set otherwise.
    public boolean horizontalNormalOrder = true;
    public boolean verticalNormalOrder = true;

    /**
     * Neither order flag has a setter. They change only through the public fields or a Parcel.
     */
    public boolean isHorizontalNormalOrder() {
        return horizontalNormalOrder;
    }

    public boolean isVerticalNormalOrder() {
        return verticalNormalOrder;
    }
}
