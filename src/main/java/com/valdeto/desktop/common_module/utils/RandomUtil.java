/*
 * Declares RandomUtil with no fields or methods.
 */
package com.valdeto.desktop.common_module.utils;

public class RandomUtil {
}
