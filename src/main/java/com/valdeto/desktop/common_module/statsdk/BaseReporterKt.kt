/*
 * Shares a reporter registry keyed first by class and then by name, plus one timestamp formatter
 * with second precision.
 */
@file:JvmName("BaseReporterKt")

package com.valdeto.desktop.common_module.statsdk

import android.annotation.SuppressLint
import java.text.SimpleDateFormat
import java.util.HashMap

val reporters = HashMap<Class<*>, HashMap<String, BaseReporter>>()

@SuppressLint("SimpleDateFormat")
val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
