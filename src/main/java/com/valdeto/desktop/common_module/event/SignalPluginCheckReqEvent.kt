/*
 * Declares a BaseReqEvent subtype with no fields of its own. Its nested Builder holds a status, a
 * text and a protobuf ByteString payload.
 */
package com.valdeto.desktop.common_module.event

import com.google.protobuf.ByteString
import com.valdeto.desktop.common_module.common.remote.BaseReqEvent

class SignalPluginCheckReqEvent : BaseReqEvent() {
    class Builder {
        var reqStatus: Int = -1
        var text: String = ""
        /**
         * ByteString.EMPTY keeps payload non-null when nothing is assigned.
         */
        var payload: ByteString = ByteString.EMPTY

    }


    companion object
}
