/*
 * Defers a check on a CenterBreakManager: invoking it calls checkBreak on the manager captured at
 * construction and returns null, so it can be used wherever a Kotlin no-argument function is
 * expected.
 */
package app.net.center.callback;

import com.valdeto.desktop.net_service_module.center.core.CenterBreakManager;

import kotlin.jvm.functions.Function0;

public final class CenterBreakHandleAction implements Function0 {
    public final CenterBreakManager manager;

    public CenterBreakHandleAction(CenterBreakManager centerBreakManager) {
        this.manager = centerBreakManager;
    }

    @Override
    public final Object invoke() {
        manager.checkBreak();
        return null;
    }
}
