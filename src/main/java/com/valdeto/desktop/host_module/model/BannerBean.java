/*
 * Holds a list of shortcut models that is passed to the constructor and returned as the same
 * reference by the getter.
 */
package com.valdeto.desktop.host_module.model;

import com.valdeto.desktop.common_module.model.ShortcutModel;

import java.util.List;

public class BannerBean {
    public List<ShortcutModel> shortcuts;

    public BannerBean(List<ShortcutModel> shortcuts) {
        this.shortcuts = shortcuts;
    }

    public List<ShortcutModel> getShortcuts() {
        return shortcuts;
    }
}
