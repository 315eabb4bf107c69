/*
 * A DTO for a keyboard shortcut: an item id, a display title, the command strings, and press and
 * checked flags. Equality and hashing cover only the title and the contents of command.
 */
package com.valdeto.desktop.common_module.config;

import androidx.annotation.NonNull;

import com.valdeto.desktop.common_module.network.net.BaseDTO;

import java.util.Arrays;
import java.util.Objects;

public class ShortcutKeyBean extends BaseDTO {

    public ShortcutKeyBean() {
    }

    /**
     * Stores the caller's array itself, so later changes to that array change this bean's equality
     * and hash.
     */
    public ShortcutKeyBean(String title, String[] command) {
        this.title = title;
        this.command = command;
    }

    public ShortcutKeyBean(int itemId, String title, String[] command) {
        this.itemId = itemId;
        this.title = title;
        this.command = command;
    }

    private int itemId;
    @NonNull
    private String title;
    @NonNull
    private String[] command;
    // 是否 press
    private boolean press;
    private boolean checked;


    public int getItemId() {
        return itemId;
    }


    public String getTitle() {
        return title;
    }


    public String[] getCommand() {
        return command;
    }


    public boolean isPress() {
        return press;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCommand(String[] command) {
        this.command = command;
    }


    public void setPress(boolean press) {
        this.press = press;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * itemId, press and checked are ignored, so two beans with the same title and command
     * {"Ctrl","C"} are equal even with different item ids; title is dereferenced here, so it must
     * be non-null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ShortcutKeyBean that = (ShortcutKeyBean) o;
        return title.equals(that.title) && Arrays.equals(command, that.command);
    }

    /**
     * Mixes Objects.hash(title) with Arrays.hashCode(command) by 31, matching the fields equals
     * compares.
     */
    @Override
    public int hashCode() {
        int result = Objects.hash(title);
        result = 31 * result + Arrays.hashCode(command);
        return result;
    }

    /**
     * Arrays.toString prints the command contents rather than the array reference.
     */
    @Override
    public String toString() {
        return "ShortcutKeyBean{" +
                "itemId=" + itemId +
                ", title='" + title + '\'' +
                ", command=" + Arrays.toString(command) +
                ", press=" + press +
                ", checked=" + checked +
                '}';
    }
}
