/*
 * Receives each countdown tick as whole days, hours and minutes, then a single finish notice.
 */
package com.valdeto.desktop.myprofile_module.widget

interface OnCountDownCallback {
    fun onTick(days: Long, hours: Long, minutes: Long)
    fun onFinish()
}
