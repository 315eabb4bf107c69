/*
 * Declares an empty class with no fields or methods.
 */
package com.valdeto.module_setting.localab;

public class LocalABMake {
}
