/*
 * Declares the Retrofit endpoints for sign-in, phone binding, QR-code PC login, connection lookup
 * and file download. ApiHelper builds a live service from this interface. WrapperConverterFactory
 * reads every JSON body as a BaseResponse envelope around the declared return type, because no
 * method here is marked NoWrapJson. The suspend methods must run inside a coroutine, while
 * download hands back a Call that the caller executes.
 */
package com.valdeto.desktop.common_module.network.api

import com.valdeto.desktop.common_module.network.repo.reqData.AutoLoginReq
import com.valdeto.desktop.common_module.network.repo.reqData.BindPhoneGetCodeReq
import com.valdeto.desktop.common_module.network.repo.reqData.BindWxPhone
import com.valdeto.desktop.common_module.network.repo.reqData.BindWxReq
import com.valdeto.desktop.common_module.network.repo.reqData.GetShareInfoReq
import com.valdeto.desktop.common_module.network.repo.reqData.GoogleLoginReq
import com.valdeto.desktop.common_module.network.repo.reqData.LoginPcReq
import com.valdeto.desktop.common_module.network.repo.reqData.User
import com.valdeto.desktop.common_module.network.repo.respData.BindPhoneMobileRes
import com.valdeto.desktop.common_module.network.repo.respData.BindPhoneSendCodeRes
import com.valdeto.desktop.common_module.network.repo.respData.CheckAccountExistRes
import com.valdeto.desktop.common_module.network.repo.respData.BindWxResponse
import com.valdeto.desktop.common_module.network.repo.respData.ShareDeviceResp
import com.valdeto.desktop.common_module.network.repo.respData.ToDeskUser
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * When a nullable authorization header is passed null, Retrofit leaves the header off the request.
 * Methods typed Any? return whatever Gson builds for a plain object, such as maps and lists. The
 * getConnectionInfo path has no leading slash, so it resolves under the base URL's path, while the
 * other paths resolve from the host root. The download method sends its request to the URL it is
 * given, and because of Streaming the body is read as it is consumed, so the caller must close it.
 */
interface ApiService {

    /**
     * Retrofit fails while building the request if the body is null, so this nullable parameter
     * still needs a value.
     */
    @POST("/api/login/phonecode")
    suspend fun sendPhoneCode(
        @Body req: BindPhoneGetCodeReq?,
    ): BindPhoneSendCodeRes?

    // 账号是否已注册 (the sign-in screens' account check)
    @POST("/api/login/checkAccount")
    suspend fun checkAccount(@Body req: User): CheckAccountExistRes?

    // Google 登录: the identity token that Google gave the app
    @POST("/api/login/google")
    suspend fun googleLogin(@Body req: GoogleLoginReq): ToDeskUser?

    // 微信登录: the code that WeChat hands the app (WXEntryActivity)
    @POST("/api/login/wechat")
    suspend fun wxLogin(@Body req: BindWxReq): BindWxResponse?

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
