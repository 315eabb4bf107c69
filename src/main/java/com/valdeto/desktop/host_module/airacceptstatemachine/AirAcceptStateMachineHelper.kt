/*
 * Gives outside code one shared AirAcceptControlStateMachine, which is created when the helper is
 * first built and reached only through the helper's methods. getOrCreate returns the single
 * instance, startAccept starts the machine, and sendConnectMessage posts message 21.
 * confirmAccept, cancelAccept and release call enterControlEnd, continueCheck and freeControl.
 */
package com.valdeto.desktop.host_module.airacceptstatemachine

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.valdeto.desktop.common_module.router.service.IConnectCallback
import com.valdeto.desktop.common_module.router.service.IForwardConnectCallback
import com.valdeto.desktop.common_module.router.service.IPwdVerifyCallback

/**
 *Desc: 给外部使用的帮助类.
 */
class AirAcceptStateMachineHelper private constructor(context: FragmentActivity) {
    private var stateMachine: AirAcceptControlStateMachine? = null

    init {
        //在构建helper的时候,就已经把状态机的实例化的构建了.
        stateMachine = AirAcceptControlStateMachine.create(context)
    }

    /**
     * 释放状态机
     */
    fun release(){
        // Frees the machine but keeps both it and the singleton, so a later getOrCreate returns
        // this same helper.
        stateMachine!!.freeControl()
    }
    companion object {
        // 单例模式，使用 volatile 保证多线程环境下的可见性
        @Volatile
        private var instance: AirAcceptStateMachineHelper? = null

        /**
         * The activity is used only when no instance exists yet; later calls with another activity
         * get the helper built around the first one. The method is already synchronized on the
         * companion, so the inner lock and second null check run while that lock is held.
         */
        @Synchronized
        fun getOrCreate(context: FragmentActivity): AirAcceptStateMachineHelper {
            if (instance == null) {
                synchronized(AirAcceptStateMachineHelper::class.java) {
                    if (instance == null) {
                        instance = AirAcceptStateMachineHelper(context)
                    }
                }
            }
            return instance!!
        }
    }

    fun startAccept(
        activity : FragmentActivity,
        connectCallback: IConnectCallback?,
        forwardConnectCallback: IForwardConnectCallback?,
        pwdVerifyCallback: IPwdVerifyCallback?
    ){
        stateMachine?.startControl(activity,connectCallback,forwardConnectCallback,pwdVerifyCallback)
    }

    fun isAccepting(): Boolean {
        // Reports the machine's isRedoing flag, or false when no machine exists.
        return stateMachine?.isRedoing ?: false
    }

    /**
     * 连接设备
     */
    fun sendConnectMessage(
        controlId:String?,controlPwd:String?,controlMode:Int
    ) {
        // Sends message 21 with only id, password and mode. Unlike the bundle built by the f0
        // listener, it carries no SESSION_KEY, CONN_ID or DEVICE_NAME.
        var msg = stateMachine!!.obtainMessage()
        msg.what = 21
        var bundle = Bundle()
        bundle.putString("CONTROL_ID", controlId)
        bundle.putString("CONTROL_PWD", controlPwd)
        bundle.putInt("CONTROL_MODE", controlMode)
        msg.obj = bundle
        stateMachine!!.sendMessage(msg)
    }

    fun confirmAccept() {
        stateMachine!!.enterControlEnd()
    }

    fun cancelAccept() {
        stateMachine?.continueCheck()
    }

}
