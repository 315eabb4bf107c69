/*
 * Gives keyboard screens access to stored keyboards and their keys, with each method forwarding to
 * GameKeyBoardSQLiteHelper and returning its result directly to the caller.
 */
package com.valdeto.desktop.gamekeyboard_module.vm

import com.valdeto.desktop.common_module.network.viewmodel.BaseViewModel
import com.valdeto.desktop.gamekeyboard_module.GameKeyConstUtil
import com.valdeto.desktop.gamekeyboard_module.bean.GameKeyBoardData
import com.valdeto.desktop.gamekeyboard_module.bean.GameKeyDataBean
import com.valdeto.desktop.gamekeyboard_module.database.GameKeyBoardSQLiteHelper

class GameKeyBoardViewModel : BaseViewModel() {

    fun saveKeyBoard( data: GameKeyBoardData){
        // Updates the keyboard's row, or inserts it when new, and keeps its stored keys.
        GameKeyBoardSQLiteHelper.updateKeyBoardWithKeys(data, getKeyDataListById(data.keyBoardId))
    }

    /**
     * Returns the keys stored under the keyboard id; saveKeyBoard uses it to pass the current keys
     * along with the row.
     */
    fun getKeyDataListById(id: String): MutableList<GameKeyDataBean> {
        return GameKeyBoardSQLiteHelper.queryKeyDataByKeyBoardId(id)
    }

    /**
     * Queries only presets stored with type keyTypeFour.
     */
    fun getPresetKeyBoards(): MutableList<GameKeyBoardData>{
        return GameKeyBoardSQLiteHelper.queryPresetKeyBoards(GameKeyConstUtil.keyTypeFour)
    }

    /**
     * Builds a list of the keyTypeFive presets with a default entry built from constant values,
     * with id "-1", placed ahead of them.
     */
    fun getKeyBoardListWithDefault(): MutableList<GameKeyBoardData> {
        val defaultKeyBoardData = GameKeyBoardData(
                "-1",
                "",
                true,
                GameKeyConstUtil.keyTypeFive,
                "",
                0.5f
            )

        val mutableList = GameKeyBoardSQLiteHelper
            .queryPresetKeyBoards(
                GameKeyConstUtil.keyTypeFive
            )

        // Inserting at index 0 puts the default first, so a query returning 3 presets yields a
        // list of 4 with the default at position 0.
        mutableList.add(0,defaultKeyBoardData)
        return mutableList
    }


    /**
     * Writes only the keyboard row, unlike saveKeyBoard, which also passes the stored keys.
     */
    fun updateKeyBoard(data: GameKeyBoardData){
        GameKeyBoardSQLiteHelper.updateKeyBoardRow(data)
    }
}
