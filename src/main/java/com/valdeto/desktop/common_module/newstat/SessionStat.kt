/*
 * Builds the key strings used for separate session IDs: an app key from the user ID and a biz key
 * from a stored business ID and the cached session ID, each ending in StringUtil.getKeySuffix().
 * setBizId must be called before buildBizKey can return a non-empty key.
 */
package com.valdeto.desktop.common_module.newstat

import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.utils.StringUtil

object SessionStat {

    /**
     * Held in this singleton object and shared by all callers until setBizId replaces it.
     */
    private var bizId: String = ""

    /**
     * 设置业务 ID
     */
    fun setBizId(value: String) {
        bizId = value
    }

    /**
     * 构建独立 sessionId 的 key  app_uid_后缀
     */
    fun buildAppKey(): String {
        val sb = StringBuilder()
        sb.append("app_")
        if (UserPref.getId().isNotBlank()) {
            sb.append(UserPref.getId() + "_")
        }
        sb.append(StringUtil.getKeySuffix())

        return sb.toString()
    }

    /**
     * 构建独立 sessionId 的 key  buz_业务ID_连接sessionId_后缀，业务 ID 为空时返回空串
     */
    fun buildBizKey(): String {
        val sb = StringBuilder()
        if (bizId.isBlank()) {
            return sb.toString()
        }
        sb.append("buz_")
        sb.append("${bizId}_")

        if (UserPref.getCachedSessionId().isNotBlank()) {
            sb.append(UserPref.getCachedSessionId() + "_")
        }
        sb.append(StringUtil.getKeySuffix())

        return sb.toString()
    }
}
