/*
 * A shared, stateless callback that, when invoked, calls the static
 * CenterBreakManager.onBreakTimerError and returns null. It needs no manager instance.
 */
package app.net.center.callback;

import com.valdeto.desktop.net_service_module.center.core.CenterBreakManager;

import kotlin.jvm.functions.Function0;

public final class CenterBreakResetAction implements Function0 {
    public static final CenterBreakResetAction INSTANCE = new CenterBreakResetAction();

    @Override
    public final Object invoke() {
        CenterBreakManager.onBreakTimerError();
        return null;
    }
}
