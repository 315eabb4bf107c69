/*
 * Shows the regional restriction dialog on the given activity from a coroutine.
 */
package com.valdeto.desktop.controlled_module.config

import android.app.Activity
import com.valdeto.desktop.common_module.base_view.RegionalRestrictionDialog

suspend fun showRegionalRestrictionDialog(activity: Activity) = RegionalRestrictionDialog(activity).show()
