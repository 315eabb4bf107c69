/*
 * Carries a numeric code, an optional payload and a message; code starts at 0.
 */
package com.valdeto.desktop.common_module.network.viewmodel

class PayDataState<T> {
    var code: Int? = 0

    var data: T? = null

    var message: String? = null
}//状态管理
