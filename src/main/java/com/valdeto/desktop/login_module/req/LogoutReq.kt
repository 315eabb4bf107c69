/*
 * Logout request that sends the device id as fdnum in Center.UserLogout, framed with command byte
 * 6.
 */
package com.valdeto.desktop.login_module.req

import center.Center

import com.valdeto.desktop.common_module.net.request.CenterReq

import java.nio.ByteBuffer

/**
 * 登出请求
 */
class LogoutReq(var device_id : Int) : CenterReq<LogoutReq>() {

    /**
     * Copied from device_id once at construction, so later changes to device_id do not reach the
     * message.
     */
    private var fdNumber: Int? = device_id

    override fun autoRetryType(): Int {
        // Retry type is 2, where every other request here returns 0 or 1.
        return 2
    }

    override fun getByteBuffer(req: LogoutReq?): ByteBuffer {
        val res = Center.UserLogout.newBuilder().apply {
            // Both !! throw NullPointerException if req is null. fdNumber itself starts non-null.
            fdnum = req!!.fdNumber!!
        }.build().toByteArray()
        // 包头: 长度 + 保留字段 + 命令号
        val allocate = ByteBuffer.allocate(res.size + Integer.BYTES * 2 + 1)
            .putInt(res.size + 4 + 1).putInt(0).put(6.toByte()).put(res)
            .flip() as ByteBuffer
        return allocate
    }


}
