/*
 * Gives Gson the full List<String> type for deserializing string lists.
 */
package com.valdeto.desktop.controlled_module.config

import com.google.gson.reflect.TypeToken

class ConnectSignalConfigDeviceIdListType : TypeToken<List<String>>() {

}
