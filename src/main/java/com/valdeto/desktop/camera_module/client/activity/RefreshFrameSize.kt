package com.valdeto.desktop.camera_module.client.activity

/**
 * Passes the new frame size straight to the activity without checking it.
 */
internal fun refreshFrameSize(activity: CameraClientActivity, width: Int, height: Int) {
    activity.onFrameSizeChanged(width, height)
}
