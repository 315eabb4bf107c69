/*
 * Singleton holding a mutable recording-support flag and config string, defaulting to false and
 * empty.
 */
package com.valdeto.desktop.common_module.constant

object RecordConfigReqConstants {

    var isSupportRecord: Boolean = false

    var recordConfig = ""

}
