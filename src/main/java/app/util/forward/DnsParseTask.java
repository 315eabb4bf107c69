/*
 * Captures a host string and, when invoked as a Function0, passes it to
 * ParseDnsUtil.parseHostAddress, ignoring any result and returning null.
 */
package app.util.forward;

import com.valdeto.desktop.common_module.utils.ParseDnsUtil;

import kotlin.jvm.functions.Function0;

public final class DnsParseTask implements Function0 {
    public final String host;

    public DnsParseTask(String host) {
        this.host = host;
    }

    @Override
    public final Object invoke() {
        ParseDnsUtil.parseHostAddress(host);
        return null;
    }
}
