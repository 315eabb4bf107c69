/*
 * Holds one turn event as strings plus a local timestamp, and converts it into the protobuf
 * message that HitsData sends.
 */
package com.valdeto.desktop.common_module.event_track

import center.Center
import java.io.Serializable

data class TurnEvent(
    var clientType: String = "", //用户端类型
    var eventType: String = "", //事件类型
    var timePoint: String = "", //事件发生时间点
    var connectId: String = "", //映射ID
    var action: String = "", //动作
    var turnData: String = "", //平台数据
    var logTimeStamp: Long = 0 //发送给服务端时不会带上此字段
) : Serializable {

    /**
     * Resets every field to its constructor default so the same object can be reused.
     */
    fun clear() {
        clientType = ""
        eventType = ""
        timePoint = ""
        connectId = ""
        action = ""
        turnData = ""
        logTimeStamp = 0
    }

    fun toProto(): Center.turnevent {
        // Copies the six string fields one to one, passing empty strings through unchanged.
        val builder = Center.turnevent.newBuilder()
        builder.clientype = clientType
        builder.eventtype = eventType
        builder.timepoint = timePoint
        builder.connectid = connectId
        builder.action = action
        builder.turndata = turnData
        return builder.build()
    }

    override fun toString(): String {
        // Unlike the generated data-class form, this prints logTimeStamp first.
        return "TurnEvent(logTimeStamp='$logTimeStamp'，clientType='$clientType', eventType='$eventType', " +
                "timePoint='$timePoint', connectId='$connectId', action='$action', turnData='$turnData')"
    }
}
