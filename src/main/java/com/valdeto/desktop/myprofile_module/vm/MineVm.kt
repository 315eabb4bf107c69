/*
 * Keeps profile screens in step with server-pushed changes to nickname, signature, user info and
 * MAC addresses, and fetches user tokens on request. Four response handlers, each matched by a
 * type byte, parse a CenterRes, store the new value in UserPref or the login service, and post an
 * UpdateBean carrying the same type byte. That UpdateBean goes to one LiveData shared by all
 * instances. A reference count in the companion, guarded by the companion lock, lets several
 * instances call register and unregister while the handlers are attached once and detached when
 * the count returns to zero. Token requests are separate: each Activity leaves a callback in a map
 * that one handler fans the token out to.
 */
package com.valdeto.desktop.myprofile_module.vm

import android.app.Activity

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import center.Center.ChangeNick
import center.Center.OpenTd
import center.Center.ResultMsg
import center.Center.UpdateInfo
import center.Center.changesignature
import center.Center.usertoken

import com.google.protobuf.InvalidProtocolBufferException
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.mmkv.RemoteProcessor
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.net.response.CenterRes
import com.valdeto.desktop.common_module.net.response.IBaseResp
import com.valdeto.desktop.common_module.net.response.ICenterResp
import com.valdeto.desktop.common_module.network.viewmodel.BaseViewModel
import com.valdeto.desktop.common_module.req.UserTokenReq
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.service.ILoginService
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.desktop.myprofile_module.bean.UpdateBean
import com.valdeto.desktop.myprofile_module.worker.ReqUpdateNickName

open class MineVm : BaseViewModel() {
    companion object{

        /**
         * Number of register calls not yet matched by unregister; only the call that takes it from
         * 0 to 1 attaches handlers, and only the one that brings it back to 0 detaches them.
         */
        private var refCount = 0
        /**
         * The instance whose handlers were attached, so unregister detaches those same handler
         * objects even when it is called on a different instance.
         */
        private var registeredVm: MineVm? = null
        /**
         * Lives in the companion so every MineVm, and any observer, sees the same stream of
         * UpdateBean values.
         */
        private var updateLiveData = MutableLiveData<UpdateBean>()
        fun getSharedUpdateLiveData(): MutableLiveData<UpdateBean> {
            return updateLiveData
        }
    }

    // mac地址16进制
    val radix = 16
    /**
     * Number of times the MAC bytes are repeated after the 0xFF header in the block macHandler
     * builds.
     */
    val repeatCount = 16
    //昵称变更通知
    private val changeNickHandler: IBaseResp<CenterRes> = object : ICenterResp() {
        // Handles type 25. Without a ResultMsg the payload is parsed as ChangeNick; a payload that
        // fails to parse is dropped with no save and no post.
        override fun onResp(res: CenterRes?) {
            if (res == null) return
            val type: Byte = res.type
            val data: ByteArray? = res.data
            val respResult: ResultMsg? = res.resultMsg
            if (respResult == null) {
                LogX.info("Resp type=$type,content=$data")
                try {
                    val changeNick = ChangeNick.parseFrom(data);
                    if (changeNick != null)
                    {
                        UserPref.saveNickname(changeNick.nick)
                        getSharedUpdateLiveData().postValue(UpdateBean(25.toByte(), changeNick))
                    }
                } catch (e: InvalidProtocolBufferException) {
                }
            } else {
                LogX.info("RespResult type=$type,content=$data")
                val changeNick = respResult as? ChangeNick
                if (changeNick != null)
                {
                    UserPref.saveNickname(changeNick.nick)
                }
                // Unlike the signature handler, the ResultMsg is posted under type 25 even when it
                // is not a ChangeNick and no nickname was saved.
                getSharedUpdateLiveData().postValue(UpdateBean(25.toByte(), respResult))
            }
        }

        override fun getType(): Byte {
            return 25.toByte()
        }
    }
    //个性签名变更通知
    private val changeSignatureRespHandler: IBaseResp<CenterRes> = object : ICenterResp() {
        // Handles type 52 the same way as the nickname handler, saving through
        // UserPref.saveSignature instead.
        override fun onResp(res: CenterRes?) {
            if (res == null) return
            val type: Byte = res.type
            val data: ByteArray? = res.data
            val respResult: ResultMsg? = res.resultMsg
            LogX.info("Resp type=$type,content=$data,respResult=$respResult")
            if (respResult == null) {
                try {
                    val changeNick = changesignature.parseFrom(data);
                    if (changeNick != null)
                    {
                        UserPref.saveSignature(changeNick.signature)
                        getSharedUpdateLiveData().postValue(UpdateBean(52.toByte(), changeNick))
                    }
                } catch (e: InvalidProtocolBufferException) {
                }
            } else {
                // A ResultMsg that is not a changesignature is neither saved nor posted.
                val changeSignature = respResult as? changesignature
                if (changeSignature != null)
                {
                    UserPref.saveSignature(changeSignature.signature)
                    getSharedUpdateLiveData().postValue(UpdateBean(52.toByte(), changeSignature))
                }
            }
        }

        override fun getType(): Byte {
            return 52.toByte()
        }
    }
    /**
     * Per instance, unlike updateLiveData, so a token posted here reaches only observers of this
     * instance.
     */
    private var tokenLiveData = MutableLiveData<String>()
    //收到OpenTd消息后按mac地址组装数据
    private val macHandler: ICenterResp = object : ICenterResp() {
        // Handles type 37: each MAC in the ';'-separated list becomes its own byte block and its
        // own UpdateBean post.
        override fun onResp(res: CenterRes?) {
            // Skips the message when the "remote" MMKV flag is false; a missing flag counts as
            // true.
            if (!MmkvManager.getProcessor("remote").getBoolean(RemoteProcessor.isRemoteKey, true)) return

            if (res != null) {
                val data = OpenTd.parseFrom(res.data) ?: return
                val macs = data.mac.split(";").toTypedArray()
                LogX.info("macs =" + data.mac)
                for (mac in macs) {
                    val macParts = mac.split(":").toTypedArray()
                    val macBytes = ByteArray(macParts.size)
                    for (index in macParts.indices) {
                        try {
                            // Each ':'-separated part is read as base 16, so "AA" gives 170, which
                            // toByte stores as -86.
                            val curMac: Int = macParts[index].toInt(radix)
                            LogX.info("macs hex=$curMac")
                            macBytes[index] = curMac.toByte()
                        } catch (e: java.lang.Exception) {
                            // A part that fails to parse leaves its byte at 0 while the rest of
                            // the MAC is still used; an empty MAC string gives one such part,
                            // hence a 17-byte block of one 0xFF and sixteen zeros.
                            LogX.error("exception = $e")
                            continue
                        }
                    }

                    //开头填充FF，之后重复repeatCount次mac地址
                    val sendData = ByteArray((repeatCount + 1) * macBytes.size)
                    // The header is as long as one MAC: for "AA:BB:CC:DD:EE:FF" that is 6 bytes of
                    // 0xFF, in a block of (16 + 1) × 6 = 102 bytes.
                    for (i in macParts.indices) {
                        sendData[i] = 0xFF.toByte()
                    }
                    // Copy i starts at i × macBytes.size, so for a 6-byte MAC the copies fill
                    // offsets 6 to 101 without touching the header.
                    for (i in 1..repeatCount) {
                        for (j in macBytes.indices) {
                            sendData[i * macBytes.size + j] = macBytes[j]
                        }
                    }
                    getSharedUpdateLiveData().postValue(UpdateBean(37.toByte(), sendData))
                }
            }
        }
        override fun getType(): Byte {
            return 37.toByte()
        }
    }

    /**
     * 用户信息变更通知
     */
    private val updateInfoHandler: IBaseResp<CenterRes> = object : ICenterResp(){
        override fun getType(): Byte {
            return 38.toByte()
        }

        // Handles type 38. The parsed UpdateInfo goes to the login service found by route path, a
        // step skipped when no provider is found, and is then posted.
        override fun onResp(msg: CenterRes?) {
            if (msg == null) return
            val type: Byte = msg.type
            val data: ByteArray? = msg.data
            val respResult: ResultMsg? = msg.resultMsg
            if (respResult == null) {
                try {
                    LogX.info("Resp type=$type,content=$data")
                    val updateInfo = UpdateInfo.parseFrom(data)
                    if (updateInfo != null)
                    {
                        RouteServiceManager.findProviderByPath(ILoginService::class.java, "/login_module/service/loginService")?.setUpdateInfo(updateInfo)
                        getSharedUpdateLiveData().postValue(UpdateBean(38.toByte(), updateInfo))
                    }
                } catch (e: InvalidProtocolBufferException) {
                }
            } else {
                LogX.info("RespResult type=$type,respResult=$respResult")
                val updateInfo = respResult as? UpdateInfo
                if (updateInfo != null)
                {
                    RouteServiceManager.findProviderByPath(ILoginService::class.java, "/login_module/service/loginService")?.setUpdateInfo(updateInfo)
                }
                // As with nicknames, the ResultMsg is posted whether or not it is an UpdateInfo.
                getSharedUpdateLiveData().postValue(UpdateBean(38.toByte(), respResult))
            }
        }
    }
    fun observeToken(): LiveData<String>? = tokenLiveData
    /**
     * Returns the companion LiveData, the same object getSharedUpdateLiveData hands out.
     */
    fun observeUpdate(): LiveData<UpdateBean>? = updateLiveData
    fun register(){
        synchronized(Companion){
            //若已经注册过就不再重复注册
            if(++refCount > 1) return

            registeredVm = this
            // Each handler is passed to ProtoHelper with no request, one for each of message types
            // 37, 38, 25 and 52.
            ProtoHelper.getInstance().sendAsync(null,macHandler)
            ProtoHelper.getInstance().sendAsync(null, updateInfoHandler)
            ProtoHelper.getInstance().sendAsync(null,changeNickHandler)
            ProtoHelper.getInstance().sendAsync(null,changeSignatureRespHandler)
        }
    }
    fun unregister(){
        synchronized(Companion){
            //引用计数归零时移除所有监听
            if(--refCount == 0){
                // Detaches the handlers of the instance recorded by register, then clears the
                // record so the next first register stores a new one.
                val vm = registeredVm ?: this
                registeredVm = null
                ProtoHelper.getInstance().handleResponseAsync(vm.macHandler)
                ProtoHelper.getInstance().handleResponseAsync(vm.updateInfoHandler)
                ProtoHelper.getInstance().handleResponseAsync(vm.changeNickHandler)
                ProtoHelper.getInstance().handleResponseAsync(vm.changeSignatureRespHandler)
            }

        }
    }

    /**
     * Passes no response handler, so this call itself returns no result to the caller.
     */
    fun updateNickName(nick : String) {
        // 更新Worker
        ProtoHelper.getInstance().sendAsync(ReqUpdateNickName(nick), null)
    }

    /**
     * Type 56 handler that posts a non-empty token to tokenLiveData; null or empty tokens are
     * ignored.
     */
    private val tokenRespHandler : ICenterResp = object : ICenterResp() {
        override fun onResp(res: CenterRes?) {
            if (res == null) return

            val result: usertoken = usertoken.parseFrom(res.data) ?: return

            if(!result.token.isNullOrEmpty()){
                tokenLiveData.postValue(result.token)

            }
        }

        override fun getType(): Byte {
            return 56.toByte()
        }
    }

    /**
     * One callback per Activity; a second requestToken from the same Activity replaces the first.
     */
    private var tokenCallbacks : MutableMap<Activity, OnTokenCallback> = mutableMapOf()

    /**
     * Also type 56, but hands each non-empty token to every stored callback instead of a LiveData;
     * parse errors are logged and dropped.
     */
    private val callbackTokenHandler : ICenterResp = object : ICenterResp() {
        override fun onResp(res: CenterRes?) {
            if (res == null) return
            try {
                val result: usertoken = usertoken.parseFrom(res.data) ?: return

                if(!result.token.isNullOrEmpty()){
                    for (item in tokenCallbacks){
                        item.value.onToken(result.token)
                    }
                }
            }catch (e : Exception){
                LogX.errorWithTag("getTokenRespHandler", "parseFrom error, msg = $e")
            }

        }

        override fun getType(): Byte {
            return 56.toByte()
        }
    }

    /**
     * Stores the callback before sending UserTokenReq, so the entry already exists when the reply
     * reaches callbackTokenHandler.
     */
    fun requestToken(activity: Activity, callback : OnTokenCallback) {
        LogX.infoWithTag("sendJumpUserCenterToken", "activity = $activity")
        tokenCallbacks[activity] = callback
        ProtoHelper.getInstance().sendAsync(UserTokenReq(0, "", ""), callbackTokenHandler)
    }

    fun releaseTokenCallback(activity: Activity){
        for (item in tokenCallbacks){
            LogX.infoWithTag("releaseGetTokenRespHandler", "activity = $activity")
            if(item.key == activity){
                // Breaking right after remove stops the loop before its iterator advances over the
                // changed map.
                tokenCallbacks.remove(activity)
                break
            }
        }
        // The token handler is removed once no Activity still holds a callback.
        if (tokenCallbacks.isEmpty()) {
            ProtoHelper.getInstance().handleResponseAsync(callbackTokenHandler)
        }
    }

    /**
     * Detaches tokenRespHandler only; callbackTokenHandler is detached through
     * releaseTokenCallback.
     */
    fun unregisterTokenHandler(){
        ProtoHelper.getInstance().handleResponseAsync(tokenRespHandler)
    }

    interface OnTokenCallback{
        fun onToken(token : String)
    }
}
