/*
 * A callback that receives a buy view type, given as a bare Int, through onJump.
 */
package com.valdeto.desktop.common_module.router.service

interface IOnJumpToBuy {

    fun onJump(buyViewType: Int)
}
