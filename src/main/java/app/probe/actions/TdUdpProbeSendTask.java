/*
 * Binds a TdUdpProbeClient to one byte array as a Kotlin Function0; invoke passes that array to
 * runSendByteTask on the invoking thread and returns null. The array is held by reference, so
 * changes made before invoke are seen by runSendByteTask.
 */
package app.probe.actions;

import com.valdeto.desktop.common_module.core.TdUdpProbeClient;

import kotlin.jvm.functions.Function0;

/** Runs TdUdpProbeClient's byte send task with the given payload. */
public final class TdUdpProbeSendTask implements Function0 {
    public final TdUdpProbeClient probeClient;
    public final byte[] payload;

    public TdUdpProbeSendTask(final TdUdpProbeClient probeClient, final byte[] payload) {
        this.probeClient = probeClient;
        this.payload = payload;
    }

    @Override
    public final Object invoke() {
        probeClient.runSendByteTask(payload);
        return null;
    }
}
