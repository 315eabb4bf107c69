/*
 * Immutable value holder for an incoming connect request's sender details and connect type.
 */
package com.valdeto.desktop.controlled_module.dialog

data class ConnectRequestBean(

    val fromId: String,
    val connectType: Int,
    val userAvatar: String,
    val userName: String,
    val fromAccount: String,

    )
