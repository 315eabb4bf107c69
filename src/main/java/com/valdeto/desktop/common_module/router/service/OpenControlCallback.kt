/*
 * A single-method callback whose onOpenControl takes no arguments and returns nothing.
 */
package com.valdeto.desktop.common_module.router.service

interface OpenControlCallback {

    fun onOpenControl()
}
