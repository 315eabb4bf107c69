/*
 * Phone-code login request that also carries area code, locale, verify type and password;
 * @Parcelize generates its Parcelable code.
 */
package com.valdeto.desktop.common_module.network.repo.reqData

import android.os.Parcelable

import com.valdeto.desktop.common_module.network.net.BaseDTO

import kotlinx.android.parcel.Parcelize

@Parcelize
data class PhoneCodeLoginReqDeskin(
    var phoneCode: String,
    var phone: String,
    var machineId: String,
    var areaCode: String,// 区号
    var locale: String,// 国家
    var verifyType: Int,// 验证类型
    var password: String,// 设置密码
) : BaseDTO(), Parcelable
