/*
 * Converts three versions of a login result (UserLoginResult, UserLoginResultNew,
 * UserLoginResultB) into one flat object with mutable fields. Each converter builds a fresh
 * wrapper, copies the fields its version carries, and leaves every other field at its default, so
 * callers read one type whichever version they hold. The versions overlap only partly, so which
 * fields carry data depends on which converter produced the wrapper. Calls share no state and may
 * come in any order.
 */
package com.valdeto.desktop.common_module.wrapper

import center.Center

/**
 *
 * 登录结果的包装类，用于转换不同版本的登录结果
 *
 */
class UserLoginResultWrapper {
    /**
     * Every field has a non-null default, and each converter assigns only the fields of its source
     * version, so a field absent from that version keeps the default shown here.
     */
    var accountShow: Int = 0
    var accountRight: Int = 0
    var overdueVip: Int = 0
    var overdueEndtime: Int = 0
    /**
     * Only fromUserLoginResult fills it, from the same source value as overdueVip; being an Int,
     * it keeps that value if overdueVip is later reassigned.
     */
    var overdueVipCopy: Int = 0 // overdueVip 的单独副本
    var reserve1: Int = 0
    var reserve2: Int = 0
    /**
     * Only fromUserLoginResultNew fills loginType, while the separate logintype field below is
     * filled by the other two converters.
     */
    var loginType: Int = 0
    var servTime: Int = 0
    var func1: Int = 0
    var func2: Int = 0
    var vip: Int = 0
    var blackScreen: Int = 0 // 被控黑屏功能
    var autoRecord: Int = 0 // 自动录像
    var recorderrBreak: Int = 0
    var logintype: Int = 0
    var func5: Int = 0
    var func6: Int = 0
    var func7: Int = 0
    var func8: Int = 0
    var bindEmail: Int = 0 // 是否绑定电子邮箱
    var newMac: Int = 0
    var groupNum: Int = 0 // 分组数
    var endTime: Int = 0 // 到期时间
    var lockDeviceNum: Int = 0
    var controlledNum: Int = 0 // 受控端数量
    var replaceNum: Int = 0 // 可替换设备数量
    /**
     * Stays null unless the wrapper was built by fromUserLoginResultB, the only converter that
     * assigns it.
     */
    var companyInfo: Center.CompanyInfo? = null
    var tryType: Int = 0
    var tryEndTime: Int = 0
    var regData: String = "" // 注册时间
    var endData: String = "" // 到期日期
    var reserve3: String = ""
    var reserve4: String = ""
    /**
     * Only fromUserLoginResultB assigns it, so it stays empty for the other two versions.
     */
    var perms: String = "" // 权限字符串
    var fgsList: MutableList<Center.FunctionconPackage> = mutableListOf() // 功能包列表
    var trySwitchList: MutableList<Center.TryPluginSwitch> = mutableListOf() // 试用插件开关列表
    var nickname: String = ""
    var headImg: String = ""
    var regTime: String = ""
    var machinesList: MutableList<Center.AddMachine> = mutableListOf() // 控制主机列表
    var groupsList: MutableList<Center.EditGroup> = mutableListOf() // 分组列表
    var token: String = ""
    var phone: String = ""
    var email: String = ""
    var signature: String = "" // 个性签名
    var avatarFrame: String = ""
    /**
     * fromUserLoginResultB assigns neither areaCode nor locale, so a wrapper from that version
     * always reports 86 and CN.
     */
    var areaCode: String = "86" // 默认区号为86
    var locale: String = "CN"
    var userId: String = ""
    var newToken: String = ""

    /**
     * Returns a new wrapper instead of changing the receiver, so the receiver's fields are
     * ignored; a null result yields a wrapper holding only defaults.
     */
    fun fromUserLoginResult(result: Center.UserLoginResult?): UserLoginResultWrapper {
        return UserLoginResultWrapper().apply {
            result?.let {
                nickname = it.nickname
                logintype = it.logintype
                accountRight = it.accountright
                accountShow = it.accountshow
                avatarFrame = it.avatarframe
                autoRecord = it.autorecord
                bindEmail = it.bindemail
                blackScreen = it.blackscreen
                email = it.email
                phone = it.phone
                endData = it.enddata
                endTime = it.endtime
                func5 = it.func5
                func6 = it.func6
                func7 = it.func7
                func8 = it.func8
                groupNum = it.groupnum
                headImg = it.headimg
                newMac = it.newmac
                regData = it.regdata
                lockDeviceNum = it.lockdevicenum
                recorderrBreak = it.recorderrbreak
                signature = it.signature
                token = it.token
                vip = it.vip
                reserve3 = it.reserve3
                reserve4 = it.reserve4
                // toMutableList gives the wrapper its own list, so adding or removing entries
                // leaves the source result's lists unchanged, though the element objects are
                // shared.
                groupsList = it.groupsList.toMutableList()
                machinesList = it.machinesList.toMutableList()
                replaceNum = it.replacenum
                controlledNum = it.controllednum
                tryType = it.tryType
                tryEndTime = it.tryEndTime
                overdueVip = it.overdueVip
                overdueEndtime = it.overdueEndtime
                fgsList = it.fgsList.toMutableList()
                areaCode = it.areaCode
                locale = it.locale
                // The new instance's list starts empty, so after addAll it holds exactly the
                // source entries.
                trySwitchList.clear()
                trySwitchList.addAll(it.trySwitchList.toMutableList())
                overdueVipCopy = it.overdueVip
            }
        }
    }

    /**
     * Same new-instance and null behaviour as fromUserLoginResult, but copies another field set,
     * including regTime, servTime, userId and newToken, and none of the VIP, trial or device-count
     * fields.
     */
    fun fromUserLoginResultNew(resultNew: Center.UserLoginResultNew?): UserLoginResultWrapper {
        return UserLoginResultWrapper().apply {
            resultNew?.let {
                nickname = it.nickname
                headImg = it.headimg
                regTime = it.regtime
                reserve1 = it.reserve1
                reserve2 = it.reserve2
                loginType = it.loginType
                servTime = it.servTime
                machinesList = it.machinesList.toMutableList()
                groupsList = it.groupsList.toMutableList()
                token = it.token
                func1 = it.func1
                func2 = it.func2
                phone = it.phone
                email = it.email
                signature = it.signature
                avatarFrame = it.avatarframe
                areaCode = it.areaCode
                locale = it.locale
                userId = it.userid
                newToken = it.newToken
            }
        }
    }

    /**
     * Copies the same fields as fromUserLoginResult up to machinesList, then companyInfo and perms
     * in place of the trial, overdue, function-package, area and locale fields.
     */
    fun fromUserLoginResultB(resultB: Center.UserLoginResultB?): UserLoginResultWrapper {
        return UserLoginResultWrapper().apply {
            resultB?.let {
                nickname = it.nickname
                logintype = it.logintype
                accountRight = it.accountright
                accountShow = it.accountshow
                avatarFrame = it.avatarframe
                autoRecord = it.autorecord
                bindEmail = it.bindemail
                blackScreen = it.blackscreen
                email = it.email
                phone = it.phone
                endData = it.enddata
                endTime = it.endtime
                func5 = it.func5
                func6 = it.func6
                func7 = it.func7
                func8 = it.func8
                groupNum = it.groupnum
                headImg = it.headimg
                newMac = it.newmac
                regData = it.regdata
                lockDeviceNum = it.lockdevicenum
                recorderrBreak = it.recorderrbreak
                signature = it.signature
                token = it.token
                vip = it.vip
                reserve3 = it.reserve3
                reserve4 = it.reserve4
                groupsList = it.groupsList.toMutableList()
                machinesList = it.machinesList.toMutableList()
                companyInfo = it.companyinfo
                perms = it.perms
            }
        }
    }

    /**
     * Prints exactly the twenty fields that fromUserLoginResultNew assigns, some under lowercase
     * labels such as headimg; fields only the other versions fill, such as vip or endTime, never
     * appear.
     */
    override fun toString(): String {
        return "UserLoginResultWrapper(nickname='$nickname', headimg='$headImg', regtime='$regTime', reserve1=$reserve1" +
            ", reserve2=$reserve2, loginType=$loginType, servTime=$servTime, machines=$machinesList, groups=$groupsList" +
            ", token='$token', func1=$func1, func2=$func2, phone='$phone', email='$email'" +
            ", signature='$signature', avatarframe='$avatarFrame', areaCode='$areaCode', locale='$locale'" +
            ", userid='$userId', newToken='$newToken')"
    }
}
