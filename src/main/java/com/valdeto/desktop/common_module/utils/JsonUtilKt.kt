package com.valdeto.desktop.common_module.utils

/**
 * Declares no members, so referencing it provides no behaviour.
 */
object JsonUtilKt{

}

/**
 * The object as JSON text; its toString() when it cannot be written as JSON.
 */
fun Any.toJson(): String = try {
    GsonUtil.toJson3(this)
} catch (e: Exception) {
    toString()
}
