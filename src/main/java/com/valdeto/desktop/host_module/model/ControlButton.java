/*
 * Declares an empty model type with no fields or methods.
 */
package com.valdeto.desktop.host_module.model;

public class ControlButton {
}
