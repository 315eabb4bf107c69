/*
 * Single callback that signals the user's login status has been checked.
 */
package com.valdeto.desktop.common_module.router.service

interface CheckUserLoginStatusCallback {
    fun onLoginStatusChecked()
}
