// Stand-in for com.hjq.permissions.OnPermissionCallback (XXPermissions, JitPack only; not served by
// any registry here): the result callback of a permission request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /**
     * Called with the permissions that are granted; all is true when every requested permission
     * is among them.
     */
    void onGranted(List<String> permissions, boolean all);

    /**
     * Called with the permissions that are not granted; never is true when the system will no
     * longer ask for them. Does nothing unless overridden.
     */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
