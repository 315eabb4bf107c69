package com.valdeto.desktop.common_module.constant

/**
 * Marks whether the next sign-in is a forced one (see [forceLogin]).
 */
fun setForceLogin(value: Boolean) {
    forceLogin = value
}
