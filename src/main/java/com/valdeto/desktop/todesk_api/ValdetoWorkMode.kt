/*
 * Tests an integer work mode bit by bit; 5 (0b101) passes isBit0Set and isBit2Set, not isBit1Set.
 */
package com.valdeto.desktop.todesk_api

object ValdetoWorkMode {
    fun isNonPositive(workMode: Int): Boolean = workMode <= 0
    fun isBit0Set(workMode: Int): Boolean = (workMode and 0b1) == 0b1
    fun isBit2Set(workMode: Int): Boolean = (workMode and 0b100) == 0b100
    fun isBit1Set(workMode: Int): Boolean = (workMode and 0b10) == 0b10
}
