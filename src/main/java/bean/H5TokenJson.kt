/*
 * Holds a token and a path, both defaulting to null; @JvmOverloads adds Java constructors.
 */
package bean

import com.valdeto.desktop.common_module.network.net.BaseDTO

class H5TokenJson @JvmOverloads constructor(
    var token: String? = null,
    var path: String? = null,
) : BaseDTO() {
    override fun toString(): String {
        return "H5TokenJson(token=$token, path=$path)"
    }


}
