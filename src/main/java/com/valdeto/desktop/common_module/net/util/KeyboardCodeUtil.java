/*
 * Translates key identifiers to USB key codes and back, using one JSON table that is loaded from a
 * raw resource when the class loads. Each table entry maps a key name to an object carrying a
 * "usb" and an "android" code. keyNameToUsb turns a typed character or a localized key label into
 * a table key and reads its usb code, while the find methods scan every entry for a matching code.
 * The lookups all read the static keyboardCodes, so they depend on that load having succeeded.
 */
package com.valdeto.desktop.common_module.net.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.valdeto.desktop.common_module.R;
import com.valdeto.desktop.common_module.common.BaseApplication;
import com.valdeto.desktop.common_module.utils.LogX;
import com.valdeto.desktop.common_module.utils.ResourceUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KeyboardCodeUtil {
    public static JSONObject keyboardCodes;

    static {
        try {
            keyboardCodes = new JSONObject(ResourceUtil.readRawResource(BaseApplication.getInstance(), R.raw.keyboard_code));
        } catch (Exception e) {
            // A failed load is only logged, which leaves keyboardCodes null for every later lookup
            // that reads it.
            LogX.errorWithException(e);
        }
    }

    /**
     * Same as findUsbByAndroid, so an unknown Android code gives 0, not an exception.
     */
    public static int androidToUsb(int androidCode) throws JSONException {
        return findUsbByAndroid(androidCode);
    }

    /**
     * Empty or null input gives -1111. A single letter or digit is lowercased and used as the
     * table key, so "Q" reads the usb code of entry "q". Other single characters are compared with
     * localized punctuation labels and give -1111 when none matches. Longer names are compared
     * with localized modifier and navigation labels and mapped to the table's own names.
     */
    public static int keyNameToUsb(String androidCode) throws JSONException {
        if(TextUtils.isEmpty(androidCode)){
            return -1111;
        }
        if (androidCode.length() == 1) {
            char keyChar = androidCode.toCharArray()[0];
            if ((keyChar >= 'a' && keyChar <= 'z') || (keyChar >= 'A' && keyChar <= 'Z') || (keyChar >= '0' && keyChar <= '9')) {
                return lookupUsb(androidCode.toLowerCase());
            } else if (BaseApplication.getStr(R.string.key_Comma).equals(androidCode)) {
                return lookupUsb(",");
            } else if (BaseApplication.getStr(R.string.key_Period).equals(androidCode)) {
                return lookupUsb(".>");
            } else if (BaseApplication.getStr(R.string.key_Slash).equals(androidCode)) {
                return lookupUsb("/?");
            } else if (BaseApplication.getStr(R.string.key_Grave).equals(androidCode)) {
                return lookupUsb("`~");
            } else if (BaseApplication.getStr(R.string.key_Minus).equals(androidCode)) {
                return lookupUsb("-_");
            } else if (BaseApplication.getStr(R.string.key_Equal).equals(androidCode)) {
                return lookupUsb("=+");
            } else if (BaseApplication.getStr(R.string.key_Semicolon).equals(androidCode)) {
                return lookupUsb(";:");
            } else if (BaseApplication.getStr(R.string.key_LeftBracket).equals(androidCode)) {
                return lookupUsb("BracketLeft");
            } else if (BaseApplication.getStr(R.string.key_RightBracket).equals(androidCode)) {
                return lookupUsb("BracketRight");
            } else if (BaseApplication.getStr(R.string.key_Backslash).equals(androidCode)) {
                return lookupUsb("\\|");
            } else if (BaseApplication.getStr(R.string.key_Quote).equals(androidCode)) {
                return lookupUsb("'\"");
            } else if(BaseApplication.getStr(R.string.shortcut_optimize_key_command_win_plus).equals(androidCode)){
                return lookupUsb("NumpadAdd");
            }
            return -1111;
        }
        // Labels are compared with equals, so matching is exact and case-sensitive. Each modifier
        // resolves to the left-hand key of its pair, for example Ctrl to ControlLeft.
        if (BaseApplication.getStr(R.string.key_Ctrl).equals(androidCode)) {
            return lookupUsb("ControlLeft");
        }
        if (BaseApplication.getStr(R.string.key_Shift).equals(androidCode)) {
            return lookupUsb("ShiftLeft");
        }
        if (BaseApplication.getStr(R.string.key_Alt).equals(androidCode)) {
            return lookupUsb("AltLeft");
        }
        if (BaseApplication.getStr(R.string.key_Win).equals(androidCode)) {
            return lookupUsb("MetaLeft");
        }

        if (BaseApplication.getStr(R.string.key_Del).equals(androidCode)) {
            return lookupUsb("Del");
        }
        if (BaseApplication.getStr(R.string.key_PrtSc).equals(androidCode)) {
            return lookupUsb("PrintScreen");
        }
        if (BaseApplication.getStr(R.string.key_Ins).equals(androidCode)) {
            return lookupUsb("Insert");
        }
        if (BaseApplication.getStr(R.string.key_Pause).equals(androidCode)) {
            return lookupUsb("Pause");
        }
        if (BaseApplication.getStr(R.string.key_Esc).equals(androidCode)) {
            return lookupUsb("Escape");
        }
        if (BaseApplication.getStr(R.string.key_ScrLk).equals(androidCode)) {
            return lookupUsb("ScrollLock");
        }
        if (BaseApplication.getStr(R.string.key_Home).equals(androidCode)) {
            return lookupUsb("Home");
        }
        if (BaseApplication.getStr(R.string.key_End).equals(androidCode)) {
            return lookupUsb("End");
        }
        if (BaseApplication.getStr(R.string.key_Pause).equals(androidCode)) {
            return lookupUsb("Pause");
        }
        if (BaseApplication.getStr(R.string.key_PgUp).equals(androidCode)) {
            return lookupUsb("PageUp");
        }
        if (BaseApplication.getStr(R.string.key_PgDn).equals(androidCode)) {
            return lookupUsb("PageDown");
        }
        if (BaseApplication.getStr(R.string.key_Tab).equals(androidCode)) {
            return lookupUsb("Tab");
        }
        if (BaseApplication.getStr(R.string.key_Left).equals(androidCode)) {
            return lookupUsb("ArrowLeft");
        }
        if (BaseApplication.getStr(R.string.key_Right).equals(androidCode)) {
            return lookupUsb("ArrowRight");
        }
        if (BaseApplication.getStr(R.string.key_Down).equals(androidCode)) {
            return lookupUsb("ArrowDown");
        }
        if (BaseApplication.getStr(R.string.key_Up).equals(androidCode)) {
            return lookupUsb("ArrowUp");
        }
        if (BaseApplication.getStr(R.string.key_Backspace).equals(androidCode)) {
            return lookupUsb("Backspace");
        }
        if (BaseApplication.getStr(R.string.key_Enter).equals(androidCode)) {
            return lookupUsb("Enter");
        }
        if (BaseApplication.getStr(R.string.Keyboard_Button_Space).equals(androidCode)) {
            return lookupUsb("Spacebar");
        }
        if (BaseApplication.getStr(R.string.key_CapsLock).equals(androidCode)) {
            return lookupUsb("CapsLock");
        }
        // An unmatched multi-character name is used as the table key as it stands. lookupUsb
        // throws JSONException when the table has no such key, so the caller gets an exception
        // here rather than -1111.
        return lookupUsb(androidCode);
    }

    /**
     * Serializes the table and re-parses it with fastjson to get a Map to iterate, then re-parses
     * each entry value with org.json, so every call costs a pass over the whole table. The first
     * entry whose usb code matches wins, in the map's iteration order, and -1 means no match. An
     * entry without a "usb" or "android" field makes getInt throw JSONException.
     */
    public static int findAndroidByUsb(int findUsb) throws JSONException {
        Map<String, Object> map = (Map<String, Object>) com.alibaba.fastjson.JSON.parse(keyboardCodes.toString());
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            JSONObject object = new JSONObject(entry.getValue().toString());
            if (findUsb == object.getInt("usb")) {
                return object.getInt("android");
            }
        }
        return -1;
    }

    /**
     * Mirror of findAndroidByUsb keyed on the android field, but it answers 0 rather than -1 when
     * nothing matches.
     */
    public static int findUsbByAndroid(int findAndroid) throws JSONException {
        Map<String, Object> map = (Map<String, Object>) com.alibaba.fastjson.JSON.parse(keyboardCodes.toString());
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            JSONObject object = new JSONObject(entry.getValue().toString());
            if (findAndroid == object.getInt("android")) {
                return object.getInt("usb");
            }
        }
        return 0;
    }

    /**
     * Direct keyed lookup with no scan. getString turns a nested object into its JSON text, which
     * is re-parsed to read "usb"; a missing key or a missing usb field throws JSONException.
     */
    public static int lookupUsb(String key) throws JSONException {
        String keymap = keyboardCodes.getString(key);
        JSONObject object = new JSONObject(keymap);
        return object.getInt("usb");
    }

    /**
     * Reverse of lookupUsb: returns the table key of the first entry whose usb code matches, or an
     * empty string when none does, using the same scan as findAndroidByUsb.
     */
    public static String findKeyName(int findUsb) throws JSONException {
        Map<String, Object> map = (Map<String, Object>) com.alibaba.fastjson.JSON.parse(keyboardCodes.toString());
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            JSONObject object = new JSONObject(entry.getValue().toString());
            if (findUsb == object.getInt("usb")) {
                return entry.getKey().toString();
            }
        }
        return "";
    }


}
