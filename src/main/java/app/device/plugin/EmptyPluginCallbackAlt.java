/*
 * A second shared, stateless plugin card callback of the same shape, also overriding no methods.
 */
package app.device.plugin;

import com.valdeto.desktop.common_module.plugins.DevicePluinCardAdapter;

public final class EmptyPluginCallbackAlt implements DevicePluinCardAdapter.OnCallBack {
    public static final EmptyPluginCallbackAlt INSTANCE = new EmptyPluginCallbackAlt();
}
