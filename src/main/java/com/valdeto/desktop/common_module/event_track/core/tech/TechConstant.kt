/*
 * Holds process-wide mutable state objects for technical event reporting, and most of them are
 * empty. LinkStateTech follows a remote link through four stages: center connection, forward
 * connection, certificate verification and password verification. Each stage has a "0"/"1"/"-1"
 * state and start and end timestamps. Its callbacks either report a snapshot through
 * TechReporterBase.reportEvent under "remote_link_process"/"state_control", or return the snapshot
 * for the caller to send. Building a snapshot with toStateMap also resets the stage fields.
 * RemoteProcessTech buffers event maps and drains them as one JSON array string, and none of these
 * fields is synchronized.
 */
package com.valdeto.desktop.common_module.event_track.core.tech

import com.alibaba.fastjson.JSONObject
import com.valdeto.desktop.common_module.core.connector.ControlConnector
import com.valdeto.desktop.common_module.utils.LogX

/**
 * @description tech 上报各场景的状态对象
 */
object TechConstant {

    /** 本端 app 体验 */
    object AppExperienceTech {

    }

    /** 远控链路 */
    object LinkTech {
        /**
         * Exposes the object itself to Java callers as a static field and through getInstance();
         * LinkStateTech and ForwardLinkTech use the same pattern.
         */
        @JvmField
        val instance = this

        @JvmStatic
        fun getInstance() = this

        /**
         * Nothing in this object assigns or resets these fields.
         */
        var startTime = 0L
        var connected = false
        var active = false
    }

    object LiCodeTech {

    }

    /** 远控链路
     * 0:未尝试连接
     * 1:链路尝试连接
     * -1:链路连接异常
     * */
    object LinkStateTech {
        @JvmField
        val instance = this

        @JvmStatic
        fun getInstance() = this


        /**
         * Only reset writes this field, and it sets it to false.
         */
        var active = false // 标记是否活动中

        /**
         * reset does not clear this flag, so it carries over from one snapshot to the next as
         * is_center_op.
         */
        var centerOp = false //是否是中心托管设备

        /**
         * Only reset assigns the start times here. toStateMap reports end minus start, so if a
         * start time stays 0, the reported duration is the raw end timestamp.
         */
        var centerStartTime = 0L
        var centerConnTime = 0L

        var forwardStartTime = 0L
        var forwardConnTime = 0L

        var cerVerifyStartTime = 0L
        var cerVerifyTime = 0L

        var pwdVerifyStartTime = 0L
        var pwdVerifyTime = 0L

        var errorMsg = ""

        /**
         * onClientStatusChanged treats 0 as meaning no earlier error was recorded.
         */
        var errorCode = 0

        /**
         * 0:未尝试连接
         * 1:中心链路已连接
         * -1:中心链路尝试连接异常
         */
        var centerState = "0"

        /**
         * 0:未尝试连接
         * 1:转发链路已连接
         * -1:转发链路尝试连接异常
         */
        var forwardState = "0"

        /**
         * 0:未尝试连接
         * 1:证书认证完成
         * -1:证书认证异常
         */
        var cerVerifyState = "0"

        /**
         * 0:未尝试连接
         * 1:密码认证完成
         * -1:密码认证异常
         */
        var pwdVerifyState = "0"

        /**
         * Runs at the end of every toStateMap.
         */
        fun reset() {
            centerState = "0"
            forwardState = "0"
            cerVerifyState = "0"
            pwdVerifyState = "0"
            centerStartTime = 0
            centerConnTime = 0
            forwardStartTime = 0
            forwardConnTime = 0
            cerVerifyStartTime = 0
            cerVerifyTime = 0
            pwdVerifyStartTime = 0
            pwdVerifyTime = 0
            errorMsg = ""
            errorCode = 0
            active = false
        }

        /**
         * Records the failure and returns the snapshot, which also resets state. It does not
         * report; onCenterTimeout sends the result.
         */
        fun onCenterError(errorMsg: String, errorCode: Int): Map<String, Any> {
            centerState = "-1"
            this.errorMsg = errorMsg
            this.errorCode = errorCode
            centerConnTime = System.currentTimeMillis()
            return toStateMap()
        }

        fun onCenterConnected() {
            centerState = "1"
            centerConnTime = System.currentTimeMillis()
            TechReporterBase.reportEvent("remote_link_process", "state_control", toStateMap())
        }

        /**
         * A timeout is reported as a center error with message "timeout" and code 408.
         */
        fun onCenterTimeout() {
            TechReporterBase.reportEvent(
                "remote_link_process", "state_control",
                onCenterError("timeout", 408)
            )
        }

        fun onForwardFailed(errorMsg: String, errorCode: Int): Map<String, Any> {
            // The earlier stage is set again to "1" because the success report before it ran
            // toStateMap, which reset it to "0".
            centerState = "1"
            forwardState = "-1"
            this.errorMsg = errorMsg
            this.errorCode = errorCode
            forwardConnTime = System.currentTimeMillis()
            return toStateMap()
        }

        fun onForwardConnected() {
            forwardState = "1"
            forwardConnTime = System.currentTimeMillis()
            TechReporterBase.reportEvent("remote_link_process", "state_control", toStateMap())
        }

        fun onClientStatusChanged(statusCode: Int) {
            // Replaces any earlier message but keeps a nonzero earlier code. For example,
            // errorCode 0 becomes -1, while errorCode 5 stays 5; onForwardFailed then stores these
            // same values back.
            errorMsg = "onClientStatusConnectChanged,statusCode:$statusCode"
            errorCode = if (errorCode == 0) -1 else errorCode
            TechReporterBase.reportEvent(
                "remote_link_process", "state_control",
                onForwardFailed(errorMsg, errorCode)
            )
        }

        fun onCerVerifyFailed(errorMsg: String, errorCode: Int): Map<String, Any> {
            centerState = "1"
            forwardState = "1"
            cerVerifyState = "-1"
            this.errorMsg = errorMsg
            this.errorCode = errorCode
            cerVerifyTime = System.currentTimeMillis()
            return toStateMap()
        }

        /**
         * Unlike the failure methods, this sends center and forward states exactly as they stand
         * now.
         */
        fun onCerVerified() {
            cerVerifyState = "1"
            cerVerifyTime = System.currentTimeMillis()
            TechReporterBase.reportEvent("remote_link_process", "state_control", toStateMap())
        }

        fun onCerVerifyTimeout() {
            TechReporterBase.reportEvent(
                "remote_link_process", "state_control", onCerVerifyFailed("timeout", 408)
            )
        }

        /**
         * Marks all four stages done and clears the error. It returns the snapshot without
         * reporting it.
         */
        fun onPwdVerified(): Map<String, Any> {
            centerState = "1"
            forwardState = "1"
            cerVerifyState = "1"
            pwdVerifyState = "1"
            errorMsg = ""
            errorCode = 0
            pwdVerifyTime = System.currentTimeMillis()
            return toStateMap()
        }

        /**
         * Neither reports nor snapshots. The failure state stays until toStateMap or reset runs.
         */
        fun onPwdVerifyFailed(errorMsg: String, errorCode: Int) {
            centerState = "1"
            forwardState = "1"
            cerVerifyState = "1"

            pwdVerifyState = "-1"
            this.errorMsg = errorMsg
            this.errorCode = errorCode
            pwdVerifyTime = System.currentTimeMillis()
        }

        /**
         * Durations are end minus start, or 0 when the end time is unset. For example,
         * centerStartTime 1000 and centerConnTime 1350 give 350. The IP and port are read from
         * ControlConnector at the moment the snapshot is built.
         */
        fun toStateMap(): Map<String, Any> {
            val map = mapOf(
                "STATE_CENTER_CONN" to centerState, //中心连接状态信息
                "STATE_FORWARD_CONN" to forwardState, //转发连接状态信息
                "STATE_CER_VERIFY" to cerVerifyState, //证书认证状态信息
                "STATE_PWD_VERIFY" to pwdVerifyState, //密码认证状态信息
                "STATE_CENTER_CONN_TIME" to if (centerConnTime > 0) (centerConnTime - centerStartTime) else 0L, //中心连接耗时
                "STATE_FORWARD_CONN_TIME" to if (forwardConnTime > 0) (forwardConnTime - forwardStartTime) else 0L, //转发连接耗时
                "STATE_CER_VERIFY_TIME" to if (cerVerifyTime > 0) (cerVerifyTime - cerVerifyStartTime) else 0L, //证书校验耗时
                "STATE_PWD_VERIFY_TIME" to if (pwdVerifyTime > 0) (pwdVerifyTime - pwdVerifyStartTime) else 0L, //密码校验耗时
                "CONTROLLED_IP" to ControlConnector.getInstance().controlledIp, //被控制设备的IP
                "CONTROLLED_PORT" to ControlConnector.getInstance().controlledPort, //被控制设备的端口

                "ERROR_MSG" to errorMsg, //错误描述
                "ERROR_CODE" to errorCode, //错误码

                "is_center_op" to centerOp //值为true时表示是中心托管设备
            )
            // The map already holds the values, so resetting afterwards leaves the returned
            // snapshot unchanged.
            reset()
            return map
        }
    }

    /** 被控流程 */
    object ControlledProcess {

    }

    /** 编码 */
    object Encoder {

    }

    /** 解码 */
    object Decoder {

    }

    object RecordStateTech {

    }

    /**
     * 主要作用：被控流程的收集。
     * 取出时拼成 JSON 数组字符串并清空列表。
     */
    object RemoteProcessTech {
        var processBuffer = ArrayList<Map<String, Any>>()
        /**
         * Each map becomes JSONObject text followed by a comma. The last comma is then removed and
         * the text is wrapped in brackets, so two maps give "[{...},{...}]".
         */
        fun drainProcessList(): String {
            val jsonArrayList = java.lang.StringBuilder()
            try {
                processBuffer.forEach {
                    jsonArrayList.append(JSONObject(it).toString() + ",")
                }
            } catch (e: Exception) {
                // On a serialization error, entries appended so far are still returned.
                LogX.d("getProcessList happen exception")
            }
            // The buffer is cleared even after an exception, so entries that failed are discarded.
            processBuffer.clear()
            // An empty buffer returns an empty string, not "[]".
            if (jsonArrayList.isNotEmpty()) {
                jsonArrayList.deleteCharAt(jsonArrayList.length - 1)
                jsonArrayList.insert(0, "[")
                jsonArrayList.append("]")
            }
            return jsonArrayList.toString()
        }
    }

    object CycleTech {

    }

    object SettingTech {

    }

    object H5PayTech {

    }

    object SimpleError {

    }

    object Accessibility {

    }

    /** 远控链路转发信息 */
    object ForwardLinkTech {
        @JvmField
        val instance = this

        @JvmStatic
        fun getInstance() = this

        var enabled = false
        var startTime = 0L
        /**
         * No code here resets these fields.
         */
        var params = HashMap<String, String>()
    }

    object HotfixAction {

    }

    object CenterServerConnTech {

    }

    object FileTrans {

    }

    object StateMachineTech {

    }

    object UnKnownErr {

    }

    object RtcLinkTech {

    }

    object UploadFile {

    }

    object UpdateApp {

    }
}
