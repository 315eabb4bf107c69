/*
 * Wraps a Forward65CameraRespHandler so that its startSession call becomes a Kotlin Function0 that
 * can be passed along; invoke calls startSession on that handler and returns null.
 */
package app.util.forward;

import com.valdeto.desktop.common_module.utils.Forward65CameraRespHandler;

import kotlin.jvm.functions.Function0;

public final class Forward65CameraSessionTask implements Function0 {
    public final Forward65CameraRespHandler handler;

    public Forward65CameraSessionTask(Forward65CameraRespHandler handler) {
        this.handler = handler;
    }

    @Override
    public final Object invoke() {
        handler.startSession();
        return null;
    }
}
