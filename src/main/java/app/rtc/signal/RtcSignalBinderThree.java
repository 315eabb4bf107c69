/*
 * Fills a signal request builder from a stored host-to-client message. invoke casts its argument
 * to SignalReqEvent.Builder and passes both to RtcRespHandler$1.fillSignal3017. An argument of any
 * other type throws ClassCastException.
 */
package app.rtc.signal;

import com.valdeto.desktop.common_module.event.SignalReqEvent;
import com.valdeto.desktop.host_module.resp.RtcRespHandler$1;

import kotlin.jvm.functions.Function1;

import belvitec.android.todesk.proto.Session;

public final class RtcSignalBinderThree implements Function1 {
    public final Session.HostToClient msg;

    public RtcSignalBinderThree(Session.HostToClient hostToClient) {
        this.msg = hostToClient;
    }

    @Override
    public final Object invoke(Object builder) {
        RtcRespHandler$1.fillSignal3017(msg, (SignalReqEvent.Builder) builder);
        return null;
    }
}
