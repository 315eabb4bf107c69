package com.valdeto.desktop.common_module.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shortcut commands: a command is the list of its keys (e.g. {"Ctrl", "C"}), written as text with
 * "+" between the keys ("Ctrl+C").
 */
public class ShortcutKeyUtil {
    private static final String SEPARATOR = "+";

    /** The keys of a shortcut written as "Ctrl+Alt+Del"; a lone "+" (or one at the end) is the plus key. */
    public static String[] parseShortcut(String text) {
        List<String> keys = new ArrayList<>();
        if (text == null) {
            return new String[0];
        }
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '+' && key.toString().trim().length() > 0) {
                keys.add(key.toString().trim());
                key.setLength(0);
            } else {
                key.append(c);
            }
        }
        if (key.toString().trim().length() > 0) {
            keys.add(key.toString().trim());
        }
        return keys.toArray(new String[0]);
    }

    /** The command written as text, keys joined by "+"; "" for none. */
    public static String formatCommand(String[] command) {
        if (command == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String key : command) {
            if (key == null || key.isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(SEPARATOR);
            }
            sb.append(key);
        }
        return sb.toString();
    }

    public static String[] parseCommand(String text) {
        return parseShortcut(text);
    }

    public static String parseCommand(String[] command) {
        return formatCommand(command);
    }

    public static String[] buildCommand(String text) {
        return parseShortcut(text);
    }

    public static String[] keyTextToCommand(String text) {
        return parseShortcut(text);
    }

    public static String commandToKeyText(String[] command) {
        return formatCommand(command);
    }

    public static String getCommandText(String[] command) {
        return formatCommand(command);
    }

    public static String getTitleByCommand(String[] command) {
        return formatCommand(command);
    }
}
