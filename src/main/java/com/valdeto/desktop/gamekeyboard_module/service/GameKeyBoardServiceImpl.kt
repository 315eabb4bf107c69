/*
 * Registers an IGameKeyBoardService implementation with ARouter, adding nothing beyond the
 * interface's inherited init.
 */
package com.valdeto.desktop.gamekeyboard_module.service

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.valdeto.desktop.common_module.router.service.IGameKeyBoardService

/**
 * Lookups must use this exact path string, spelling included.
 */
@Route(path = "/gamekeyboard_module/service/gameKeybaord")
class GameKeyBoardServiceImpl : IGameKeyBoardService {
    override fun init(context: Context?) {
       super.init(context)
    }

}
