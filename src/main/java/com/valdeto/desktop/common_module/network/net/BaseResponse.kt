/*
 * Envelope the server wraps around each result: data holds the payload and code the status, while
 * errorMessage and msg carry error text.
 */
package com.valdeto.desktop.common_module.network.net

import com.valdeto.desktop.common_module.common.IKeepProguard
import java.io.Serializable

class BaseResponse<T> : Serializable, IKeepProguard {
    var data //具体的数据结果
            : T? = null
    var code //错误码
            : Int = 0
    var errorMessage //错误信息
            : String? = null
    var msg //错误信息
            : Array<String>? = null
    var platform
            : String? = null

    /**
     * Both 0 and 200 count as success, and any other code, such as 401, makes isOK false.
     */
    val isOK: Boolean
        get() = code == 0 || code == 200

    val isNoData: Boolean
        get() = data == null

    override fun toString(): String {
        return "BaseResponse " +
                "data=" + data +
                ", code=" + code +
                ", message=" + errorMessage +
                ", msg=" + msg.contentToString() +
                ", platform=" + platform
    }
}
