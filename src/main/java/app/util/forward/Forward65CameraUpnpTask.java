/*
 * Field-free singleton Function0; invoke calls the static
 * Forward65CameraRespHandler.startUpnpServer and returns null, so one shared INSTANCE serves every
 * caller.
 */
package app.util.forward;

import com.valdeto.desktop.common_module.utils.Forward65CameraRespHandler;

import kotlin.jvm.functions.Function0;

public final class Forward65CameraUpnpTask implements Function0 {
    public static final Forward65CameraUpnpTask INSTANCE = new Forward65CameraUpnpTask();

    @Override
    public final Object invoke() {
        Forward65CameraRespHandler.startUpnpServer();
        return null;
    }
}
