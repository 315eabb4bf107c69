/*
 * Defers handling of one cursor-shape message. Invoking it passes the stored Protocol.CursorShape
 * to RtcRespHandler$1.handleCursorShape and returns null.
 */
package app.rtc.signal;

import com.valdeto.desktop.host_module.resp.RtcRespHandler$1;

import kotlin.jvm.functions.Function0;

import belvitec.android.todesk.proto.Protocol;

public final class CursorShapeReporter implements Function0 {
    public final Protocol.CursorShape shape;

    public CursorShapeReporter(Protocol.CursorShape cursorShape) {
        this.shape = cursorShape;
    }

    @Override
    public final Object invoke() {
        RtcRespHandler$1.handleCursorShape(shape);
        return null;
    }
}
