/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.valdeto.desktop.common_module.config;

public class AccountRight {
}
