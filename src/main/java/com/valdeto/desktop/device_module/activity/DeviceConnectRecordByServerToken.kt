/*
 * Gives Gson the full generic type DeviceConnectRecordByServer so the server's connect-record JSON
 * can be parsed into it.
 */
package com.valdeto.desktop.device_module.activity

import com.google.gson.reflect.TypeToken
import com.valdeto.desktop.device_module.bean.DeviceConnectRecordByServer

class DeviceConnectRecordByServerToken : TypeToken<DeviceConnectRecordByServer>()
