/*
 * Wraps one process-wide ToDeskControlStateMachine, created from the Activity given to the first
 * getOrCreate call, and forwards each public method to one call on that machine. Later getOrCreate
 * calls return the same helper and ignore their context. Control requests are not run directly:
 * they are queued as message 21 with a Bundle of id, password and, optionally, the connect source.
 * Methods using !! throw if the machine is null, while those using ?. silently do nothing.
 */
package com.valdeto.desktop.host_module.statemachine

import android.app.Activity
import android.os.Bundle
import com.valdeto.desktop.common_module.router.service.ConnectFrom
import com.valdeto.desktop.common_module.router.service.IConnectCallback
import com.valdeto.desktop.common_module.router.service.IForwardConnectCallback
import com.valdeto.desktop.common_module.router.service.IPwdVerifyCallback

/**
 * 状态机管理辅助类
 */
class ControlStateMachineHelper private constructor(context: Activity) {

    private var stateMachine: ToDeskControlStateMachine? = ToDeskControlStateMachine.create(context)

    fun setActivity(activity: Activity?) {
        // Passes the activity, which may be null, to the machine's freeControl.
        stateMachine!!.freeControl(activity)
    }

    val state: Int
        get() = stateMachine?.resultCode ?: 0

    companion object {
        @Volatile
        private var instance: ControlStateMachineHelper? = null

        @Synchronized
        fun getOrCreate(context: Activity): ControlStateMachineHelper {
            // Only the first caller's context builds the helper; any later context is dropped.
            if (instance == null) {
                synchronized(ControlStateMachineHelper::class.java) {
                    if (instance == null) {
                        instance = ControlStateMachineHelper(context)
                    }
                }
            }
            return instance!!
        }
    }

    fun connect(activity: Activity,
                connectCallback: IConnectCallback?,
                forwardConnectCallback: IForwardConnectCallback?,
                pwdVerifyCallback: IPwdVerifyCallback?) {
        // Each callback may be null and is handed to initStateMachine unchanged.
        stateMachine?.initStateMachine(activity, connectCallback, forwardConnectCallback, pwdVerifyCallback)
    }

    fun isControlReady(): Boolean {
        return stateMachine!!.isForceControl
    }

    fun isRiskWarning(): Boolean {
        val connectResult = stateMachine?.connectResult ?: return false
        // Only a riskwarning of exactly 2 counts; a missing connectResult yields false.
        return connectResult.riskwarning == 2
    }

    fun resetConnection() {
        stateMachine!!.resumePwdVerify()
    }

    fun stopControl() {
        stateMachine?.startAccountVerify()
    }

    /**
     * 发起主动请求控制
     */
    fun requestControl(controlId: String?, controlPwd: String?) {
        // The message is queued, so this returns before the machine handles it, and the machine
        // reads the id and password back from the CONTROLID and CONTROLPWD keys.
        val msg = stateMachine!!.obtainMessage()
        msg.what = 21
        val bundle = Bundle()
        bundle.putString("CONTROLID", controlId)
        bundle.putString("CONTROLPWD", controlPwd)
        msg.obj = bundle
        stateMachine!!.sendMessage(msg)
    }

    /**
     * 发起主动请求控制[connectFrom]是连接来源
     */
    fun requestControlFrom(controlId: String?, controlPwd: String?, connectFrom: ConnectFrom) {
        val msg = stateMachine!!.obtainMessage()
        msg.what = 21
        val bundle = Bundle()
        bundle.putString("CONTROLID", controlId)
        bundle.putString("CONTROLPWD", controlPwd)
        // Adds the source under CONNECT_FROM, on top of the same message 21 that requestControl
        // sends.
        bundle.putString("CONNECT_FROM", connectFrom.from)
        msg.obj = bundle
        stateMachine!!.sendMessage(msg)
    }

    fun resumeControl() {
        stateMachine!!.endControl()
    }

    fun finishControl() {
        stateMachine?.checkContinue()
    }
}
