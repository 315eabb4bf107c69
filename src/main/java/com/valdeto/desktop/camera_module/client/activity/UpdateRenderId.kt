package com.valdeto.desktop.camera_module.client.activity

internal fun updateRenderId(activity: CameraClientActivity, cameraId: Int) {
    // The render id is reset only when the camera id changes, so repeated calls with the same id
    // do nothing to the view.
    if (activity.mPendingCameraId != cameraId) {
        activity.binding.renderView.setRenderId(activity.mRenderId, "camera")
    }
    activity.mPendingCameraId = cameraId
}
