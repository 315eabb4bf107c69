/*
 * Forwards YUV video frames to native code, tagged with a control ID and a video source ID. The
 * public method passes every argument unchanged to its private external function.
 */
package com.valdeto.muses.nativePort

object GLDataHelper {

    private external fun nativeOnVideoFrameTMode(
        controlId: String,
        videoSourceId: String,
        yuvWidth: Int,
        yuvHeight: Int,
        yBuffer: ByteArray?,
        uBuffer: ByteArray?,
        vBuffer: ByteArray?
    )

    private external fun nativeSetMouseData(mouseData: ByteArray, width: Int, height: Int)

    private external fun nativeLinkDisconnect()

    /**
     * The three plane buffers are nullable, and no null or length check is made against yuvWidth
     * and yuvHeight before they are handed down.
     */
    fun onVideoFrameTMode(
        controlId: String,
        videoSourceId: String,
        yuvWidth: Int,
        yuvHeight: Int,
        yBuffer: ByteArray?,
        uBuffer: ByteArray?,
        vBuffer: ByteArray?
    ) {
        nativeOnVideoFrameTMode(
            controlId = controlId,
            videoSourceId = videoSourceId,
            yuvWidth = yuvWidth,
            yuvHeight = yuvHeight,
            yBuffer = yBuffer,
            uBuffer = uBuffer,
            vBuffer = vBuffer
        )
    }

}
