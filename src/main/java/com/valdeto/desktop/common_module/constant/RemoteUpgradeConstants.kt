/*
 * Nests one remote-upgrade key in SP_KEY, read as
 * RemoteUpgradeConstants.SP_KEY.KEY_REMOTE_UPGRADE.
 */
package com.valdeto.desktop.common_module.constant

object RemoteUpgradeConstants {
    object SP_KEY {
        const val KEY_REMOTE_UPGRADE = "sp_key_remote_upgrade"
    }

}
