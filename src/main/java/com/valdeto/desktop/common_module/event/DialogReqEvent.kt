/*
 * Bundles the data for a dialog request into one BaseReqEvent. It holds the message text,
 * dialogPositiveMsgRes, the confirmation type, the status to apply afterwards, the screen-cast
 * mode, two optional Views, a Session.Resolution with a checked index and the current frame size,
 * plugin and product ids, and a list of PluginConcurrentOverrunBean entries. A mutable Builder is
 * filled by create's block or by chained setters. The secondary constructor then reads each
 * builder property by name and passes it on in the primary constructor's order.
 */
package com.valdeto.desktop.common_module.event

import android.view.View
import com.valdeto.desktop.common_module.common.remote.BaseReqEvent
import com.valdeto.desktop.common_module.product.bean.PluginConcurrentOverrunBean
import belvitec.android.todesk.proto.Session

class DialogReqEvent(
    var reqStatus: Int,
    var dialogMsg: String,
    var dialogPositiveMsgRes: Int,
    var reqConfirmType: Int,
    var dialogToStatus: Int,/*dialog隐藏或消失后转态*/
    var isLost: Boolean,
    var isChecked: Boolean,
    var castScreenMode: Int,
    var attachView: View?,
    var dialogSource: Int,
    var resolution: Session.Resolution?,
    var resolutionCheckedIndex: Int,
    var currentFrameWidth: Int,
    var currentFrameHeight: Int,
    var pluginId: Int,
    var productId: Int,
    var view: View?,
    var concurrentPluginData: List<PluginConcurrentOverrunBean>?
) : BaseReqEvent() {
    class Builder() {
        var reqStatus: Int = -1
        /**
         * dialogMsg defaults to an empty string rather than null, so it is never null even when no
         * message is given.
         */
        var dialogMsg: String = ""
        /**
         * Ints that use -1 as their unset default are dialogPositiveMsgRes, reqConfirmType,
         * dialogToStatus, dialogSource and reqStatus. castScreenMode, resolutionCheckedIndex, the
         * frame sizes and both ids default to 0 instead.
         */
        var dialogPositiveMsgRes: Int = -1
        var reqConfirmType: Int = -1
        var dialogToStatus: Int = -1
        var isLost: Boolean = false
        var isChecked: Boolean = false
        var castScreenMode: Int = 0
        var view: View? = null
        var attachView: View? = null
        var dialogSource: Int = -1
        var resolution: Session.Resolution? = null
        var resolutionCheckedIndex: Int = 0
        var currentFrameWidth: Int = 0
        var currentFrameHeight: Int = 0
        var pluginId: Int = 0
        var productId: Int = 0
        var concurrentPluginData: List<PluginConcurrentOverrunBean>? = null

        fun build(): DialogReqEvent {
            return DialogReqEvent(this)
        }

        /**
         * Only some fields have chained setters. isLost, isChecked, view, dialogSource,
         * resolution, resolutionCheckedIndex, currentFrameWidth, currentFrameHeight and
         * concurrentPluginData are set by assigning the property, for example inside create's
         * block.
         */
        @JvmSynthetic fun setReqStatus(reqStatus: Int) = apply { this.reqStatus = reqStatus }
        @JvmSynthetic fun setDialogMsg(dialogMsg: String) = apply { this.dialogMsg = dialogMsg }
        @JvmSynthetic fun setDialogPositiveMsgRes(dialogPositiveMsgRes: Int) = apply { this.dialogPositiveMsgRes = dialogPositiveMsgRes }
        @JvmSynthetic fun setReqConfirmType(reqConfirmType: Int) = apply { this.reqConfirmType = reqConfirmType }
        @JvmSynthetic fun setDialogToStatus(dialogToStatus: Int) = apply { this.dialogToStatus = dialogToStatus }
        @JvmSynthetic fun setCastScreenMode(castScreenMode: Int) = apply { this.castScreenMode = castScreenMode }
        @JvmSynthetic fun setAttachView(attachView: View?) = apply { this.attachView = attachView }
        @JvmSynthetic fun setPluginId(pluginId: Int) = apply { this.pluginId = pluginId }
        @JvmSynthetic fun setProductId(productId: Int) = apply { this.productId = productId }

    }

    /**
     * Arguments are taken by property name, not by declaration order, so the builder's field order
     * does not need to match. The event keeps the same View and list references as the builder;
     * nothing is copied.
     */
    constructor(builder: Builder) : this(
        builder.reqStatus,
        builder.dialogMsg,
        builder.dialogPositiveMsgRes,
        builder.reqConfirmType,
        builder.dialogToStatus,
        builder.isLost,
        builder.isChecked,
        builder.castScreenMode,
        builder.attachView,
        builder.dialogSource,
        builder.resolution,
        builder.resolutionCheckedIndex,
        builder.currentFrameWidth,
        builder.currentFrameHeight,
        builder.pluginId,
        builder.productId,
        builder.view,
        builder.concurrentPluginData
    )

    companion object {
        // For example, create { dialogMsg = "x"; pluginId = 7 } gives dialogMsg "x" and pluginId
        // 7. reqStatus stays -1, the Views and resolution stay null, and the frame sizes stay 0.
        inline fun create(block: Builder.() -> Unit): DialogReqEvent {
            val builder = Builder().apply {
                block()
            }
            return builder.build()
        }
    }
}
