/*
 * Wraps one process-wide CameraHostStateMachine in a lazily created singleton. getOrCreate builds
 * the helper, and the helper's init creates and starts the machine. The other methods then read
 * the machine's camera result or send it the start message.
 */
package com.valdeto.desktop.camera_module.host.statemachine

import android.content.Context

import com.valdeto.desktop.common_module.utils.LogX

class CameraHostStateMachineHelper private constructor(context: Context) {
    /**
     * Set once in init from create(), which has already started the machine.
     */
    private var machine: CameraHostStateMachine? = null

    init {
        machine = CameraHostStateMachine.create(context)
        LogX.error("CameraHostState init")
    }


    /**
     * A null machine or a missing camera result gives false; otherwise the result is true only for
     * riskwarning 1, so a value of 2 returns false here.
     */
    fun isRiskWarning(): Boolean {
        if (machine!= null) {
            machine!!.cameraResult?.let {
                return it.riskwarning == 1
            }
        }
        return false
    }

    fun isRiskWarningLevel2(): Boolean {
        if (machine!= null) {
            machine!!.cameraResult?.let {
                return it.riskwarning == 2
            }
        }
        return false
    }

    fun startListen(){
        // Sends 501; a null machine makes this a no-op.
        machine?.sendMessage(CameraHostStateMachineMsg.CameraHost_MSG_DEFAULT)
    }

    companion object {
        @Volatile
        private var instance: CameraHostStateMachineHelper? = null

        /**
         * Only the first call's context is used to build the machine; contexts passed in later
         * calls are ignored.
         */
        @Synchronized
        fun getOrCreate(context: Context): CameraHostStateMachineHelper {
            if (instance == null) {
                synchronized(CameraHostStateMachineHelper::class.java) {
                    if (instance == null) {
                        instance = CameraHostStateMachineHelper(context)
                    }
                }
            }
            return instance!!
        }
    }
}
