/*
 * Declares an empty class with no converters or other members.
 */
package com.valdeto.desktop.common_module.push

class ShowTimeDbConverter {
}
