/*
 * Holds a list of keyboard summaries in one object.
 */
package com.valdeto.desktop.gamekeyboard_module.bean

class GameKeyboardBean(
    val keyboardDataList: List<GameKeyBoardData>,
)
