/*
 * Copies text to and reads text from the system clipboard through the application context. Writes
 * put in a plain-text clip and reads return only the first item's text. Any exception from the
 * clipboard service is swallowed, so a caller never sees an error, and a failed read simply
 * returns null.
 */
package com.valdeto.desktop.common_module.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.valdeto.desktop.common_module.common.BaseApplication;

public class ClipboardUtil {

    public static void copyResourceText(int pRes) {
        String text = BaseApplication.getInstance().getString(pRes);
        copyToClipboard(text);
    }

    public static void copyToClipboard(String text) {
        ClipboardManager clipboard =
            (ClipboardManager)BaseApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        // The label is a fixed string; only the clip's text comes from the argument.
        ClipData clip = ClipData.newPlainText("Label", text);
        if (clipboard != null) {
            try {
                // Exceptions here are ignored, so the caller cannot tell whether the copy
                // happened.
                clipboard.setPrimaryClip(clip);
            } catch (Exception e) {
            }
        }
    }

    public static String getClipboardText() {
        ClipboardManager clipboard =
            (ClipboardManager)BaseApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        try {
            if (clipboard != null) {
                ClipData clipData = clipboard.getPrimaryClip();
                if (clipData != null) {
                    if (clipData.getItemCount() > 0) {
                        ClipData.Item item = clipData.getItemAt(0);
                        // An item with empty or null text gives null, the same result as having no
                        // clip at all.
                        if (item != null && !TextUtils.isEmpty(item.getText())) {
                            return item.getText().toString();
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        // Null covers a missing service, no clip, no items, empty text and any exception.
        return null;
    }
}
