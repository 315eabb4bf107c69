/*
 * Each invocation builds a new ControlledModeDataSource, so callers never share an instance
 * through this provider.
 */
package com.valdeto.desktop.controlled_module.service

import com.valdeto.desktop.controlled_module.datasource.ControlledModeDataSource

object ControlledModeDataSourceProvider : Function0<ControlledModeDataSource> {
    override fun invoke(): ControlledModeDataSource = ControlledModeDataSource()
}
