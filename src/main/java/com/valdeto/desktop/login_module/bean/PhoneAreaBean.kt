package com.valdeto.desktop.login_module.bean

/**
 * Mutable isChecked lets the popup mark a default choice in place; only the first checked item is
 * moved to the front.
 */
data class PhoneAreaBean(
    val area: String,
    val image: String,
    val country: String,
    var isChecked: Boolean
)
