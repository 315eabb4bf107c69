package com.valdeto.desktop.common_module.router.service

import center.Center
import com.valdeto.desktop.common_module.core.protobean.ControlledDeviceBean
import com.valdeto.desktop.common_module.model.DeviceConnectRecordModel

/**
 * 设备服务接口
 * 负责设备管理相关功能
 */
interface IDeviceService : ICommonService {
    /**
     * 获取被控设备列表
     */
    fun getControlledDevices(): List<ControlledDeviceBean>?

    /**
     * 添加单个被控设备
     */
    fun saveControlledDevice(device: ControlledDeviceBean)
    
    /**
     * 添加设备连接记录
     */
    fun saveConnectRecord(connectRecord: DeviceConnectRecordModel)
    
    /**
     * 绑定设备（调用服务端接口）
     * @param remoteId 设备远程ID
     * @param password 设备密码
     * @param alias 设备名称，可为空
     */
    fun addDevice(remoteId: String?, password: String?, alias: String?, groupId: String?, text: String?, callback: IAddDeviceCallback?)
    
    /**
     * 获取设备信息
     */
    fun findControlledDevice(remoteId: String): ControlledDeviceBean?
    
    /**
     * 解绑设备（调用服务端接口）
     * @param remoteId 设备远程ID
     */
    fun deleteDevice(remoteId: String?, type: Int, callback: IDeleteDeviceCallback?)
    
    /**
     * 更新设备信息（调用服务端接口）
     * @param remoteId 设备远程ID
     * @param password 设备密码
     * @param alias 设备名称，可为空
     * @param groupId 分组ID
     */
    fun editDevice(remoteId: String?, password: String?, alias: String?, groupId: String?, text: String?, callback: IEditDeviceCallback?)

    /**
     * 添加设备更新监听
     */
    fun addDeviceUpdateListener(listener: IDeviceUpdateCallback?)
    
    /**
     * 更新分组信息
     */
    fun editGroup(groupId: Int, groupName: String?, callback: IEditGroupCallback?)
    
    /**
     * 刷新设备列表
     */
    fun refreshDevices()
    /**
     * Separate from refreshDevices and reloadDevices; callers choose by the name of the step they
     * need.
     */
    fun unregisterHandlers()

    /**
     * 移除设备
     */
    fun removeDevice(remoteId: String)
    /**
     * Both values are nullable, and a null remark is passed on as is.
     */
    fun updateDeviceRemark(remoteId: String?, remark: String?)
    /**
     * Unlike editDevice, this takes non-null arguments and has no callback.
     */
    fun updateLastFrame(remoteId: String, lastFrame: String)

    /**
     * Separate from clearDeviceCache; callers must choose which of the two they need.
     */
    fun clearDevices()
    /**
     * 清空设备缓存
     */
    fun clearDeviceCache()
    
    /**
     * 重新加载设备列表
     */
    fun reloadDevices()
    
    /**
     * 获取分组列表
     */
    fun loadGroups()
    /**
     * A null groupName is passed on; the outcome arrives through the callback.
     */
    fun addGroup(groupName: String?, callback: IAddGroupCallback?)
    /**
     * Group ids are Int here but String in addDevice, so convert them at the call site.
     */
    fun deleteGroup(groupId: Int, callback: IDeleteGroupCallback?)

    /**
     * 设置默认分组 ID
     */
    fun setDefaultGroup(terminalId: String?)
    
    /**
     * 添加设备列表
     */
    fun addMachines(machines: List<Center.AddMachine>)
    /**
     * Applies a batch of group edits; an empty list is passed on unchanged.
     */
    fun editGroups(groups: List<Center.EditGroup>)
}
