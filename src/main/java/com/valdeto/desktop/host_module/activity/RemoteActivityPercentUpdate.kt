package com.valdeto.desktop.host_module.activity

/**
 * Renders the percent as text with a trailing sign, for example 42 becomes "42%".
 */
internal class RemoteActivityPercentUpdate(
    private val activity: RemoteActivity,
    private val percent: Int
) : () -> Unit {
    override fun invoke() {
        activity.binding.progressLayout.tvPercent.text = "$percent%"
    }
}
