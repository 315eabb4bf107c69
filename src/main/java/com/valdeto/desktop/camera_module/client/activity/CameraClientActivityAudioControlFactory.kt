/*
 * Supplies a new CameraAudioControl each time this no-argument function object is invoked.
 */
package com.valdeto.desktop.camera_module.client.activity

import com.valdeto.desktop.camera_module.audio.CameraAudioControl

object CameraClientActivityAudioControlFactory : () -> CameraAudioControl {
    override fun invoke(): CameraAudioControl = CameraAudioControl()
}
