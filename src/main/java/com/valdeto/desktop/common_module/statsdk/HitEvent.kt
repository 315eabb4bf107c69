/*
 * Describes one tracked event as seven mutable fields and is Serializable. Equality and hashing
 * are value-based over all seven fields, so two events with the same contents count as duplicates
 * in sets and map keys.
 */
package com.valdeto.desktop.common_module.statsdk

import java.io.Serializable

class HitEvent(
    var logType:String="",
    var module:String="",
    var page:String="",
    var action:String="",
    var extraData:String="",
    var timePoint:String="",
    var index:Int=0,



    ):Serializable{
    override fun toString(): String {
        return "HitEvent(logType='$logType', module='$module', page='$page', action='$action', extraData='$extraData', timePoint='$timePoint', index=$index)"
    }

    /**
     * Every field must match, the numeric index included, and any subclass instance passes the
     * type check.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HitEvent) return false

        if (logType != other.logType) return false
        if (module != other.module) return false
        if (page != other.page) return false
        if (action != other.action) return false
        if (extraData != other.extraData) return false
        if (timePoint != other.timePoint) return false
        if (index != other.index) return false

        return true
    }

    /**
     * Folds each field in with multiplier 31. For example, when every string is empty and index is
     * 5, each string step yields 0, so the result is 31*0+5 = 5.
     */
    override fun hashCode(): Int {
        var result = logType.hashCode()
        result = 31 * result + module.hashCode()
        result = 31 * result + page.hashCode()
        result = 31 * result + action.hashCode()
        result = 31 * result + extraData.hashCode()
        result = 31 * result + timePoint.hashCode()
        result = 31 * result + index
        return result
    }


}
