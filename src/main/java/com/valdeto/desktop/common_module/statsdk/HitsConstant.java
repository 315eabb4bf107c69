/*
 * An empty public class; it declares no fields or methods.
 */
package com.valdeto.desktop.common_module.statsdk;

public class HitsConstant {
}
