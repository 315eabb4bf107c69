/*
 * Requests a number of virtual screens, sending the device's current screen height and width along
 * with the login account, id and identify strings. The event is nested in a LocalSetting inside
 * ClientToHost. It is serialised as plain protobuf without encryption or a length header and
 * marked with forward type 121.
 */
package com.valdeto.desktop.host_module.req

import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.net.request.ControlReq
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.todesk.module_utils.BaseAppUtil
import java.nio.ByteBuffer
import belvitec.android.todesk.proto.Protocol
import belvitec.android.todesk.proto.Session

/**
 * screenCount is copied into the event unchanged, with no range check.
 */
class ReqVirtualScreen(val screenCount: Int) : ControlReq<ReqVirtualScreen>(){
    override fun getByteBuffer(reqBean: ReqVirtualScreen?): ByteBuffer {
        val clientToHost = Session.ClientToHost.newBuilder()
        val localSetting = Protocol.LocalSetting.newBuilder()
        val virtualScreenEvent = Protocol.VirtualScreenEvent.newBuilder()

        // The dimensions are queried from the app context at serialisation time, not at
        // construction, so they reflect the screen size when the packet is built.
        virtualScreenEvent.h = ScreenUtil.getScreenHeight(BaseAppUtil.appContext)
        virtualScreenEvent.w = ScreenUtil.getScreenWidth(BaseAppUtil.appContext)
        virtualScreenEvent.count = screenCount
        virtualScreenEvent.userName = toByteString(UserPref.getLoginAccount())
        virtualScreenEvent.clientId = toByteString(UserPref.getId())
        virtualScreenEvent.identify = toByteString(UserPref.getIdentify())

        // The event must be built into LocalSetting before LocalSetting is set on ClientToHost,
        // because protobuf builders copy built messages.
        localSetting.virtualScreenEvent = virtualScreenEvent.build()
        clientToHost.localsettingEvent = localSetting.build()

        val clientByteArray = clientToHost.build()
        // The buffer exactly fits the serialised message, and flip rewinds it so the caller reads
        // from byte zero.
        val byteBuffer = ByteBuffer.allocate(clientByteArray.toByteArray().size)
        byteBuffer.put(clientByteArray.toByteArray())
        byteBuffer.flip()
        return byteBuffer
    }

    override fun getForwardType(): Byte {
        return 121
    }
}
