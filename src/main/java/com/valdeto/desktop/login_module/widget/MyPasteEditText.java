/*
 * An edit text that reports each paste from its text context menu to a registered callback. It
 * fetches the clipboard service once, in the constructor. Menu item clicks are routed through
 * onTextContextMenuItem, which lets the framework apply the action before anything is reported.
 * For a paste, it then reads the primary clip's first item as text and hands it to the callback.
 * With no callback set, pastes behave normally and nothing is reported.
 */
package com.valdeto.desktop.login_module.widget;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;

import androidx.appcompat.widget.AppCompatEditText;

@SuppressLint("NewApi")
public class MyPasteEditText extends androidx.appcompat.widget.AppCompatEditText implements MenuItem.OnMenuItemClickListener {
    public android.content.ClipboardManager clipboardManager = null;
    public final Context context;

    public MyPasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        clipboardManager = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        this.context=context;
    }

    //paste event
    public void pasteFromClipboard() {
        if (clipboardManager != null) {
            if (clipboardManager.getPrimaryClip() != null) {
                // Only the first item of the primary clip is read; any further items are ignored.
                ClipData.Item item = clipboardManager.getPrimaryClip().getItemAt(0);
                if (item != null) {
                    // Items without text, such as a bare URI or intent, give null here and are
                    // skipped, so the callback never receives null.
                    if (item.getText() != null) {
                        final String originalClipboardContent = item.getText().toString();
                        if (pasteBack != null) {
                            pasteBack.onPaste(originalClipboardContent);
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // A click is treated as the matching text context menu action, so it gets the same paste
        // handling.
        return onTextContextMenuItem(item.getItemId());
    }


    @Override
    public boolean onTextContextMenuItem(int id) {
        // The superclass runs first, so the pasted text is already in the field when the callback
        // fires. Its consumed flag is returned unchanged.
        boolean consumed = super.onTextContextMenuItem(id);
        // Only the paste id triggers the callback; cut, copy and other ids just return the
        // framework result.
        if (id == android.R.id.paste){
            pasteFromClipboard();
        }
        return consumed;
    }

    public void setPasteBack(IPasteBack pasteBack) {
        this.pasteBack = pasteBack;
    }

    public IPasteBack pasteBack;

    public interface IPasteBack {
        public void onPaste(String text);
    }
}
