/*
 * Wraps a GameKeyDataBean with its key type and visible and selected flags; currentType is set
 * only from keyType in init.
 */
package com.valdeto.desktop.gamekeyboard_module.bean

class KeyEditBean(val keyType : Int,val bean: GameKeyDataBean) {
    var visible = false
    var selected = false
    var editBean: GameKeyDataBean = bean
    var currentType: Int = KeyTypeEnum.KEY_TYPE_NORMAL.type
        private set

    init {
        editBean = bean
        currentType = keyType
    }
}
