/*
 * Wraps a ScreenFileTransControlConnector as a Kotlin Function0 so its packet loop can be
 * scheduled elsewhere; invoke calls runPacketLoop synchronously, blocking the invoking thread
 * until it returns, and always returns null.
 */
package app.connector.actions;

import com.valdeto.desktop.common_module.core.connector.ScreenFileTransControlConnector;

import kotlin.jvm.functions.Function0;

/** Runs the screen file transfer connector's packet loop. */
public final class ScreenFileTransStartTask implements Function0 {
    public final ScreenFileTransControlConnector screenFileTransConnector;

    public ScreenFileTransStartTask(final ScreenFileTransControlConnector screenFileTransConnector) {
        this.screenFileTransConnector = screenFileTransConnector;
    }

    @Override
    public final Object invoke() {
        screenFileTransConnector.runPacketLoop();
        return null;
    }
}
