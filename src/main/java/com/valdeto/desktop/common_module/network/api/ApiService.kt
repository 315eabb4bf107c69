package com.valdeto.desktop.common_module.network.api

import com.valdeto.desktop.common_module.network.repo.reqData.AutoLoginReq
import com.valdeto.desktop.common_module.network.repo.reqData.BindPhoneGetCodeReq
import com.valdeto.desktop.common_module.network.repo.reqData.BindWxPhone
import com.valdeto.desktop.common_module.network.repo.reqData.GetShareInfoReq
import com.valdeto.desktop.common_module.network.repo.reqData.LoginPcReq
import com.valdeto.desktop.common_module.network.repo.respData.BindPhoneMobileRes
import com.valdeto.desktop.common_module.network.repo.respData.BindPhoneSendCodeRes
import com.valdeto.desktop.common_module.network.repo.respData.ShareDeviceResp
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Streaming
import retrofit2.http.Url

interface ApiService {

    /**
     * None of these methods carry WrapJson or NoWrapJson, so each response body is parsed as
     * BaseResponse of the declared return type.
     */
    @POST("/api/login/phonecode")
    suspend fun sendPhoneCode(
        @Body req: BindPhoneGetCodeReq?,
    ): BindPhoneSendCodeRes?

    @POST("/api/login/bindingPhone")
    suspend fun bindPhone(
        @Header("authorization") user: String?,
        @Body req: BindWxPhone?
    ): BindPhoneMobileRes?

    @POST("api/connection/info")
    suspend fun getConnectionInfo(@Body request: GetShareInfoReq): ShareDeviceResp?

    @GET
    @Streaming
    fun download(@Url fileUrl: String?): Call<ResponseBody>?


    //验证扫码token是否有效
    @GET("/api/qrcode/verifyToken")
    suspend fun verifyToken(@Header("authorization") authorization: String?): Any?

    // 扫码自动登录
    @POST("/api/qrcode/autoLogin")
    suspend fun autoLogin(@Body req: AutoLoginReq?): Any?

    // 扫码后二次确认登录PC端
    @POST("/api/qrcode/login")
    suspend fun loginPc(
        @Header("authorization") authorization: String?,
        @Body req: LoginPcReq
    ): Any?
}
