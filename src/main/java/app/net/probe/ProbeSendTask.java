/*
 * Holds a TdProbeClient and a byte array, so that sending the bytes can run later as a Kotlin
 * Function0; invoke passes the array to sendBytes and returns null.
 */
package app.net.probe;

import com.valdeto.desktop.common_module.net.TdProbeClient;

import kotlin.jvm.functions.Function0;

public final class ProbeSendTask implements Function0 {
    public final TdProbeClient client;
    public final byte[] data;

    public ProbeSendTask(TdProbeClient client, byte[] data) {
        this.client = client;
        // The array reference is kept as given, so any change made to it before invoke alters what
        // is sent.
        this.data = data;
    }

    @Override
    public final Object invoke() {
        client.sendBytes(data);
        return null;
    }
}
