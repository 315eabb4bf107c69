/*
 * Declares an empty class with no fields or methods.
 */
package com.valdeto.todesk.module_utils;

public class ProcessUtil {
}
