/*
 * A Parcelable payment result that carries an order id, a pay type, a renewal flag, and a result
 * code with its message. Its toString prints every field.
 */
package bean

import android.os.Parcelable
import com.valdeto.desktop.common_module.network.net.BaseDTO
import kotlinx.parcelize.Parcelize

@Parcelize
class H5PayResult(
    var orderId: String?,
    var payType: Int,
    var isRenew: Boolean,
    var resultCode: Int,
    var resultMsg: String?,
) : BaseDTO(), Parcelable {

    override fun toString(): String {
        return "H5PayResult(orderId=$orderId, payType=$payType, isRenew=$isRenew, resultCode=$resultCode, resultMsg=$resultMsg)"
    }
}
