/*
 * Declares an empty utility class with no fields or methods.
 */
package com.valdeto.desktop.common_module.utils;

public class JsonUtil {
}
