/*
 * Defers sending a batch of pointer requests: invoking it hands the stored array to
 * PointerHelper.sendPointers and returns null. The array is kept by reference, so the send sees
 * the array's contents at the moment of the call.
 */
package app.host.input;

import com.valdeto.desktop.host_module.req.ReqPointer;
import com.valdeto.desktop.host_module.utils.PointerHelper;

import kotlin.jvm.functions.Function0;

public final class PointerInputAction implements Function0 {
    public final ReqPointer[] pointers;

    public PointerInputAction(ReqPointer[] reqPointerArr) {
        this.pointers = reqPointerArr;
    }

    @Override
    public final Object invoke() {
        PointerHelper.sendPointers(pointers);
        return null;
    }
}
