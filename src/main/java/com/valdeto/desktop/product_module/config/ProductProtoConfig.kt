/*
 * Receives product-center responses and turns them into app state and event-bus posts, and sends
 * function-check requests with a five-second timeout. Full product info replaces ProductHelper's
 * products, the notify infos and the cached trial switches. Incremental info only passes its
 * products to ProductHelper. sendFunctionCheck queues a message on overTimeHandler with what set
 * to 100 plus the function number. A result or error that names that function removes the message;
 * if none arrives, overTimeHandler posts "function_check_over_time". registerRespHandlers and
 * unregisterRespHandlers pass the same four response objects to ProtoHelper.
 */
package com.valdeto.desktop.product_module.config

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message

import center.Center.FunctionCheckResult
import center.Center.FunctionCheckResultItem
import center.Center.FunctionID
import center.Center.GetProductInfoRes
import center.Center.ResultMsg
import center.Center.UpdateProductInfo

import com.valdeto.desktop.common_module.R
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.net.response.CenterRes
import com.valdeto.desktop.common_module.net.response.ICenterResp
import com.valdeto.desktop.common_module.product.bean.PluginConcurrentOverrunBean
import com.valdeto.desktop.common_module.product.req.FunctionCheckReq
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.product_module.DialogConfigurationHelper
import com.valdeto.desktop.product_module.ProductHelper
import com.valdeto.desktop.product_module.model.FunctionCheckOverTimeBean
import com.valdeto.desktop.product_module.model.FunctionIdParcelizeBean
import com.valdeto.module_eventbus.BusProvider

import java.util.concurrent.CopyOnWriteArrayList

object ProductProtoConfig {
    /**
     * The config itself, for callers that reach it as instance or getInstance().
     */
    @JvmStatic
    val instance: ProductProtoConfig get() = this

    private val logTag = ProductProtoConfig::class.java.simpleName
    /**
     * A copy-on-write list, so code iterating tryProductSwitchList keeps a stable snapshot while a
     * full product response clears and refills it.
     */
    private val tryProductSwitchCache: CopyOnWriteArrayList<center.Center.TryProductSwitch> = CopyOnWriteArrayList()
    /**
     * Exposes the cache itself as a read-only List rather than a copy, so its contents change
     * whenever a new full product response arrives.
     */
    val tryProductSwitchList: List<center.Center.TryProductSwitch>
        get() = tryProductSwitchCache

    /**
     * If parsing fails, centerPf stays null, and the apply block skips every update; the failure
     * is only logged.
     */
    private val productInfoResp: ICenterResp = object : ICenterResp() {
        override fun onResp(res: CenterRes?) {
            if (res == null) {
                return
            }
            var centerPf: GetProductInfoRes? = null
            try {
                centerPf = GetProductInfoRes.parseFrom(res.data)
            } catch (e: java.lang.Exception) {
                LogX.errorWithTag(logTag, "getAllProductInfoHandler, 获取全量商品信息解析失败：$e")
            }
            LogX.errorWithTag(logTag, "getAllProductInfoHandler, respResult = $centerPf")
            centerPf?.apply {
                ProductHelper.setProductInfoFull(productsList)
                DialogConfigurationHelper.setNotifyInfos(funcNotifyInfoList)
                // Clears first and then adds the response's switches, so the cache holds only the
                // latest full response's list and never accumulates entries across responses.
                if (tryProductSwitchCache.isNotEmpty()) {
                    tryProductSwitchCache.clear()
                }
                tryProductSwitchList?.apply {
                    tryProductSwitchCache.addAll(this)
                }
            }
        }

        // Each of the four handler objects returns a different type byte.
        override fun getType(): Byte {
            return -10
        }
    }
    /**
     * Unlike the full response, this touches only the product list; notify infos and trial
     * switches stay as they were.
     */
    private val updateProductInfoResp: ICenterResp = object : ICenterResp() {
        override fun onResp(res: CenterRes?) {
            if (res == null) {
                return
            }
            var centerPf: UpdateProductInfo? = null
            try {
                centerPf = UpdateProductInfo.parseFrom(res.data)
            } catch (e: java.lang.Exception) {
                LogX.errorWithTag(logTag, "getUpdateProductInfoHandler, 获取增量商品信息解析失败：$e")
            }
            LogX.errorWithTag(logTag, "getUpdateProductInfoHandler, respResult = $centerPf")
            centerPf?.apply {
                ProductHelper.setProductInfoIncrement(productsList)
            }
        }

        override fun getType(): Byte {
            return -9
        }
    }
    private val functionCheckResp: ICenterResp = object : ICenterResp() {
        override fun onResp(res: CenterRes?) {
            if (res == null) {
                return
            }
            var centerPf: FunctionCheckResult? = null
            try {
                centerPf = FunctionCheckResult.parseFrom(res.data)
            } catch (e: java.lang.Exception) {
                LogX.errorWithTag(logTag, "functionCheckHandler, 获取功能校验结果解析失败：$e")
            }

            LogX.errorWithTag(logTag, "functionCheckHandler, respResult = $centerPf")
            // This runs before the null check, so a failed parse passes null here.
            DialogConfigurationHelper.setCheckResultItems(centerPf?.checkResultList)
            centerPf?.apply {
                this.checkResultList?.forEach {
                    // Cancels the pending timeout that sendFunctionCheck queued for this function;
                    // funcIdValue is the same enum number used there, so function 7 clears what
                    // 107. removeMessages drops every queued message with that what, including
                    // repeats from several checks.
                    if (overTimeHandler.hasMessages((100 + it.funcIdValue))) {
                        overTimeHandler.removeMessages((100 + it.funcIdValue))
                    }

                    // True only when all six text fields equal "NA", ignoring case; "na" in one
                    // field and "NA" in the others still counts, but any other text makes it
                    // false.
                    val isAllEmpty = "NA" == it.notifyTitle.uppercase()
                            && "NA" == it.notifyContent.uppercase()
                            && "NA" == it.buyUrl.uppercase()
                            && "NA" == it.buyText.uppercase()
                            && "NA" == it.updateUrl.uppercase()
                            && "NA" == it.updateText.uppercase()
                    LogX.infoWithTag(logTag, "functionCheckHandler, isAllEmpty = $isAllEmpty   notifyTitle = ${it.notifyTitle}")
                    // Success always goes to postFunctionCheckEvent. The expire, over-limit and
                    // no-order codes post only when isAllEmpty is false. Expire and no-order post
                    // the same guided-purchase event.
                    when (it.resCode) {
                        center.Center.FunctionCheckResCode.FC_CODE_SUCCESS -> {
                            postFunctionCheckEvent(this, it)
                        }

                        center.Center.FunctionCheckResCode.FC_CODE_EXPIRE -> {
                            if (!isAllEmpty) {
                                val bundle = Bundle()
                                bundle.putParcelable("product_guided_purchase_by_server", FunctionIdParcelizeBean(it.funcId))
                                BusProvider.getInstance().post("product_guided_purchase_by_server", bundle)
                            }
                        }

                        center.Center.FunctionCheckResCode.FC_CODE_OVER_LIMIT -> {
                            if (!isAllEmpty) {
                                // Numbers the use ids from 1 in list order; ["a", "b"] becomes
                                // beans (1, "a") and (2, "b"). A null list posts an empty list.
                                val usedList = it.useIdList
                                var usedIndex = 0
                                val functionIdList = arrayListOf<PluginConcurrentOverrunBean>()
                                usedList?.forEach { useId: String ->
                                    LogX.infoWithTag(logTag, "FC_CODE_OVER_LIMIT,   useId=$useId")
                                    functionIdList.add(PluginConcurrentOverrunBean(usedIndex + 1, useId))
                                    usedIndex += 1
                                }
                                val bundle = Bundle()
                                bundle.putParcelable("function_concurrency_overrun", FunctionIdParcelizeBean(it.funcId))
                                bundle.putParcelableArrayList("function_concurrency_overrun_list_key", functionIdList)
                                BusProvider.getInstance().post("function_concurrency_overrun", bundle)
                            }
                        }

                        center.Center.FunctionCheckResCode.FC_CODE_NO_ORDER -> {
                            if (!isAllEmpty) {
                                val bundle = Bundle()
                                bundle.putParcelable("product_guided_purchase_by_server", FunctionIdParcelizeBean(it.funcId))
                                BusProvider.getInstance().post("product_guided_purchase_by_server", bundle)
                            }
                        }

                        else -> {
                            LogX.errorWithTag(logTag, "0XFA,  未知错误码")
                        }
                    }
                }
            }
        }

        override fun getType(): Byte {
            return -6
        }
    }
    /**
     * The error payload is not parsed from bytes; it is res.resultMsg cast to ResultMsg, and a
     * failed cast is logged and ends processing.
     */
    private val functionCheckErrorResp: ICenterResp = object : ICenterResp() {
        override fun onResp(res: CenterRes?) {
            if (res == null) {
                return
            }
            var centerPf: ResultMsg? = null
            try {
                centerPf = res.resultMsg as ResultMsg
            } catch (e: java.lang.Exception) {
                LogX.errorWithTag(logTag, "functionCheckErrorHandler, 获取功能校验结果解析失败：$e")
            }
            LogX.errorWithTag(logTag, "functionCheckErrorHandler, respResult = $centerPf")
            centerPf?.apply {
                // Cancels the timeout of every function named in the error before the message is
                // shown, so those functions never also get a timeout event.
                this.resultCodeList.forEach {
                    if (overTimeHandler.hasMessages((100 + it.functionIdValue))) {
                        overTimeHandler.removeMessages((100 + it.functionIdValue))
                    }
                }
                ProductProtoConfig.showResultMsg(this)
            }
        }

        override fun getType(): Byte {
            return -7
        }
    }

    // Fires when a function check gets no response in time
    private val overTimeHandler = object : Handler(Looper.getMainLooper()) {
        // Runs on the main looper 5000 ms after sendFunctionCheck unless a result or error removed
        // the message first. msg.obj must be the FunctionCheckOverTimeBean set there, or the cast
        // throws.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val funcBean = msg.obj as FunctionCheckOverTimeBean
            val bundle = Bundle()
            bundle.putParcelable("function_check_over_time", funcBean)
            BusProvider.getInstance().post("function_check_over_time", bundle)
        }
    }

    /**
     * Codes 10100, 10101 and 10105 each show their own toast. 10102, 10103 and 10106 post one
     * guided-purchase event per function in resultCodeList. Every other code, 10104 included, is
     * only logged.
     */
    private fun showResultMsg(centerPf: ResultMsg) {
        when (centerPf.code) {
            10100 -> {
                ToastUtil.showErrorToastRes(R.string.plugin_check_err_10100)
            }

            10101 -> {
                ToastUtil.showErrorToastRes(R.string.plugin_check_err_10101)
            }

            10102, 10103, 10106 -> {
                centerPf.resultCodeList.forEach {
                    val bundle = Bundle()
                    bundle.putParcelable("product_guided_purchase_by_server", FunctionIdParcelizeBean(it.functionId))
                    BusProvider.getInstance().post("product_guided_purchase_by_server", bundle)
                }
            }

            10105 -> {
                ToastUtil.showErrorToastRes(R.string.plugin_check_err_10105)
            }

            else -> {
                LogX.errorWithTag(logTag, "0XF9,  未知错误码")
            }
        }

    }

    /**
     * Chooses the event from the function id. Most branches post only when msg, decoded as UTF-8,
     * is not blank. The game keyboard needs msg to be exactly "game_keyboard". The controller and
     * virtual-screen events carry the text in a bundle. Any other function posts nothing.
     */
    private fun postFunctionCheckEvent(centerPf: FunctionCheckResult, it: FunctionCheckResultItem) {
        when (it.funcId) {
            center.Center.FunctionID.FUNC_60hz -> {
                val resultStr = centerPf.msg.toStringUtf8()
                if (resultStr.isNotBlank()) {
                    BusProvider.getInstance().post("bus_event_start_60hz", null)
                }
            }

            center.Center.FunctionID.FUNC_ORIGIN_PICTURE -> {
                val resultStr = centerPf.msg.toStringUtf8()
                if (resultStr.isNotBlank()) {
                    BusProvider.getInstance().post("bus_event_start_origin_picture", null)
                }
            }

            center.Center.FunctionID.FUNC_GAME_KEYBOARD -> {
                if ("game_keyboard" == centerPf.msg.toStringUtf8()) {
                    BusProvider.getInstance().post("bus_event_start_game_keyboard", null)
                }
            }

            center.Center.FunctionID.FUNC_GAME_CONTROLLER -> {
                val resultStr = centerPf.msg.toStringUtf8()
                if (resultStr.isNotBlank()) {
                    val bundle = Bundle()
                    bundle.putString("bus_event_joy_stick", centerPf.msg.toStringUtf8())
                    BusProvider.getInstance().post("bus_event_joy_stick", bundle)
                }
            }

            center.Center.FunctionID.FUNC_VIRTAL_SCREEN -> {
                val resultStr = centerPf.msg.toStringUtf8()
                if (resultStr.isNotBlank()) {
                    val bundle = Bundle()
                    bundle.putString("bus_event_virtual_screen", resultStr)
                    BusProvider.getInstance().post("bus_event_virtual_screen", bundle)
                }
            }

            center.Center.FunctionID.FUNC_PICTURE_ULTRA -> {
                val resultStr = centerPf.msg.toStringUtf8()
                if (resultStr.isNotBlank()) {
                    BusProvider.getInstance().post("function_check_ultra_picture_success", null)
                }
            }

            center.Center.FunctionID.FUNC_CLOSE_SCREEN -> {
                val resultStr = centerPf.msg.toStringUtf8()
                if (resultStr.isNotBlank()) {
                    BusProvider.getInstance().post("bus_event_forbid_virtual_screen", null)
                }
            }

            else -> {}
        }
    }


    /**
     * Hands each response object to ProtoHelper with no request. unregisterRespHandlers later
     * passes the same four objects to handleResponseAsync.
     */
    fun registerRespHandlers() {
        ProtoHelper.getInstance().sendAsync(null, productInfoResp)
        ProtoHelper.getInstance().sendAsync(null, updateProductInfoResp)
        ProtoHelper.getInstance().sendAsync(null, functionCheckResp)
        ProtoHelper.getInstance().sendAsync(null, functionCheckErrorResp)
    }

    /**
     * Sends a check for a single function and then starts its timeout, so the timeout exists even
     * if the result arrives at once. Example: function number 3 queues what 103 for 5000 ms.
     */
    fun sendFunctionCheck(
        functionID: FunctionID,
        destId: String,
        msg: String,
        open: Int,
        identify: String,
        resCode: Int
    ) {
        val list = arrayListOf<FunctionID>()
        list.add(functionID)
        // FunctionCheckReq takes open before msg, the reverse of this method's parameter order, so
        // keep the swap if either signature changes.
        ProtoHelper.getInstance().sendAsync(FunctionCheckReq(list, destId, open, msg, identify, resCode), null)
        val funcBean = FunctionCheckOverTimeBean(functionID, open, msg)
        val mag = Message.obtain()
        // Message id is the function number offset by 100, cleared when a response arrives
        mag.what = 100 + functionID.number
        mag.obj = funcBean
        // A second check for the same function before any reply queues another message with the
        // same what, and one reply removes both.
        overTimeHandler.sendMessageDelayed(mag, 5000)
    }

    fun unregisterRespHandlers() {
        ProtoHelper.getInstance().handleResponseAsync(productInfoResp)
        ProtoHelper.getInstance().handleResponseAsync(updateProductInfoResp)
        ProtoHelper.getInstance().handleResponseAsync(functionCheckResp)
        ProtoHelper.getInstance().handleResponseAsync(functionCheckErrorResp)
    }

    /** The function-use report the remote toolbar sends: a function check for that function. */
    fun reportFunctionUse(functionID: FunctionID, destId: String, msg: String, open: Int, identify: String, resCode: Int) =
        sendFunctionCheck(functionID, destId, msg, open, identify, resCode)
}
