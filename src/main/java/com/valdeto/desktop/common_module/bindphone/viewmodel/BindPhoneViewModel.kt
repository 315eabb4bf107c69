/*
 * Builds bind-phone requests from the entered number plus stored user data, sends them through the
 * repository and publishes each outcome to its own StateLiveData for observers. sendBindPhoneCode
 * combines the saved account, token and user id with the target number, area code and locale into
 * a BindPhoneGetCodeReq. bindMobilePhone wraps the received code and number in a BindWxPhone for
 * the given wxacId. Both methods hand the network call to load and route the success and error
 * branches of result to their own LiveData, so sendCodeLiveData and bindMobileLiveData never
 * receive each other's outcomes.
 */
package com.valdeto.desktop.common_module.bindphone.viewmodel

import android.text.TextUtils
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.network.repo.IRepo
import com.valdeto.desktop.common_module.network.repo.Repo
import com.valdeto.desktop.common_module.network.repo.reqData.BindPhoneGetCodeReq
import com.valdeto.desktop.common_module.network.repo.reqData.BindUserInfo
import com.valdeto.desktop.common_module.network.repo.reqData.BindWxPhone
import com.valdeto.desktop.common_module.network.repo.reqData.WxUpdater
import com.valdeto.desktop.common_module.network.repo.respData.BindPhoneMobileRes
import com.valdeto.desktop.common_module.network.repo.respData.BindPhoneSendCodeRes
import com.valdeto.desktop.common_module.network.viewmodel.BaseViewModel
import com.valdeto.desktop.common_module.network.viewmodel.StateLiveData
import com.valdeto.desktop.common_module.utils.LogX

class BindPhoneViewModel : BaseViewModel() {
    val TAG: String = "BindPhoneViewModel"

    /**
     * Defaults to a new Repo, and the private setter means only this class can replace it.
     */
    var repo: IRepo = Repo()
        private set

    val sendCodeLiveData: StateLiveData<BindPhoneSendCodeRes?> = StateLiveData()
    val bindMobileLiveData: StateLiveData<BindPhoneMobileRes?> = StateLiveData()

    fun sendBindPhoneCode(
        phoneNum: String,
        areaCode: String,
        locale: String
    ) {
        val phone = UserPref.getPhone()
        val email = UserPref.getEmail()
        // Prefer the phone number as account; fall back to the email address
        val account: String = if (TextUtils.isEmpty(phone)) {
            email
        } else {
            phone
        }
        LogX.i(TAG, "zzzz account=$account")
        // The account is the stored phone if it is non-empty; otherwise the stored email is used
        // even when it is empty too.
        var weixinInfo = BindUserInfo(account, UserPref.getToken())
        val wxUpdater = WxUpdater(phoneNum, UserPref.getId(), areaCode, locale)
        val reqData = BindPhoneGetCodeReq(weixinInfo, wxUpdater)

        load {
                repo.sendBindPhoneCode(reqData)
            }.result(
            {
                sendCodeLiveData.setSuccess(it)
            },
            {
                sendCodeLiveData.setError(it)
            }
        )
    }

    fun bindMobilePhone(
        wxacId: String?,
        phoneNum: String,
        codeType: Int,
        code: String,
        areaCode: String,
        areaLocale: String
    ) {
        val req = BindWxPhone(code, phoneNum, codeType, areaCode, areaLocale)
        load {
                // wxacId is not part of the request body; it is passed to repo.bindWxPhone
                // alongside the request.
                repo.bindWxPhone(wxacId, req)
            }.result(
            {
                bindMobileLiveData.setData(it)
            },
            {
                bindMobileLiveData.setError(it)
            }
        )
    }


}
