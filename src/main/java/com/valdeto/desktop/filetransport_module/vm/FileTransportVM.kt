/*
 * Declares the file transport view model, which adds nothing beyond BaseViewModel.
 */
package com.valdeto.desktop.filetransport_module.vm

import com.valdeto.desktop.common_module.network.viewmodel.BaseViewModel

class FileTransportVM  : BaseViewModel()
