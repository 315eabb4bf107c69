/*
 * Holds a token and an optional path as a BaseDTO. The secondary constructors fill one or both of
 * them and leave any field that is not given as null.
 */
package com.valdeto.desktop.common_module.model

import com.valdeto.desktop.common_module.network.net.BaseDTO

class H5TokenJson():BaseDTO(){
    var token:String?=null
    var path:String?=null


    override fun toString(): String {
        return "H5TokenJson(token=$token, path=$path)"
    }
    constructor(token: String?) : this() {
        this.token = token
    }



    constructor(token: String?,path:String?) : this() {
        this.token = token
        this.path = path
    }
}
