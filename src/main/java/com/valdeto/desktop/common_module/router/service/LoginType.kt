package com.valdeto.desktop.common_module.router.service

/**
 * How a sign-in is made; the Int type is what reports and the login_type extras carry.
 */
enum class LoginType(private val type: Int) {
    LOGIN_ACCOUNT(1),
    LOGIN_WX(2),
    LOGIN_GOOGLE(3),
    LOGIN_BIND_PHONE(4),
    LOGIN_PC_SCAN(5),

    /**
     * No new sign-in: only listens for the result of one already under way.
     */
    LOGIN_LISTENER(6);

    fun getType(): Int {
        return type
    }
}
