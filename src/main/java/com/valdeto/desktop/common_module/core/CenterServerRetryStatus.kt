/*
 * Keeps retry state for center-server attempts in a companion object, so every caller shares one
 * copy: attempt counters, a toast-shown flag, a loading flag, a relay type, and a bit flag
 * recording whether a retry was automatic or user-triggered. resetInfo clears all of it except the
 * relay type, which only setReqRelayType changes.
 */
package com.valdeto.desktop.common_module.core

import com.valdeto.desktop.common_module.utils.LogX

class CenterServerRetryStatus {

    companion object {
        val TRY_CNT = 1
        val TRY_FAILED_CNT = 4

        val TRICK_TYPE_FLAG_AUTO = 1
        val TRICK_TYPE_FLAG_USER = 2

        private var trickTypeFlag = 0x0

        var tryCnt = 0
        var tryFailedCnt = 0
        private var showLoading = false
        var toastHasShow = false

        private var relayTpye = 0

        /**
         * Clears only the user bit: with flag 3 (auto and user) the result is 1, so the auto bit
         * stays set.
         */
        fun clearFlag() {
            trickTypeFlag = trickTypeFlag and TRICK_TYPE_FLAG_USER.inv()
        }

        /**
         * ORs the bit in, so setting AUTO then USER gives 3, and setting the same flag twice
         * changes nothing.
         */
        fun setFlag(flag: Int) {
            trickTypeFlag = flag or trickTypeFlag
        }

        fun getFlag(): Int {
            return trickTypeFlag
        }

        fun setIsLoading(show: Boolean) {
            LogX.i("ProtoHelper", " setIsLoading show=" + show)
            showLoading = show
        }

        fun getIsLoading(): Boolean {
            return showLoading
        }

        fun setReqRelayType(type: Int) {
            LogX.i("ProtoHelper", "type=${type}")
            relayTpye = type
        }

        fun getReqRelayType(): Int {
            return relayTpye
        }

        fun resetInfo() {
            showLoading = false
            toastHasShow = false
            tryFailedCnt = 0
            tryCnt = 0
            trickTypeFlag = 0
        }
    }
}
