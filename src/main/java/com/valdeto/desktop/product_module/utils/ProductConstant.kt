/*
 * Declares ProductConstant as a Kotlin singleton object with an empty body.
 */
package com.valdeto.desktop.product_module.utils

object ProductConstant
