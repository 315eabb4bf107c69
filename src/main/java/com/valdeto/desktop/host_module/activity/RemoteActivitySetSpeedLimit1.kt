package com.valdeto.desktop.host_module.activity

import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.host_module.req.ReqBandWidthLimit
import kotlin.jvm.internal.Ref

internal class RemoteActivitySetSpeedLimit1(
    private val firstLimit: Ref.IntRef,
    private val secondLimit: Ref.IntRef
) : () -> Unit {
    override fun invoke() {
        // The Ref values are read at call time, so later changes to them are sent.
        ProtoHelper.getInstance().sendAsync(
            ReqBandWidthLimit(firstLimit.element, secondLimit.element), null
        )
    }
}
