/*
 * Carries a signalling request as a BaseReqEvent. It holds a status, a password string, an
 * orientation, optional Session.HostToClient and Session.ClientToHost protobuf messages, and an
 * optional Android Intent and Bundle. Values are set on a Builder, either inside create's block or
 * with the chained setters for reqStatus and passWord. The secondary constructor then copies them
 * into the primary constructor.
 */
package com.valdeto.desktop.common_module.event

import android.content.Intent
import android.os.Bundle
import com.valdeto.desktop.common_module.common.remote.BaseReqEvent
import belvitec.android.todesk.proto.Session

class SignalReqEvent(
    var reqStatus: Int,
    var passWord: String,
    var hostToClient: Session.HostToClient?,
    var orientation: Int,
    var clientToHost: Session.ClientToHost?,
    var intent: Intent?,
    var bundle: Bundle?
) :
    BaseReqEvent() {
    class Builder() {
        var hostToClient: Session.HostToClient? = null
        var clientToHost: Session.ClientToHost? = null
        var intent: Intent? = null
        var bundle: Bundle? = null
        var reqStatus: Int = -1
        /**
         * passWord defaults to an empty string, not null, and orientation defaults to -1 like
         * reqStatus.
         */
        var passWord: String = ""
        var orientation: Int = -1

        fun build(): SignalReqEvent {
            return SignalReqEvent(this)
        }

        @JvmSynthetic fun setReqStatus(reqStatus: Int) = apply { this.reqStatus = reqStatus }
        @JvmSynthetic fun setPassWord(passWord: String) = apply { this.passWord = passWord }
    }

    /**
     * Each builder property is read by name and placed in the primary constructor's order, so the
     * builder's own declaration order has no effect. The Intent, Bundle and protobuf messages are
     * passed by reference.
     */
    constructor(builder: Builder) : this(
        builder.reqStatus,
        builder.passWord,
        builder.hostToClient,
        builder.orientation,
        builder.clientToHost,
        builder.intent,
        builder.bundle
    )

    companion object {
        // For example, create { reqStatus = 5; passWord = "p" } yields orientation -1 and null
        // messages, Intent and Bundle.
        inline fun create(block: Builder.() -> Unit): SignalReqEvent {
            val builder = Builder().apply {
                block()
            }
            return builder.build()
        }
    }
}
