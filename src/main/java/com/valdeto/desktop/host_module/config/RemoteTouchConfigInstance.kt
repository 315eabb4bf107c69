/*
 * A singleton factory: each invocation returns a new RemoteTouchConfig.
 */
package com.valdeto.desktop.host_module.config

object RemoteTouchConfigInstance : () -> RemoteTouchConfig {
    override fun invoke(): RemoteTouchConfig = RemoteTouchConfig()
}
