/*
 * Pairs an optional request body with an optional response object, as a BaseDTO.
 */
package com.valdeto.desktop.common_module.net.request

import com.valdeto.desktop.common_module.network.net.BaseDTO

data class RequestData<reqTypeRegister,respoonseTypeClass: Any>(val reqBean: reqTypeRegister?, val resp: respoonseTypeClass?) :
    BaseDTO()
