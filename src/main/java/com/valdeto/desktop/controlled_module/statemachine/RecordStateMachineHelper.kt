package com.valdeto.desktop.controlled_module.statemachine

import android.content.Context

/**
 * Holds the one controlled-side record state machine of the process, built and moved into the
 * listen state (message 21) on first use.
 */
class RecordStateMachineHelper private constructor(context: Context?) {

    val machine: ToDeskRecordStateMachine = ToDeskRecordStateMachine.create(context)

    /**
     * Only riskwarning 2 counts as a warning; false until a connect result exists.
     */
    val isRiskWarning: Boolean
        get() = machine.connectResult?.riskwarning == 2

    companion object {
        @Volatile
        private var helper: RecordStateMachineHelper? = null

        @JvmStatic
        @Synchronized
        fun getOrCreate(context: Context?): RecordStateMachineHelper? {
            if (helper == null) {
                helper = RecordStateMachineHelper(context).also { it.machine.sendMessage(21) }
            }
            return helper
        }
    }
}
