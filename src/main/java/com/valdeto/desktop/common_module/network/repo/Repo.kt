/*
 * Implements IRepo by forwarding each call to an ApiService obtained from ApiHelper. Calls that
 * need auth first wrap their token with bearerToken. sendBindPhoneCode and getShareInfo pass their
 * request through unchanged.
 */
package com.valdeto.desktop.common_module.network.repo

import com.valdeto.desktop.common_module.network.api.ApiService
import com.valdeto.desktop.common_module.network.net.ApiHelper
import com.valdeto.desktop.common_module.network.repo.reqData.BindPhoneGetCodeReq
import com.valdeto.desktop.common_module.network.repo.reqData.BindWxPhone
import com.valdeto.desktop.common_module.network.repo.reqData.GetShareInfoReq
import com.valdeto.desktop.common_module.network.repo.respData.BindPhoneMobileRes
import com.valdeto.desktop.common_module.network.repo.respData.BindPhoneSendCodeRes
import com.valdeto.desktop.common_module.network.repo.respData.ShareDeviceResp
import okhttp3.ResponseBody
import retrofit2.Call

class Repo : IRepo {
    /**
     * Public and mutable, so replacing it redirects every later call.
     */
    @JvmField
    var apiService: ApiService = ApiHelper.getService()

    override suspend fun bindWxPhone(token:String?, reqData: BindWxPhone?): BindPhoneMobileRes? {
        return apiService.bindPhone(bearerToken(token), reqData)
    }

    override suspend fun sendBindPhoneCode(reqData: BindPhoneGetCodeReq?): BindPhoneSendCodeRes? {
        return apiService.sendPhoneCode(reqData)
    }

    override suspend fun getShareInfo(req: GetShareInfoReq): ShareDeviceResp? {
        return apiService.getConnectionInfo(request = req)
    }

    override fun downloadBody(token: String?): Call<ResponseBody>? {
        // The token argument is passed as the download's fileUrl, not as an auth header.
        return apiService.download(fileUrl = token)
    }

    override suspend fun checkToken(token: String?): Any? {
        return apiService.verifyToken(bearerToken(token))
    }

    /**
     * A null token yields the literal text "Bearer null", since Kotlin string templates render
     * null that way.
     */
    fun bearerToken(token: String?):String{
        return "Bearer $token"
    }

}
