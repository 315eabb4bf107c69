/*
 * Packages a click on a remote-control view with everything the click handler needs, so the
 * handler can run later with that context. The constructor keeps the service, the activity, three
 * screen-share images and four callbacks in final fields. onClick passes all of them in that
 * order, with the clicked view last, to the static
 * AccessibilityServiceImpl.handleRemoteControlClick. Nothing changes after construction, so one
 * instance always replays the same arguments.
 */
package app.accessibility.callback;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.valdeto.desktop.common_module.router.service.CheckUserLoginStatusCallback;
import com.valdeto.desktop.common_module.router.service.SetConnectModeCallback;
import com.valdeto.desktop.common_module.router.service.ShowCameraCaptureDialogCallback;
import com.valdeto.desktop.common_module.router.service.ShowOpenRemoteScreenCaptureDialogCallback;
import com.valdeto.desktop.record_module.service.AccessibilityServiceImpl;

public final class AccessibilityClickListener implements View.OnClickListener {
    public final AccessibilityServiceImpl service;
    public final Activity activity;
    public final ImageView startScreenShareFirstImage;
    public final ImageView startScreenShareSecondImage;
    public final ImageView startScreenShareThirdMainImage;
    public final SetConnectModeCallback setConnectModeCallback;
    public final CheckUserLoginStatusCallback checkUserLoginStatusCallback;
    public final ShowOpenRemoteScreenCaptureDialogCallback checkWithEdamPolicyCallback;
    public final ShowCameraCaptureDialogCallback showOpenRemoteCameraCaptureDialogCallback;

    /**
     * The parameter named outer becomes the service field. Every argument is stored as given with
     * no null check, so a null only shows up inside the handler at click time.
     */
    public AccessibilityClickListener(AccessibilityServiceImpl outer, Activity activity, ImageView startScreenShareFirstImage, ImageView startScreenShareSecondImage, ImageView startScreenShareThirdMainImage, SetConnectModeCallback setConnectModeCallback, CheckUserLoginStatusCallback checkUserLoginStatusCallback, ShowOpenRemoteScreenCaptureDialogCallback checkWithEdamPolicyCallback, ShowCameraCaptureDialogCallback showOpenRemoteCameraCaptureDialogCallback) {
        this.service = outer;
        this.activity = activity;
        this.startScreenShareFirstImage = startScreenShareFirstImage;
        this.startScreenShareSecondImage = startScreenShareSecondImage;
        this.startScreenShareThirdMainImage = startScreenShareThirdMainImage;
        this.setConnectModeCallback = setConnectModeCallback;
        this.checkUserLoginStatusCallback = checkUserLoginStatusCallback;
        this.checkWithEdamPolicyCallback = checkWithEdamPolicyCallback;
        this.showOpenRemoteCameraCaptureDialogCallback = showOpenRemoteCameraCaptureDialogCallback;
    }

    @Override
    public final void onClick(View it) {
        // The argument order has to match handleRemoteControlClick's parameter list. The three
        // images share the ImageView type, so swapping two of them here would still compile but
        // would hand the handler the wrong images.
        AccessibilityServiceImpl.handleRemoteControlClick(this.service, this.activity, this.startScreenShareFirstImage, this.startScreenShareSecondImage, this.startScreenShareThirdMainImage, this.setConnectModeCallback, this.checkUserLoginStatusCallback, this.checkWithEdamPolicyCallback, this.showOpenRemoteCameraCaptureDialogCallback, it);
    }
}
