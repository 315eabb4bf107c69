/*
 * Empty class with no fields or methods.
 */
package com.valdeto.desktop.common_module.utils;

public class HmacUtil {
}
