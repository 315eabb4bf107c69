/*
 * Empty singleton object with no members.
 */
package com.valdeto.desktop.common_module.config

object FunctionRight
