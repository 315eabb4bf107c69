/*
 * Declares the network calls the app makes: binding a phone, sending a bind code, fetching share
 * info and checking a token. These run as suspend calls, while the file download returns a
 * Retrofit Call that the caller must execute.
 */
package com.valdeto.desktop.common_module.network.repo

import com.valdeto.desktop.common_module.network.repo.reqData.BindPhoneGetCodeReq
import com.valdeto.desktop.common_module.network.repo.reqData.BindWxPhone
import com.valdeto.desktop.common_module.network.repo.reqData.GetShareInfoReq
import com.valdeto.desktop.common_module.network.repo.respData.BindPhoneMobileRes
import com.valdeto.desktop.common_module.network.repo.respData.BindPhoneSendCodeRes
import com.valdeto.desktop.common_module.network.repo.respData.ShareDeviceResp
import okhttp3.ResponseBody
import retrofit2.Call

interface IRepo {
    suspend fun bindWxPhone(token:String?, reqData: BindWxPhone?): BindPhoneMobileRes?

    suspend fun getShareInfo(req: GetShareInfoReq): ShareDeviceResp?

    fun downloadBody(token: String?): Call<ResponseBody>?

    suspend fun checkToken(token:String?): Any?

    suspend fun sendBindPhoneCode(reqData: BindPhoneGetCodeReq?): BindPhoneSendCodeRes?
}
