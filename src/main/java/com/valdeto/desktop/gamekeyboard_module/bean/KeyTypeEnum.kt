/*
 * Lists the key kinds a game keyboard can place, each with a numeric type and a name; views match
 * a stored Int against these types.
 */
package com.valdeto.desktop.gamekeyboard_module.bean

/**
 * 每个类型的值占用一个二进制位（2的幂）
 */
enum class KeyTypeEnum(var type: Int,var typeName:String) {
    KEY_TYPE_NORMAL(1, "normalKey"),
    KEY_TYPE_MOUSE_LEFT(1 shl 1,"mouseLeft" ),
    KEY_TYPE_MOUSE_MID(1 shl 2,"mouseMid" ),
    KEY_TYPE_MOUSE_RIGHT(1 shl 3,"mouseRight" ),

    KEY_TYPE_STEER_UP(1 shl 4,"steelUp" ),
    KEY_TYPE_STEER_DOWN(1 shl 5,"steelDown" ),
    KEY_TYPE_STEER_DIRECTION(1 shl 6,"steelDirection" ),
    KEY_TYPE_STEER_WSAD(1 shl 7,"steelWSAD" ),

    /**
     * The four arrow-key types run from 1 shl 8, which is 256, to 1 shl 11, which is 2048.
     */
    KEY_TYPE_KEY_UP(1 shl 8,"keyUp" ),
    KEY_TYPE_KEY_DOWN(1 shl 9,"keyDown" ),
    KEY_TYPE_KEY_LEFT(1 shl 10,"keyLeft" ),
    KEY_TYPE_KEY_RIGHT(1 shl 11,"keyRight" ),

}
