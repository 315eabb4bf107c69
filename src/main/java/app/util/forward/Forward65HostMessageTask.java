/*
 * Holds one Session.HostToClient message and, when invoked as a Kotlin Function0, passes that
 * message to the static Forward65RespHandler.logCursorShape, then returns null.
 */
package app.util.forward;

import com.valdeto.desktop.common_module.utils.Forward65RespHandler;

import kotlin.jvm.functions.Function0;

import belvitec.android.todesk.proto.Session;

public final class Forward65HostMessageTask implements Function0 {
    public final Session.HostToClient hostToClient;

    public Forward65HostMessageTask(Session.HostToClient hostToClient) {
        this.hostToClient = hostToClient;
    }

    @Override
    public final Object invoke() {
        Forward65RespHandler.logCursorShape(hostToClient);
        return null;
    }
}
