/*
 * Carries a response type byte and payload for device kick-out results.
 */
package viewmodel

import com.valdeto.desktop.common_module.network.net.BaseDTO

data class KickOutUserLoginDeviceLiveDataBean(val type: Byte,val result: Any?): BaseDTO() {

}
