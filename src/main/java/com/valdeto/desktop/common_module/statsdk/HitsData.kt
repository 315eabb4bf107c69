/*
 * Gathers device and platform details, an account id and two event lists into one serializable
 * report record. Every field except type is lateinit, so all of them must be assigned before
 * toString, equals or hashCode is called. Reading an unassigned field throws
 * UninitializedPropertyAccessException.
 */
package com.valdeto.desktop.common_module.statsdk

import java.io.Serializable

class HitsData : Serializable {

    /**
     * Prints every field, including both event lists, so it needs every lateinit field to be set
     * already.
     */
    override fun toString(): String {
        return "HitsData(type=$type, deviceId='$deviceId', platform='$platform', version='$version', uuid='$uuid', manufacturer='$manufacturer', cpu='$cpu', gpu='$gpu', memory='$memory', mainBoard='$mainBoard', bios='$bios', hitEvent=$hitEvents, turnEvent=$turnEvents, ip='$ip', bus='$bus', tz='$tz', language='$language', resolution='$resolution', mac='$mac', accountId='$accountId')"
    }

    /**
     * Compares all twenty fields in declaration order. The event lists compare element by element,
     * so hitEvents uses HitEvent's value equality.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HitsData) return false

        if (type != other.type) return false
        if (deviceId != other.deviceId) return false
        if (platform != other.platform) return false
        if (version != other.version) return false
        if (uuid != other.uuid) return false
        if (manufacturer != other.manufacturer) return false
        if (cpu != other.cpu) return false
        if (gpu != other.gpu) return false
        if (memory != other.memory) return false
        if (mainBoard != other.mainBoard) return false
        if (bios != other.bios) return false
        if (hitEvents != other.hitEvents) return false
        if (turnEvents != other.turnEvents) return false
        if (ip != other.ip) return false
        if (bus != other.bus) return false
        if (tz != other.tz) return false
        if (language != other.language) return false
        if (resolution != other.resolution) return false
        if (mac != other.mac) return false
        if (accountId != other.accountId) return false

        return true
    }

    /**
     * Starts from type and folds in each field's hash with multiplier 31. For example, with type 1
     * the next step is 31*1 plus deviceId's hash. This stays consistent with equals because it
     * uses the same fields.
     */
    override fun hashCode(): Int {
        var result = type
        result = 31 * result + deviceId.hashCode()
        result = 31 * result + platform.hashCode()
        result = 31 * result + version.hashCode()
        result = 31 * result + uuid.hashCode()
        result = 31 * result + manufacturer.hashCode()
        result = 31 * result + cpu.hashCode()
        result = 31 * result + gpu.hashCode()
        result = 31 * result + memory.hashCode()
        result = 31 * result + mainBoard.hashCode()
        result = 31 * result + bios.hashCode()
        result = 31 * result + hitEvents.hashCode()
        result = 31 * result + turnEvents.hashCode()
        result = 31 * result + ip.hashCode()
        result = 31 * result + bus.hashCode()
        result = 31 * result + tz.hashCode()
        result = 31 * result + language.hashCode()
        result = 31 * result + resolution.hashCode()
        result = 31 * result + mac.hashCode()
        result = 31 * result + accountId.hashCode()
        return result
    }

    //1: 存量用户 0: 非存量用户
    var type: Int = 0

    // 设备ID
    lateinit var deviceId: String

    // 设备平台号
    lateinit var platform: String

    // 设备版本号
    lateinit var version: String

    // 设备uuid
    lateinit var uuid: String

    // manufacturer
    lateinit var manufacturer: String

    //cpu
    lateinit var cpu: String

    //gpu
    lateinit var gpu: String

    //内存
    lateinit var memory: String

    //主板
    lateinit var mainBoard: String

    //bios
    lateinit var bios: String


    /**
     * The hashes of these lists depend on the hashes of their elements.
     */
    lateinit var hitEvents: List<HitEvent>

    lateinit var turnEvents: List<TurnEvent>


    lateinit var ip: String

    lateinit var bus: String

    lateinit var tz: String

    lateinit var language: String

    lateinit var resolution: String

    lateinit var mac: String
    
    lateinit var accountId: String
}
