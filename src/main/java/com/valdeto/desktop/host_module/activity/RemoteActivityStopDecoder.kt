/*
 * A stateless singleton action that stops VPX decoding on the shared TdDecoder instance.
 */
package com.valdeto.desktop.host_module.activity

import com.valdeto.desktop.common_module.core.decoder.TdDecoder

internal object RemoteActivityStopDecoder : Function0<Unit> {
    override fun invoke() {
        TdDecoder.getInstance().stopDecodeVpx()
    }
}
