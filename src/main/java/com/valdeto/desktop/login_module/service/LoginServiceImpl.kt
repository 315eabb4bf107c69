package com.valdeto.desktop.login_module.service

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import center.Center
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.protobuf.InvalidProtocolBufferException
import com.valdeto.desktop.common_module.common.BaseApplication
import com.valdeto.desktop.common_module.config.Action
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.Type
import com.valdeto.desktop.common_module.common.executors.AppExecutor
import com.valdeto.desktop.login_module.R
import com.valdeto.desktop.common_module.net.request.IBaseReq
import com.valdeto.desktop.common_module.network.net.ApiHelper
import com.valdeto.desktop.common_module.network.repo.reqData.LoginPcReq
import com.valdeto.desktop.common_module.network.repo.reqData.LoginPcUser
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.net.response.CenterRes
import com.valdeto.desktop.common_module.net.response.ICenterResp
import com.valdeto.desktop.common_module.network.exception.ServerException
import com.valdeto.desktop.common_module.network.repo.reqData.BindWxReq
import com.valdeto.desktop.common_module.network.repo.reqData.GoogleLoginReq
import com.valdeto.desktop.common_module.network.repo.reqData.User
import com.valdeto.desktop.common_module.network.repo.respData.ToDeskUser
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.common_module.router.service.EnumLoginPreCheckStatus
import com.valdeto.desktop.common_module.router.service.IDeviceService
import com.valdeto.desktop.common_module.router.service.ILoginCallback
import com.valdeto.desktop.common_module.router.service.ILoginService
import com.valdeto.desktop.common_module.router.service.LoginActivityType
import com.valdeto.desktop.common_module.router.service.LoginParamKey
import com.valdeto.desktop.common_module.router.service.LoginType
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.common_module.wrapper.UserLoginResultWrapper
import com.valdeto.desktop.login_module.req.AccountLoginReq
import com.valdeto.desktop.login_module.req.LogoutReq
import com.valdeto.desktop.login_module.req.PhoneCodeReq
import com.valdeto.desktop.login_module.req.RegisterReq
import com.valdeto.desktop.login_module.req.VerifyPhoneCodeReq
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.HashMap
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The sign-in service: sends the account sign-in to the center, keeps what the answer (0x10, or a
 * ResultMsg for request 5) carries and tells the waiting screens on the main thread.
 */
@Route(path = "/login_module/service/loginService")
class LoginServiceImpl : ILoginService {

    companion object {
        private const val TAG = "LoginServiceImpl"
    }

    private var autoLogin = false
    private var updateInfo: Center.UpdateInfo? = null
    private val callbacks = CopyOnWriteArraySet<ILoginCallback>()
    private val mainHandler = Handler(Looper.getMainLooper())

    private val loginResultResp = object : ICenterResp() {
        override fun getType(): Byte = 0x10

        override fun onResp(res: CenterRes?) {
            val result = try {
                Center.UserLoginResult.parseFrom(res?.data ?: ByteArray(0))
            } catch (e: InvalidProtocolBufferException) {
                LogX.e(TAG, "bad login result: $e")
                null
            }
            val wrapper = result?.let { UserLoginResultWrapper().fromUserLoginResult(it) }
            if (wrapper != null) {
                saveLoginResult(wrapper)
            }
            dispatch(wrapper, null)
        }
    }

    /** The center's newer login answer (0xf8): its user id is the account's identify, which per-account data reads. */
    private val loginResultNewResp = object : ICenterResp() {
        override fun getType(): Byte = Type.TYPE_USER_LOGIN_RESULT_NEW

        override fun onResp(res: CenterRes?) {
            val result = runCatching { Center.UserLoginResultNew.parseFrom(res?.data ?: ByteArray(0)) }.getOrNull() ?: return
            UserPref.saveIdentify(UserLoginResultWrapper().fromUserLoginResultNew(result).userId)
        }
    }

    private val loginErrorResp = object : ICenterResp() {
        override fun getType(): Byte = 5

        override fun onResp(res: CenterRes?) {
            dispatch(null, res?.resultMsg)
        }
    }

    private fun dispatch(wrapper: UserLoginResultWrapper?, resultMsg: Center.ResultMsg?) {
        mainHandler.post {
            if (wrapper != null) {
                onLoginSuccess()
            }
            for (callback in callbacks) {
                callback.onLoginResult(wrapper, resultMsg)
            }
        }
    }

    private fun saveLoginResult(wrapper: UserLoginResultWrapper) {
        UserPref.saveToken(wrapper.token)
        UserPref.saveAccountRight(wrapper.accountRight)
        UserPref.saveNickname(wrapper.nickname)
        UserPref.saveHeadImg(wrapper.headImg)
        UserPref.saveSignature(wrapper.signature)
        if (wrapper.email.isNotEmpty()) UserPref.setEmail(wrapper.email)
        if (wrapper.phone.isNotEmpty()) UserPref.setPhone(wrapper.phone)
        UserPref.setSubscribed(true)
        val deviceService = RouteServiceManager.findProviderByPath(IDeviceService::class.java, "/device_module/service/deviceService")
        deviceService?.editGroups(wrapper.groupsList)
        deviceService?.addMachines(wrapper.machinesList)
    }

    /** The code scanned from another device's sign-in QR code (MainActivity hands it on), until that device is signed in. */
    private var scannedToken: String? = null

    /** Signs the scanned side in with this phone's account; the phone keeps its own sign-in token. */
    override fun setUserToken(token: String) {
        scannedToken = token
        doLoginDeskIn(LoginType.LOGIN_PC_SCAN, null)
    }

    /** The scanned side's sign-in (/api/qrcode/login, authorized by the scanned code) as this phone's account. */
    private fun loginScannedSide(scanned: String) {
        val user = LoginPcUser(UserPref.getPhone(), UserPref.getEmail(), UserPref.getToken(), UserPref.getPhoneAreaCode(), UserPref.getPhoneCodeLocale())
        CoroutineScope(AppExecutor.dispatchers.io).launch {
            val done = runCatching { ApiHelper.getService().loginPc("Bearer $scanned", LoginPcReq(user)) }
            LogX.i(TAG, "scanned side sign-in: $done")
            done.exceptionOrNull()?.let { mainHandler.post { ToastUtil.showCenterToastResId(R.string.qrd_invalid) } }
        }
    }

    override fun isLoggedIn(): Boolean = UserPref.isUiLoggedIn()

    override fun setAutoLogin(autoLogin: Boolean) {
        this.autoLogin = autoLogin
        UserPref.setAutoLogin(autoLogin)
    }

    /** The center's account-info change (a new avatar's path): kept where the screens read the account, as the sign-in keeps it. */
    override fun setUpdateInfo(updateInfo: Center.UpdateInfo?) {
        this.updateInfo = updateInfo
        updateInfo?.headimg?.takeIf { it.isNotEmpty() }?.let { UserPref.saveHeadImg(it) }
    }

    /**
     * Once the center takes this device, a user signed in before signs in again with the account
     * and password kept at the last sign-in.
     */
    override fun checkLoginState() {
        val account = UserPref.getLoginAccount()
        val password = UserPref.getPassword()
        if (UserPref.isUiLoggedIn() && !UserPref.isSubscribed() && !account.isNullOrEmpty() && !password.isNullOrEmpty()) {
            autoLogin = true
            doLoginDeskIn(LoginType.LOGIN_ACCOUNT, hashMapOf(LoginParamKey.USER_ACCOUNT to account, LoginParamKey.USER_PWD to password))
        }
    }

    override fun doLoginDeskIn(
        loginType: LoginType,
        params: HashMap<LoginParamKey, String>?,
        callback: ILoginCallback?
    ): EnumLoginPreCheckStatus {
        callback?.let { callbacks.add(it) }
        // Every sign-in and every listener waits on the same answers.
        ProtoHelper.getInstance().sendAsync(null, loginResultResp)
        ProtoHelper.getInstance().sendAsync(null, loginErrorResp)
        ProtoHelper.getInstance().sendAsync(null, loginResultNewResp)
        if (loginType == LoginType.LOGIN_LISTENER) {
            return EnumLoginPreCheckStatus.PASS
        }
        if (loginType == LoginType.LOGIN_PC_SCAN) {
            // a scanned code waits for this phone's sign-in (the Mine tab asks again when it changes)
            val scanned = scannedToken
            if (scanned.isNullOrEmpty() || !UserPref.isUiLoggedIn()) return EnumLoginPreCheckStatus.PARAMS_INVALID
            scannedToken = null
            loginScannedSide(scanned)
            return EnumLoginPreCheckStatus.PASS
        }
        if (loginType == LoginType.LOGIN_GOOGLE || loginType == LoginType.LOGIN_WX) {
            // Google's identity token, or WeChat's code, goes to the account service's HTTP API.
            val token = params?.get(if (loginType == LoginType.LOGIN_GOOGLE) LoginParamKey.USER_TOKEN else LoginParamKey.USER_LOGIN_WX_TOKEN)
            if (token.isNullOrEmpty()) {
                return EnumLoginPreCheckStatus.PARAMS_INVALID
            }
            UserPref.saveLoginType(loginType.getType())
            signInByApi {
                if (loginType == LoginType.LOGIN_GOOGLE) {
                    ApiHelper.getService().googleLogin(GoogleLoginReq(token, UserPref.getId()))
                } else {
                    ApiHelper.getService().wxLogin(BindWxReq(token, UserPref.getId()))?.toDeskUser
                }
            }
            return EnumLoginPreCheckStatus.PASS
        }
        if (loginType != LoginType.LOGIN_ACCOUNT) {
            // Phone binding sign-in has its own screen.
            LogX.i(TAG, "doLoginDeskIn, $loginType is not available")
            return EnumLoginPreCheckStatus.PARAMS_INVALID
        }
        val account = params?.get(LoginParamKey.USER_ACCOUNT)
        val password = params?.get(LoginParamKey.USER_PWD)
        if (account.isNullOrEmpty() || password.isNullOrEmpty()) {
            return EnumLoginPreCheckStatus.PARAMS_INVALID
        }
        UserPref.saveLoginType(loginType.getType())
        ProtoHelper.getInstance().sendAsync(AccountLoginReq(account, password, autoLogin), null)
        autoLogin = false
        return EnumLoginPreCheckStatus.PASS
    }

    /** A sign-in answered by the HTTP API: its user is the signed-in account, its error code the refusal. */
    private fun signInByApi(call: suspend () -> ToDeskUser?) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val user = call()
                val wrapper = user?.let {
                    UserLoginResultWrapper().apply {
                        token = it.token
                        nickname = it.nickname ?: ""
                        email = it.email ?: ""
                        phone = it.phone ?: ""
                    }
                }
                wrapper?.let { saveLoginResult(it) }
                dispatch(wrapper, null)
            } catch (e: ServerException) {
                dispatch(null, Center.ResultMsg.newBuilder().setCode(e.code).setMsg(e.message ?: "").build())
            } catch (e: Exception) {
                LogX.e(TAG, "signInByApi: $e")
                dispatch(null, null)
            }
        }
    }

    /** WeChat's answer to a sign-in, which WXEntryActivity posts: its code signs in, a refusal ends the sign-in. */
    private val weChatListener = IBus.OnBusEventListener { event, extras ->
        if (event == Action.WX_CODE_DEFAULT) {
            doLoginDeskIn(LoginType.LOGIN_WX, hashMapOf(LoginParamKey.USER_LOGIN_WX_TOKEN to (extras?.getString("wx_login_code") ?: "")))
        } else {
            dispatch(null, null)
        }
    }

    override fun init(context: Context?) {
        BusProvider.getInstance().subscribe(weChatListener, Action.WX_CODE_DEFAULT, Action.WX_LOGIN_FAILED)
    }

    override fun onLoginSuccess() {
        UserPref.setUiLoggedIn(true)
        BaseApplication.getInstance().sendBroadcast(Intent(Action.LOGIN_SUCCESS))
        BusProvider.getInstance().post(Action.LOGIN_SUCCESS, null)
        BusProvider.getInstance().post(Action.LOGIN_STATE_CHANGED, null)
        BusProvider.getInstance().post(Action.USER_LOGIN, null)
        BusProvider.getInstance().post(Action.ADD_DEVICE, null)
    }

    override fun release() {
        callbacks.clear()
    }

    override fun clearLoginCache() {
        UserPref.setSubscribed(false)
    }

    override fun parseLoginIntent(bundle: Bundle?): Int = bundle?.getInt("login_type", 0) ?: 0

    override fun logout() {
        ProtoHelper.getInstance().sendAsync(LogoutReq(UserPref.getFdnum()), null)
        UserPref.clearUserInfo(true)
        BaseApplication.getInstance().sendBroadcast(Intent(Action.LOGOUT_SUCCESS))
        BusProvider.getInstance().post(Action.LOGIN_STATE_CHANGED, null)
        BusProvider.getInstance().post(Action.bus_event_user_change, null)
    }

    override fun startLoginActivity(loginEntranceAccount: LoginActivityType) {
        ToDeskRouter.navigate("/login_module/activity/loginNew")
    }

    /**
     * Sends one center request; its ResultMsg (idmsg = the request's command byte) goes to
     * onResult on the main thread, and a failure code is shown as the app's error.
     */
    private fun request(req: IBaseReq<*>, cmd: Byte, onResult: (Boolean) -> Unit) {
        val resp = object : ICenterResp() {
            override fun getType(): Byte = cmd

            override fun onResp(res: CenterRes?) {
                ProtoHelper.getInstance().handleResponseAsync(this)
                val code = res?.resultMsg?.code ?: -1
                mainHandler.post {
                    if (code != 0) ToastUtil.reportServiceError(code)
                    onResult(code == 0)
                }
            }
        }
        ProtoHelper.getInstance().sendAsync(req, resp)
    }

    override fun checkAccount(account: String, isPhone: Boolean, onResult: (Boolean) -> Unit, onError: () -> Unit) {
        // The account service's HTTP API answers whether the account is registered.
        GlobalScope.launch(Dispatchers.IO) {
            val exist = try {
                ApiHelper.getService().checkAccount(User(account))?.exist
            } catch (e: Exception) {
                LogX.e(TAG, "checkAccount: $e")
                null
            }
            mainHandler.post { if (exist != null) onResult(exist) else onError() }
        }
    }

    override fun sendVerifyCode(account: String, areaCode: String, locale: String, codeType: String, onSent: (String?) -> Unit, onError: () -> Unit) {
        request(PhoneCodeReq(account, codeType.toIntOrNull() ?: 0), 3) { if (it) onSent(account) else onError() }
    }

    override fun checkVerifyCode(
        token: String, machineId: String, code: String, phone: String, email: String, areaCode: String,
        verifyType: Int, password: String, onSuccess: () -> Unit, onError: () -> Unit
    ) {
        val req = VerifyPhoneCodeReq().apply {
            phoneNumber = phone
            phoneCode = code
        }
        request(req, 99) { if (it) onSuccess() else onError() }
    }

    override fun register(
        token: String, machineId: String, code: String, phone: String, email: String, areaCode: String,
        verifyType: Int, password: String, onSuccess: () -> Unit, onError: () -> Unit
    ) {
        request(RegisterReq(phone, code, password, "", "", verifyType), 4) {
            if (it) {
                onSuccess()
                doLoginDeskIn(LoginType.LOGIN_ACCOUNT, hashMapOf(LoginParamKey.USER_ACCOUNT to phone, LoginParamKey.USER_PWD to password))
            } else {
                onError()
            }
        }
    }
}
