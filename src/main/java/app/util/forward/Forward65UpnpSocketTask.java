/*
 * Stateless singleton Function0 whose invoke calls the static
 * Forward65RespHandler.createUpnpServerSocket and returns null; INSTANCE is the only copy needed.
 */
package app.util.forward;

import com.valdeto.desktop.common_module.utils.Forward65RespHandler;

import kotlin.jvm.functions.Function0;

public final class Forward65UpnpSocketTask implements Function0 {
    public static final Forward65UpnpSocketTask INSTANCE = new Forward65UpnpSocketTask();

    @Override
    public final Object invoke() {
        Forward65RespHandler.createUpnpServerSocket();
        return null;
    }
}
