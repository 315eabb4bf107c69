package com.valdeto.desktop.host_module.model;

/**
 * One choice of the virtual/privacy screen lists: its id, the text shown, the number of
 * virtual screens it asks for, whether it can be chosen, and whether it is the current one.
 */
public class VirtualScreenKey {

    public int id;
    public String name;
    public int screenCount;
    public boolean enable;
    public boolean selected;

    public VirtualScreenKey(int id, String name, int screenCount, boolean enable, boolean selected) {
        this.id = id;
        this.name = name;
        this.screenCount = screenCount;
        this.enable = enable;
        this.selected = selected;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getScreenCount() {
        return screenCount;
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
