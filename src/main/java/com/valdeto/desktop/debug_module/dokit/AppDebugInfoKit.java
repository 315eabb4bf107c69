/*
 * Adds an entry with an icon and the debug panel title to the debugging toolkit's tool list;
 * tapping it shows the floating debug info view over the activity it was tapped from. Nothing is
 * done at app start.
 */
package com.valdeto.desktop.debug_module.dokit;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didichuxing.doraemonkit.kit.AbstractKit;
import com.valdeto.desktop.debug_module.R;
import com.valdeto.desktop.debug_module.widget.DebugInfoFloatingView;

public class AppDebugInfoKit extends AbstractKit {
    @Override
    public int getIcon() {
        return R.drawable.ic_logo3;
    }

    @Override
    public int getName() {
        return R.string.debug_panel;
    }

    @Override
    public void onAppInit(@Nullable Context context) {

    }


    @Override
    public boolean onClickWithReturn(@NonNull Activity activity) {
        DebugInfoFloatingView.getInstance().show(activity);
        // After the panel is shown, the base class click result is returned unchanged.
        return super.onClickWithReturn(activity);
    }
}
