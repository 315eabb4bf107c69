/*
 * Login screen kinds, each with an Int code and a text label; startLoginActivity defaults to
 * LOGIN_ENTRANCE.
 */
package com.valdeto.desktop.common_module.router.service

enum class LoginActivityType(var type: Int, var text: String) {
    LOGIN_ENTRANCE(0, "entrance"),
    LOGIN_ENTRANCE_ACCOUNT(1, "account");

    companion object {
    }
}
