/*
 * One-method contract: implementers define what flush does.
 */
package com.valdeto.desktop.common_module.event_track.core

interface ICacheReporterBase {
    fun flush()
}
