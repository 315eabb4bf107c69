/*
 * Empty class in the net package; it declares no fields or methods.
 */
package com.valdeto.desktop.common_module.net;

public class Constant {
}
