/*
 * Holds one string key for a stored media projection state.
 */
package com.valdeto.desktop.common_module.constant

object RemoteConstant {
    const val SERVER_SP_KEY_MEDIA_PROJECTION_STATE = "server_sp_key_media_projection_state"
}
