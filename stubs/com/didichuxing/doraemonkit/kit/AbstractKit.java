// Stand-in for com.didichuxing.doraemonkit.kit.AbstractKit (DoKit, not served by any registry here):
// the base of a debug-panel tool entry. Nothing shows the panel in this build; the entry's own
// methods still run when called.
package com.didichuxing.doraemonkit.kit;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class AbstractKit {
    /** Icon drawable resource of the entry. */
    public abstract int getIcon();

    /** Name string resource of the entry. */
    public abstract int getName();

    /** Called once when the app starts. */
    public abstract void onAppInit(@Nullable Context context);

    /** Called when the entry is tapped; true means the panel should close. */
    public boolean onClickWithReturn(@NonNull Activity activity) {
        return true;
    }
}
