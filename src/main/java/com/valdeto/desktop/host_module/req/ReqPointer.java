/*
 * Builds the pointer event sent to the host when the pointer moves or a button changes. The
 * constructors fill position, mask and an external flag, and getByteBuffer wraps them in a
 * ClientToHost message. The screen id is read from the shared GlobalStat checked screen when the
 * buffer is built, not when the request is created. The buffer holds only the serialized message,
 * with no length prefix or type byte, and dataChannelType and getForwardType report the channel
 * and forward type that go with it.
 */
package com.valdeto.desktop.host_module.req;

import com.valdeto.desktop.common_module.core.connector.ControlConnector;
import com.valdeto.desktop.common_module.net.GlobalStat;
import com.valdeto.desktop.common_module.net.request.ControlReq;
import com.valdeto.desktop.common_module.utils.MySodiumUtil;

import java.nio.ByteBuffer;

import belvitec.android.todesk.proto.Protocol;
import belvitec.android.todesk.proto.Session;

public class ReqPointer extends ControlReq<ReqPointer> {
    public int pointerX;
    public int pointerY;
    public int mask;
    public int external;

    public ReqPointer(int x, int y, int pointerMask) {
        pointerX = x;
        pointerY = y;
        mask = pointerMask;
    }

    public int getMask() {
        return mask;
    }

    /**
     * Leaves pointerX and pointerY at 0, so an event from this constructor carries only mask and
     * external.
     */
    public ReqPointer(int pMask, int pExternal) {
        mask = pMask;
        external = pExternal;
    }

    public ReqPointer(int x, int y, int pointerMask, int pExternal) {
        pointerX = x;
        pointerY = y;
        mask = pointerMask;
        external = pExternal;
    }

    @Override
    public int dataChannelType() {
        return 1;
    }

    @Override
    public byte getForwardType() {
        return 0x74;
    }

    @Override
    public ByteBuffer getByteBuffer(ReqPointer request) {
        Session.ClientToHost.Builder builder = Session.ClientToHost.newBuilder();
        Protocol.PointerEvent.Builder pointerBuilder = Protocol.PointerEvent.newBuilder();
        pointerBuilder.setX(request.pointerX);
        pointerBuilder.setY(request.pointerY);
        pointerBuilder.setMask(request.mask);
        // Reads external from this instance, while the three values above come from the request
        // argument.
        pointerBuilder.setExternal(external);
        GlobalStat globalStat = GlobalStat.instance;
        // With no checked screen, screenId is never set and the message carries the protobuf
        // default.
        if (globalStat.getCheckedScreen() != null) {
            pointerBuilder.setScreenId((int) globalStat.getCheckedScreen().getId());
        }
        Protocol.PointerEvent event = pointerBuilder.build();
        builder.setPointerEvent(event);
        Session.ClientToHost msg = builder.build();
        // the encrypted result is not used; the plain message is sent
        MySodiumUtil.encryptWithKey(msg.toByteArray(), ControlConnector.getInstance().getKey());
        ByteBuffer buffer = ByteBuffer.allocate(msg.toByteArray().length);
        buffer.put(msg.toByteArray());
        // The buffer is sized to the exact serialized length, and flip sets position 0 and limit
        // to that length so the caller reads the whole message.
        buffer.flip();
        return buffer;
    }
}
