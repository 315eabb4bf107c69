/*
 * Function object that builds a new RemoteDeviceConfig on each invocation.
 */
package com.valdeto.desktop.host_module.config

object RemoteDeviceConfigInstanceFactory : () -> RemoteDeviceConfig {
    override fun invoke(): RemoteDeviceConfig {
       return RemoteDeviceConfig()
    }
}
