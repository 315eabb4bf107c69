/*
 * Keeps one process-wide helper that owns a single CameraClientStateMachine, built from the first
 * Activity given to getInstance, and turns simple calls into machine operations. connect starts
 * control with the three callbacks. sendControlCredentials packs the credentials into a Bundle
 * carried by message 301. start, stop, pause and destroy forward to retryVerify,
 * startAccountVerify, endControl and freeControl. getInstance must be called before any other
 * method.
 */
package com.valdeto.desktop.camera_module.client.statemachine

import android.app.Activity
import android.os.Bundle
import com.valdeto.desktop.common_module.router.service.ConnectFrom
import com.valdeto.desktop.common_module.router.service.ICameraConnectCallback
import com.valdeto.desktop.common_module.router.service.ICameraForwardConnectCallback
import com.valdeto.desktop.common_module.router.service.ICameraPwdVerifyCallback

class CameraClientStateMachineHelper private constructor(context: Activity) {

    /**
     * Set once in init and shared by every call. Methods using !! throw if it is null, while those
     * using ?. silently do nothing.
     */
    private var stateMachine: CameraClientStateMachine? = null

    init {
        stateMachine = CameraClientStateMachine.create(context)
    }

    companion object {
        @Volatile
        private var instance: CameraClientStateMachineHelper? = null

        @Synchronized
        fun getInstance(context: Activity): CameraClientStateMachineHelper {
            if (null == instance) {
                synchronized(CameraClientStateMachineHelper::class.java) {
                    if (null == instance) {
                        instance = CameraClientStateMachineHelper(context)
                    }
                }
            }

            return instance!!
        }
    }

    /**
     * Leaves instance set, so getInstance after destroy returns this same helper and its freed
     * machine.
     */
    fun destroy() {
        stateMachine!!.freeControl()
    }

    fun connect(
        activity: Activity,
        connectCallback: ICameraConnectCallback?,
        forwardCallback: ICameraForwardConnectCallback?,
        verifyCallback: ICameraPwdVerifyCallback?
    ) {
        stateMachine?.startControl(activity, connectCallback, forwardCallback,verifyCallback)
    }

    /**
     * False when the machine or its cameraResult is null; true only when riskwarning is exactly 2.
     */
    fun isRiskWarning(): Boolean {
        return stateMachine?.cameraResult?.let {
            it.riskwarning == 2
        } ?: false
    }

    fun start(){
        stateMachine!!.retryVerify()
    }


    fun stop(){
        stateMachine?.startAccountVerify()
    }


    /**
     * Null ids are stored as null bundle entries. The bundle travels in message.obj under what 301
     * for whichever state handles that code.
     */
    fun sendControlCredentials(controlId: String?, controlPwd: String?, osType: String, connectFrom: ConnectFrom) {
        val message = stateMachine!!.obtainMessage()
        message.what = 301
        var bundle = Bundle()
        bundle.putString("CONTROLID", controlId)//设备ID
        bundle.putString("CONTROLPWD", controlPwd)//配对码或者连接密码

        bundle.putString("OSTYPE", osType)
        bundle.putString("CONNECT_FROM", connectFrom.from)
        message.obj = bundle
        stateMachine!!.sendMessage(message)
    }


    fun pause(){
        stateMachine!!.endControl()
    }

}
