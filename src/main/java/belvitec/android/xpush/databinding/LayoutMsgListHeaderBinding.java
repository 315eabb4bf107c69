/*
 * Holds a LinearLayout root and has no inflate or bind. Callers set rootLayout, and getRoot
 * returns it unchanged.
 */
package belvitec.android.xpush.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LayoutMsgListHeaderBinding implements ViewBinding {
    @NonNull
    public LinearLayout rootLayout;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }
}
