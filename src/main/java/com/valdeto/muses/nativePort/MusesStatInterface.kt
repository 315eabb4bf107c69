package com.valdeto.muses.nativePort

/**
 * 类型：供so库中jni回调使用，文件及类名、方法名不允许进行更改 统计事件
 */
interface MusesStatInterface {

    /**
     * 上报统计事件
     *
     * @param eventId  事件ID
     * @param action   事件动作
     * @param extraMap 附加数据
     */
    fun onMusesStat(eventId: String, action: String, extraMap: String)

}
