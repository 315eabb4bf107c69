package com.valdeto.desktop.host_module.activity

import com.valdeto.desktop.common_module.core.decoder.TdDecoder

/**
 * Drops the shared decoder's callback so the previous listener is no longer held or called.
 */
internal object RemoteActivityOnDestroy11 : () -> Unit {
    override fun invoke() {
        TdDecoder.getInstance().decoderCallback = null
    }
}
