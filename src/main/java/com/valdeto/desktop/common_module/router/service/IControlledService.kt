package com.valdeto.desktop.common_module.router.service

import belvitec.android.todesk.proto.Protocol

/**
 * 被控服务
 *
 * 用于被控端服务的接口
 */
interface IControlledService : ICommonService {
    /**
     * 设置指针事件列表
     *
     * @param events 指针事件列表
     */
    fun setPointerEvents(events: MutableList<Protocol.PointerEvent>?)
}
