/*
 * Whether codec support is hardware, software, or both.
 */
package com.valdeto.zulerengine;

public enum CodecSupportedType {
    HARDWARE,
    SOFTWARE,
    HARD_SOFT_BOTH,
}
