/*
 * Declares an empty class that has no fields or methods.
 */
package com.valdeto.desktop.common_module.utils.crypto;

public class Md5Util {
}
