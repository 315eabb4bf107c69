/*
 * Declares FunctionSetting as an empty class with no fields or methods.
 */
package com.valdeto.desktop.common_module.setting.function

class FunctionSetting {

}
