/*
 * Answers availability and priority queries for any resolver config provider with the fixed values
 * true and 1, without reading the provider.
 */
package app.dns.resolver;

import org.xbill.DNS.config.ResolverConfigProvider;

public final class ResolverConfigHelper {

    public static boolean isConfigAvailable(ResolverConfigProvider provider) {
        return true;
    }

    public static int getConfigPriority(ResolverConfigProvider provider) {
        return 1;
    }

}
