/*
 * Declares an empty public class with no fields or methods.
 */
package com.valdeto.desktop.gamekeyboard_module;

public class CreateThumbnail {
}
