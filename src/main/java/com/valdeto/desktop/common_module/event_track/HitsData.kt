/*
 * Gathers device, network and locale details together with lists of hit and turn events into one
 * record, then encodes the record as a length-prefixed binary frame for sending. A caller creates
 * it with a type, appends events through the chaining add methods, and calls fillDeviceInfo to
 * read values from the running app and system. Last, it calls toByteBuffer, which turns each event
 * into its protobuf message and copies every field into one builder. Any field that is never
 * filled is sent as an empty string.
 */
package com.valdeto.desktop.common_module.event_track

import android.os.Build
import center.Center
import com.valdeto.desktop.common_module.common.BaseApplication
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.utils.AppUtil
import com.valdeto.desktop.common_module.utils.ChannelHelper
import com.valdeto.desktop.common_module.utils.DeviceUtils
import com.valdeto.desktop.common_module.utils.I18NUtils
import com.valdeto.desktop.common_module.utils.ScreenUtil
import java.io.Serializable
import java.nio.Buffer
import java.nio.ByteBuffer
import java.util.TimeZone

data class HitsData(
    var type: Int, //类型
    var deviceId: String = "", //设备ID
    var platform: String = "", //平台
    var version: String = "", //版本号
    var uuid: String = "", //唯一ID
    var manufacturer: String = "", //厂商
    var cpu: String = "", //CPU
    var gpu: String = "", //gpu
    var memory: String = "", //内存
    var mainBoard: String = "", //主板型号
    var bios: String = "", //BIOS
    var hitEvent: MutableList<HitEvent> = mutableListOf(), //埋点事件的一个list
    var turnEvent: MutableList<TurnEvent> = mutableListOf(), //穿透事件的一个list
    var ip: String = "", //ip
    var bus: String = "", //渠道
    var tz: String = "", //时区
    var language: String = "", //语言
    var resolution: String = "", //手机端分辨率
    var mac: String = "", //mac地址
    var accountId: String = "" //账号设备ID
) : Serializable {

    /**
     * Appends in list order, keeping duplicates, and returns this same instance so calls can be
     * chained.
     */
    fun addHitEvents(list: List<HitEvent>): HitsData {
        this.hitEvent.addAll(list)
        return this
    }

    fun addTurnEvents(list: List<TurnEvent>): HitsData {
        this.turnEvent.addAll(list)
        return this
    }

    /**
     * 填充HitsData中大部分信息
     */
    fun fillDeviceInfo(): HitsData {
        // Overwrites every field except type and the two event lists, so any earlier manual edits
        // to those fields are lost, and gpu, mainBoard and mac always become empty. The time zone
        // is the raw offset in whole hours, truncated toward zero, with daylight saving ignored,
        // so UTC+5:30 gives "5".
        val context = BaseApplication.getInstance().applicationContext
        this.deviceId = UserPref.getId()
        this.platform = "android"
        this.version = AppUtil.versionName
        this.uuid = Build.ID
        this.manufacturer = Build.BRAND
        // A null CPU model becomes an empty string because protobuf setters reject null.
        this.cpu = DeviceUtils.getCPUModel() ?: ""
        this.gpu = ""
        this.memory = DeviceUtils.getTotalMemoryMb().toString()
        this.mainBoard = ""
        this.bios = Build.MODEL

        //ip
        this.ip = UserPref.getIP()
        //bus
        this.bus = ChannelHelper.resolveChannel(context)?: ""
        //时区
        this.tz = (TimeZone.getDefault().rawOffset/3600000).toString()
        //语言
        this.language = I18NUtils.getLanguageCode(context)
        //分辨率
        val w = ScreenUtil.getScreenWidth(context)
        val h = ScreenUtil.getScreenHeight(context)
        // For example, a width of 1080 and a height of 2400 give "1080*2400".
        this.resolution = "$w*$h"
        this.mac = ""
        this.accountId = UserPref.getIdentify()

        return this
    }

    /**
     * 转成可发送的二进制数据
     */
    fun toByteBuffer(): ByteBuffer {
        val beanBuilder = Center.hitsdata.newBuilder()
        beanBuilder.type = type
        beanBuilder.deviceId = deviceId
        beanBuilder.plantform = platform
        beanBuilder.version = version
        beanBuilder.uuid = uuid
        beanBuilder.manufacturer = manufacturer
        beanBuilder.cpu = cpu
        beanBuilder.gpu = gpu
        beanBuilder.memory = memory
        beanBuilder.mainboard = mainBoard
        beanBuilder.bios = bios

        // Each event becomes a protobuf message through its own toProto, keeping list order.
        beanBuilder.addAllHevent(hitEvent.map { hitEvent -> hitEvent.toProto() })
        beanBuilder.addAllTuevent(turnEvent.map { turnEvent -> turnEvent.toProto() })
        beanBuilder.ip = ip
        beanBuilder.bus = bus
        beanBuilder.tz = tz
        beanBuilder.language = language
        beanBuilder.resolution = resolution
        beanBuilder.mac = mac
        beanBuilder.accountid = accountId

        val p = beanBuilder.build()
        // The frame holds a big-endian length, then a 4-byte zero in one client-type case, then
        // command byte 81 and the payload, and the length counts every byte after itself. For a
        // 100-byte payload with the extra field, capacity is 109 and length is 105; without it,
        // capacity is 105 and length is 101.
        val data = p.toByteArray()
        //客户端类型
        val buffer = if (3 == EnumClientType.Client_ToDeskIn.type) {
            ByteBuffer.allocate(data.size + 9)
        } else {
            ByteBuffer.allocate(data.size + 5)
        }
        //81: 协议命令号
        if (3 == EnumClientType.Client_ToDeskIn.type) {
            buffer.putInt(data.size + 5)
            buffer.putInt(0)
            buffer.put(81.toByte())
            buffer.put(data)
        } else {
            buffer.putInt(data.size + 1)
            buffer.put(81.toByte())
            buffer.put(data)
        }
        (buffer as Buffer).flip()
        // The preceding flip sets the limit to the bytes written and the position to 0, so a
        // reader gets the whole frame. The cast binds the call to Buffer.flip, which exists on
        // every Java version.
        return buffer
    }

    override fun toString(): String {
        return "HitsData(type=$type, deviceId='$deviceId', platform='$platform', version='$version', uuid='$uuid', " +
                "manufacturer='$manufacturer', cpu='$cpu', gpu='$gpu', memory='$memory', mainBoard='$mainBoard', " +
                "bios='$bios', hitEvent=$hitEvent, turnEvent=$turnEvent, ip='$ip', bus='$bus', tz='$tz', " +
                "language='$language', resolution='$resolution', mac='$mac', accountId='$accountId')"
    }
}
