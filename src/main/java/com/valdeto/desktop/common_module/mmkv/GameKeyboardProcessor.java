/*
 * Passes the store name "game_keyboard" to the AMmkvProcessorImpl base constructor; it declares no
 * keys of its own.
 */
package com.valdeto.desktop.common_module.mmkv;

import android.content.Context;

import com.valdeto.desktop.module_mmkv.cofig.AMmkvProcessorImpl;

/**
 * 游戏键盘配置
 */
public class GameKeyboardProcessor extends AMmkvProcessorImpl {



    public GameKeyboardProcessor(Context context) {
        super(context, "game_keyboard");
    }



}
