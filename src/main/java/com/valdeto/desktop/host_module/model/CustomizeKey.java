/*
 * Pairs a key name with an array of aliases. The getters return the stored references exactly as
 * they were passed in.
 */
package com.valdeto.desktop.host_module.model;

public class CustomizeKey {

    public String name;
    public String[] aliases;

    public CustomizeKey(String name, String[] aliases) {
        this.name = name;
        this.aliases = aliases;
    }

    public String getName() {
        return name;
    }

    public String[] getAliases() {
        return aliases;
    }
}
