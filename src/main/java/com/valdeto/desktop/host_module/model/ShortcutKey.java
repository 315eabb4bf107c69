/*
 * Plain holder of a key code and a modifier, set directly through the public fields.
 */
package com.valdeto.desktop.host_module.model;

@SuppressWarnings("CanBeFinal")
public class ShortcutKey {

    public int keyCode;
    public int modifier;

    public int getModifier() {
        return modifier;
    }

    public int getKeyCode() {
        return keyCode;
    }
}
