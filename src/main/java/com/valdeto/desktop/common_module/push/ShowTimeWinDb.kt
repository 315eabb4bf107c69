/*
 * Room entity storing a tip time window's begin and end strings under an integer primary key.
 */
package com.valdeto.desktop.common_module.push

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class ShowTimeWinDb {

    @PrimaryKey
    var localId = 0

    @ColumnInfo
    var beginTime: String? = null

    @ColumnInfo
    var endTime: String? = null

    override fun toString(): String {
        return "ShowTimeWinDb(localId=$localId, beginTime=$beginTime, endTime=$endTime)"
    }
}
