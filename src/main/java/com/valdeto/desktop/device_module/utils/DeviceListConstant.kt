/*
 * Declares an empty singleton object that holds no constants or members.
 */
package com.valdeto.desktop.device_module.utils

object DeviceListConstant
