/*
 * Hands out increasing integer key ids kept in the "game_keyboard" MMKV store, and 32-character
 * hex strings from a random UUID with its dashes removed.
 */
package com.valdeto.desktop.gamekeyboard_module

import com.valdeto.desktop.module_mmkv.MmkvManager
import java.util.UUID

object KeyIdUtils {

    private var lastKeyId = 100
    private val keyIdLength = 8
    fun generateUuidNoDash(): String {
        return UUID.randomUUID().toString().replace("-", "")
    }

    fun nextKeyId(): Int {
        // 100 marks "not yet read from storage"; with nothing stored, the first id returned is
        // 101.
        if (lastKeyId == 100){
            lastKeyId = MmkvManager.getProcessor("game_keyboard").getInt("last_key_id",100)
        }
        lastKeyId++
        MmkvManager.getProcessor("game_keyboard").putInt("last_key_id",lastKeyId)
        return lastKeyId
    }
}
