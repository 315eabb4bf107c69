/*
 * Holds the drawable resource id, device name and status text shown by one device status popup.
 */
package com.valdeto.desktop.host_module.view

import androidx.annotation.DrawableRes

class ExternalDeviceBean(
    @DrawableRes var imageId: Int,
    var deviceName: String,
    var deviceStatus: String
)
