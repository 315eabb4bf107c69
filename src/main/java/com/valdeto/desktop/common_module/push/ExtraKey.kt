/*
 * Declares an empty singleton object that defines no members or values.
 */
package com.valdeto.desktop.common_module.push

object ExtraKey
