/*
 * Holds one tracked hit as a mutable, Serializable record, which lets EventPrefs persist it with
 * Java serialization, and converts it to the Center.hitevent protobuf for sending. reset returns
 * each field to its constructor default so an instance can be reused. equals and hashCode compare
 * all eight fields, logTimeStamp included, so two otherwise identical hits with different times
 * are unequal.
 */
package com.valdeto.desktop.common_module.event_track

import center.Center
import java.io.Serializable

data class HitEvent(
    //前端日日志
    var logType: String = "", //log类型
    var module: String = "", //模块
    var page: String = "", //页面
    var action: String = "", //操作
    var extraData: String = "", //额外数据
    var timePoint:String="",//上报时机
    var index: Int = 0, //索引
    var logTimeStamp:Long=0 // 日志上报时间戳
) : Serializable {

    fun reset(){
        logType  = ""  //log类型
        module  = ""  //模块
        page  = ""  //页面
        action  = ""  //操作
        extraData  = ""  //额外数据
        timePoint  = ""  //上报时机
        index  = 0  //索引
        logTimeStamp  = 0L // 日志上报时间戳
    }

    /**
     * Copies every field except logTimeStamp, and extraData goes into hitdata, so the timestamp
     * does not reach the message built here.
     */
    fun toProto():Center.hitevent{
        val builder = Center.hitevent.newBuilder()
        builder.logtype = this.logType
        builder.module = this.module
        builder.page = this.page
        builder.action = this.action
        builder.hitdata = this.extraData
        builder.timepoint = this.timePoint
        builder.index = this.index
        val proto = builder.build()
        return proto
    }

    /**
     * Puts logTimeStamp first; EventPostMan's debug logs print this string for each hit it sends.
     */
    override fun toString(): String {
        return "HitEvent(" +
                "logTimeStamp='$logTimeStamp'," +
                "logType='$logType', module='$module', page='$page', action='$action', extraData='$extraData', timePoint='$timePoint', index=$index)"
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HitEvent) return false
        other as HitEvent
        if (this.logType != other.logType) return false
        if (this.module != other.module) return false
        if (this.page != other.page) return false
        if (this.action != other.action) return false
        if (this.extraData != other.extraData) return false
        if (this.timePoint != other.timePoint) return false
        if (this.index != other.index) return false
        if (this.logTimeStamp != other.logTimeStamp) return false
        return true
    }

    /**
     * Combines the same fields equals compares with a multiplier of 31, so equal events share a
     * hash; Long.hashCode folds the timestamp's high and low 32 bits together.
     */
    override fun hashCode(): Int {
        var result = logType.hashCode()
        result = 31 * result + module.hashCode()
        result = 31 * result + page.hashCode()
        result = 31 * result + action.hashCode()
        result = 31 * result + extraData.hashCode()
        result = 31 * result + timePoint.hashCode()
        result = 31 * result + index
        result = 31 * result + logTimeStamp.hashCode()
        return result
    }


}
