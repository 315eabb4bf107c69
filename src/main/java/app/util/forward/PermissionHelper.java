/*
 * Holds requestPermissions, which takes a callback and whose body performs no action.
 */
package app.util.forward;

import com.valdeto.desktop.common_module.utils.PermissionUtil;

public final class PermissionHelper {
    public static void requestPermissions(PermissionUtil.IOnGetPermissions iOnGetPermissions) {
    }
}
