/*
 * Keys for the login parameter map passed to ILoginService.doLoginDeskIn, each holding an
 * uppercase string in its key property.
 */
package com.valdeto.desktop.common_module.router.service

enum class LoginParamKey(var key: String) {
    USER_MACHINE_ID("MACHINEID"),
    USER_PHONE("PHONE"),
    USER_EMAIL("EMAIL"),
    USER_ACCOUNT("ACCOUNT"),
    USER_TOKEN("USERTOKEN"),
    USER_PWD("PASSWORD"),

    /**
     * @see LoginType
     */
    USER_LOGIN_TYPE("LOGINTYPE"),

    /**
     * 邮箱验证码
     */
    USER_EMAIL_CODE("EMAILCODE"),

    /**
     * 手机验证码
     */
    USER_PHONE_CODE("PHONECODE"),

    /**
     * 验证类型
     */
    USER_VERIFY_TYPE("VERIFYTYPE"),

    /**
     * Unlike the other key strings, these two keep an underscore.
     */
    USER_PHONE_AREA_CODE("PHONE_AREA_CODE"),
    USER_PHONE_AREA_LOCALE("PHONE_AREA_LOCALE"),
    USER_QRD("QRDINFO"),

    USER_LOGIN_WX_TOKEN("WXTOKEN")

}
