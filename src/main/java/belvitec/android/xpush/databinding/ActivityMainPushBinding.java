/*
 * Holds a single ConstraintLayout root and has no inflate or bind. The caller assigns rootLayout,
 * and getRoot returns it as it stands.
 */
package belvitec.android.xpush.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityMainPushBinding implements ViewBinding {
    @NonNull
    public ConstraintLayout rootLayout;

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }
}
