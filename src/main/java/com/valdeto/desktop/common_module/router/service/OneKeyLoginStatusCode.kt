/*
 * Names the status codes of the one-key login flow so they can be matched by value. Only 1000,
 * 1022 and 2000 mark success; every other entry is a failure, a cancel or a refusal.
 */
package com.valdeto.desktop.common_module.router.service

/**
 * Shanyan返回的状态码标记
 *
 */
enum class OneKeyLoginStatusCode(var code: Int) {
    /**
     * The codes skip values, for example 1003 then 1007, so find an entry by its code and never by
     * its ordinal position.
     */
    SHANYAN_GET_TOKEN_SUCCESS(1000),                //取号成功
    SHANYAN_OPERATOR_CLOSE_CHANNEL(1001),           //运营商关闭认证通道
    SHANYAN_GET_OPERATOR_INFO_FAILED(1002),         //获取运营商信息失败
    SHANYAN_GET_TOKEN_FAILED(1003),                 //获取token失败
    SHANYAN_NET_REQUSET_FAILED(1007),               //网络请求失败
    SHANYAN_USER_CANCEL_LOGIN(1011),                //用户取消了登录
    SHANYAN_SDK_INNER_ERR(1014),                    //SDK内部错误
    SHANYAN_APPID_NULL(1016),                       //获取appId为null
    SHANYAN_OTHER_ERR(1019),                        //其他错误
    SHANYAN_INIT_PREGET_PHONE_SUCCESS(1022),        //初始化预取号成功
    SHANYAN_PREGET_PHONE_FAILED(1023),              //预取号失败
    SHANYAN_REQUEST_TOO_FREQUENCY(1031),            //请求过于频繁
    SHANYAN_FORBID_USER(1032),                      //禁止当前用户访问服务
    SHANYAN_VERIFY_TOKEN_SUCCESS(2000),             //获取手机号码成功
    SHANYAN_VERIFY_TOKEN_FAILED(2003),              //获取手机号码失败
}
