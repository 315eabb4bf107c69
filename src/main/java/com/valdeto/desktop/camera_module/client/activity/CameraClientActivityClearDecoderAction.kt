/*
 * Detaches the callback from the shared TdDecoder instance by passing null when invoked.
 */
package com.valdeto.desktop.camera_module.client.activity

import com.valdeto.desktop.common_module.core.decoder.TdDecoder

object CameraClientActivityClearDecoderAction : () -> Unit {
    override fun invoke() {
        TdDecoder.getInstance().setDecoderCallback(null)
    }
}
