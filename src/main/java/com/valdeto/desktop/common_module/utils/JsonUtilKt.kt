package com.valdeto.desktop.common_module.utils

/**
 * Declares no members, so referencing it provides no behaviour.
 */
object JsonUtilKt{

}
