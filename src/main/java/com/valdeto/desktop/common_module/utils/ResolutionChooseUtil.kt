/*
 * A singleton object that declares no members and holds no state.
 */
package com.valdeto.desktop.common_module.utils

object ResolutionChooseUtil
