/*
 * Reports a camera permission result for the email sign-up screen to
 * SignUpWithEmailActivity.onCameraPermissionResult, passing the stored activity and the grant
 * flag. A denial calls the interface default directly rather than going through PermissionHelper.
 */
package app.login.signup;

import com.valdeto.desktop.common_module.utils.PermissionUtil;
import com.valdeto.desktop.login_module.activity.SignUpWithEmailActivity;

public final class SignUpEmailPermissionCallback implements PermissionUtil.IOnGetPermissions {
    public final SignUpWithEmailActivity activity;

    public SignUpEmailPermissionCallback(SignUpWithEmailActivity signUpWithEmailActivity) {
        this.activity = signUpWithEmailActivity;
    }

    // Forwards to the interface's default denial handling
    @Override
    public void onDenied() {
        PermissionUtil.IOnGetPermissions.super.onDenied();
    }

    @Override
    public final void onGranted(boolean isGranted) {
        SignUpWithEmailActivity.onCameraPermissionResult(activity, isGranted);
    }
}
