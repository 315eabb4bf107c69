/*
 * Pairs a clicked View with an integer click type, as a BaseDTO.
 */
package com.valdeto.desktop.record_module.bean

import android.view.View
import com.valdeto.desktop.common_module.network.net.BaseDTO

data class CacheClickInfo(val clickView: View, val clickType: Int): BaseDTO()
