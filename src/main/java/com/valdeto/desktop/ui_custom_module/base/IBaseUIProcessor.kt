/*
 * Declares no members, so implementing it adds no methods to a type.
 */
package com.valdeto.desktop.ui_custom_module.base

interface IBaseUIProcessor {
}
