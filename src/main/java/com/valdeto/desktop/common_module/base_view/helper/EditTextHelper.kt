package com.valdeto.desktop.common_module.base_view.helper

/**
 * EditText帮助类
 */
object EditTextHelper
