/*
 * String keys held as compile-time constants in a companion object, so callers read them as
 * BusDataKey.NAME without creating an instance. Each value is matched as an exact string, so
 * changing one breaks every sender and receiver that agree on it.
 */
package com.valdeto.desktop.common_module.constant

class BusDataKey {
    companion object {
        const val CMD_SEND = "CMD_SEND"
        const val AUDIO_REQ_RESP = "AUDIO_REQ_RESP"
        const val REMOTE_UPDATE_CANCEL = "REMOTE_UPDATE_CANCEL"
        const val SHOW_REMOTE_FILE = "SHOW_REMOTE_FILE"
        const val SHOW_REMOTE_UPDATE = "SHOW_REMOTE_UPDATE"
        /**
         * The value carries a SERVER_ prefix that the constant name lacks, so code matching the
         * literal string must use the prefixed form.
         */
        const val DOWNGRADE_SUCCESS = "SERVER_DOWNGRADE_SUCCESS"
        const val DOWNGRADE_CANCEL_SUCCESS = "SERVER_DOWNGRADE_CANCEL_SUCCESS"
        const val DOWNGRADE_DOWN_PATH_ACK_SUCCESS = "DOWNGRADE_DOWN_PATH_ACK_SUCCESS"
        const val START_PLAN_TO_BUY = "START_PLAN_TO_BUY"
        const val ALTERAT_DPI = "ALTERAT_DPI"
        /**
         * Unlike most keys here, this value is lowercase and does not equal the constant's name.
         */
        const val ALTER_LOCATION = "alter_location"
        const val START_REBOOT_PHONE = "START_REBOOT_PHONE"
        const val STOP_REBOOT_PHONE= "STOP_REBOOT_PHONE"
        const val LEVEL_INPUT = "level_input"
        const val DOWNLOAD_PICTURE_SINGLE_BLOCK = "DOWNLOAD_PICTURE_SINGLE_BLOCK"
        const val DOWNLOAD_PICTURE_JOIN_SUCCESS = "DOWNLOAD_PICTURE_JOIN_SUCCESS"
        const val DOWNLOAD_VIDEO_JOIN_SUCCESS = "DOWNLOAD_VIDEO_JOIN_SUCCESS"
        const val ADD_SEND_PICTURE_IN_LIST = "ADD_SEND_PICTURE_IN_LIST"
        const val DELETE_SEND_PICTURE = "DELETE_SEND_PICTURE"


        const val UPDATE_FORBIDDEN_TIME = "UPDATE_FORBIDDEN_TIME"

        const val UPDATE_TEXT_DRAW_DIV_VIEW = "UPDATE_TEXT_DRAW_DIV_VIEW"

    }

}
