/*
 * A shared, stateless plugin card callback that overrides no interface methods.
 */
package app.device.plugin;

import com.valdeto.desktop.common_module.plugins.DevicePluinCardAdapter;

public final class EmptyPluginCallback implements DevicePluinCardAdapter.OnCallBack {
    public static final EmptyPluginCallback INSTANCE = new EmptyPluginCallback();
}
