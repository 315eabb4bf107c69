/*
 * Pairs a response type byte with its payload for cancel-account LiveData observers.
 */
package viewmodel

import com.valdeto.desktop.common_module.network.net.BaseDTO

data class CancelAccountLiveDataBean(val type: Byte,val result: Any?): BaseDTO() {

}
