/*
 * Passes an overlay permission result, along with the stored float view, view and context, to
 * FloatCustomView.onOverlayPermissionResult.
 */
package app.host.input;

import android.content.Context;
import android.view.View;

import com.valdeto.desktop.common_module.utils.PermissionUtil;
import com.valdeto.desktop.host_module.utils.FloatCustomView;

import app.util.forward.PermissionHelper;

public final class FloatViewPermissionCallback implements PermissionUtil.IOnGetPermissions {
    public final FloatCustomView floatView;
    public final View view;
    public final Context context;

    public FloatViewPermissionCallback(FloatCustomView floatView, View view, Context context) {
        this.floatView = floatView;
        this.view = view;
        this.context = context;
    }

    // Forwards to the interface's default denial handling
    @Override
    public void onDenied() {
        // Unlike most sibling callbacks, which call PermissionHelper.onDenied, this denial path
        // calls PermissionHelper.requestPermissions with this callback.
        PermissionHelper.requestPermissions(this);
    }

    @Override
    public final void onGranted(boolean isGranted) {
        // All three stored references are forwarded in constructor order, with the grant flag
        // added last.
        FloatCustomView.onOverlayPermissionResult(floatView, view, context, isGranted);
    }
}
