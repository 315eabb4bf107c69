/*
 * Declares a BaseReqEvent subtype with no fields; its nested Builder and companion object are
 * empty.
 */
package com.valdeto.desktop.common_module.event

import com.valdeto.desktop.common_module.common.remote.BaseReqEvent

class PluginReqEvent : BaseReqEvent() {
    class Builder {

    }


    companion object
}
