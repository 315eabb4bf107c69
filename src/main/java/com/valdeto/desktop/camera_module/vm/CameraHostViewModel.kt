/*
 * Empty view model for the camera host side, with everything inherited from BaseViewModel.
 */
package com.valdeto.desktop.camera_module.vm

import com.valdeto.desktop.common_module.network.viewmodel.BaseViewModel

class CameraHostViewModel : BaseViewModel()
