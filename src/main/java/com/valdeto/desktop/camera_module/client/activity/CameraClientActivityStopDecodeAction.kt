package com.valdeto.desktop.camera_module.client.activity

import com.valdeto.desktop.common_module.core.decoder.TdDecoder

/**
 * Stops VPX decoding on the shared TdDecoder instance.
 */
object CameraClientActivityStopDecodeAction : () -> Unit {
    override fun invoke() {
        TdDecoder.getInstance().stopDecodeVpx()
    }
}
