/*
 * Requests the list of logged-in devices, and kicks out a device by tdId, through ProtoHelper.
 * Each answer is published on its own SingleLiveData. Each callback posts type 12 when resultMsg
 * is present and its own getType value otherwise (-29 for the list, -28 for kick-out). The whole
 * CenterRes is passed as the result in both cases.
 */
package viewmodel

import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.net.response.CenterRes
import com.valdeto.desktop.common_module.net.response.ICenterResp
import com.valdeto.desktop.common_module.network.viewmodel.BaseViewModel
import com.valdeto.desktop.common_module.network.viewmodel.SingleLiveData
import req.GetLoginedDeviceReq
import req.KickOutDeviceReq

/**
 * 已登录设备列表
 */
class UserLoginedDevieVM: BaseViewModel() {

    private var loginedDeviceLiveData = SingleLiveData<GetUserLoginDeviceLiveDataBean>()

    private var kickOutDeviceLiveData = SingleLiveData<KickOutUserLoginDeviceLiveDataBean>()

    fun getLoginedDeviceLiveData() = loginedDeviceLiveData

    fun getKickOutDeviceLiveData() = kickOutDeviceLiveData


    fun  loadLoginedDevices() {
        ProtoHelper.getInstance().sendAsync(GetLoginedDeviceReq(), loginedDeviceListCallback)
    }

    private  val  loginedDeviceListCallback : ICenterResp = object : ICenterResp(){
        override fun onResp(res: CenterRes?) {
            res?.resultMsg?.let {
                // A null res or resultMsg falls to the elvis branch and posts -29, with res as the
                // result, which may itself be null.
                getLoginedDeviceLiveData().postValue(GetUserLoginDeviceLiveDataBean(12, res))
            } ?: let {
                getLoginedDeviceLiveData().postValue(GetUserLoginDeviceLiveDataBean(-29, res))
            }
        }

        override fun getType(): Byte {
            return -29
        }

    }

    fun kickOutDevice(tdId: String) {
         ProtoHelper.getInstance().sendAsync(KickOutDeviceReq(tdId), kickOutDeviceCallback)
    }
    /**
     * Mirrors loginedDeviceListCallback, with -28 as the type posted when no message is present.
     */
    private  val  kickOutDeviceCallback : ICenterResp = object : ICenterResp(){
        override fun onResp(res: CenterRes?) {
            res?.resultMsg?.let {
                getKickOutDeviceLiveData().postValue(KickOutUserLoginDeviceLiveDataBean(12, res))
            } ?: let {
                getKickOutDeviceLiveData().postValue(KickOutUserLoginDeviceLiveDataBean(-28, res))
            }
        }

        override fun getType(): Byte {
            return -28
        }

    }

}
