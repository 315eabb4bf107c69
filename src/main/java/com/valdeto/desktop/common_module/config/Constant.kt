/*
 * Holds values shared across the module: the app version, message and Bundle keys, the image and
 * upload URLs, and the handshake flag types. Both URL getters are evaluated on every read. Each
 * returns the configured server when BaseConfig.instance is a ServerAddressConfig, and otherwise a
 * host chosen by whether the client type is 3. The BaseConfig used here is the imported
 * module_utils class, not this module's remote BaseConfig.
 */
package com.valdeto.desktop.common_module.config

import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.utils.AppUtil
import com.valdeto.todesk.module_utils.BaseConfig
import com.valdeto.todesk.module_utils.ServerAddressConfig
import kotlin.jvm.JvmField
import belvitec.android.todesk.proto.Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType

object Constant {
    @JvmField
    val versionName = AppUtil.versionName

    /**
     * One shared zero-length array for callers that need an empty String array.
     */
    val emptyStrings = arrayOf<String>()

    // Images and the avatar upload are on the set server when one is set (BaseConfig), else on the client's own hosts.
    @JvmStatic
    val imageBaseUrl get() = (BaseConfig.instance as? ServerAddressConfig)?.entryUrl ?: if (EnumClientType.Client_ToDeskIn.type == 3) {
        "http://pics-a.example/"
    } else {
        "http://pics-b.example/"
    }

    var chatMsgKey = "chat_msg"

    var fileMsgWhat = 10001

    var stateOne = 1
    var stateTwo = 2

    /**
     * Key strings shared by the code that writes and the code that reads the values, so both sides
     * must use the same field.
     */
    var fileDetailKey = "file_detail_bundle"
    var fileListKey = "file_list_bundle"
    var fileIsDownloadKey = "file_is_download"
    var fileDeleteIdKey = "file_delte_id"
    var fileNotReadNumKey = "file_not_read_num"

    /**
     * entryUrl is joined to upload.php with no separator added, so it must already end with a
     * slash. The URL ends with token= so that the token value can be appended directly.
     */
    @JvmStatic
    val uploadUrl get() = (BaseConfig.instance as? ServerAddressConfig)?.let { "${it.entryUrl}upload.php?token=" } ?: if (EnumClientType.Client_ToDeskIn.type == 3) {
        "https://account-a.example/ucloud/upload.php?token="
    } else {
        "https://account-b.example/upload.php?token="
    }

    /**
     * Nine handshake flag types, kept in the order written.
     */
    val peerHandshakeBoolTypes = arrayOf(
        PeerHandshakeBoolType.PeerHandshakeBoolType_PrivacyScreen,
        PeerHandshakeBoolType.PeerHandshakeBoolType_CtrlAltDelete,
        PeerHandshakeBoolType.PeerHandshakeBoolType_BlockInput,
        PeerHandshakeBoolType.PeerHandshakeBoolType_RemoteMouse,
        PeerHandshakeBoolType.PeerHandshakeBoolType_Voicee,
        PeerHandshakeBoolType.PeerHandshakeBoolType_LockComputer,
        PeerHandshakeBoolType.PeerHandshakeBoolType_RestartComputer,
        PeerHandshakeBoolType.PeerHandshakeBoolType_LogoutComputer,
        PeerHandshakeBoolType.PeerHandshakeBoolType_DataChannel
    )

}
