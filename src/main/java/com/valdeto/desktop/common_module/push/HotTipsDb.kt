/*
 * Mutable Room entity mirroring HotTips, holding ShowTimeWinDb entries where HotTips holds
 * ShowTimeWin.
 */
package com.valdeto.desktop.common_module.push

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.TypeConverters

/**
 * 提示语数据库实体，字段对应 HotTips
 */
@Entity
@TypeConverters
class HotTipsDb {

    @ColumnInfo
    var tip: String? = null

    @ColumnInfo
    var wins: List<ShowTimeWinDb>? = null

    /**
     * Defaults to 1 if never set, whereas HotTips has no default priority.
     */
    @ColumnInfo
    var tipPriority: Int = 1

    override fun toString(): String {
        return "HotTipsDb(tip=$tip, wins=$wins, tipPriority=$tipPriority)"
    }
}
