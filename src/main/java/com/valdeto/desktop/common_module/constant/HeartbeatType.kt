/*
 * Source-retained IntDef that limits an Int to heartbeat type 1 (phone) or 2 (PC); 0 is not valid.
 */
package com.valdeto.desktop.common_module.constant

import androidx.annotation.IntDef

@IntDef(
    HeartbeatType.PHONE_HEARTBEAT_TYPE,
    HeartbeatType.PC_HEARTBEAT_TYPE
)
@Retention(AnnotationRetention.SOURCE)
annotation class HeartbeatType {

    companion object {
        const val PHONE_HEARTBEAT_TYPE = 1

        const val PC_HEARTBEAT_TYPE = 2
    }

}
