/*
 * Declares two private native methods, each mapping one string to another.
 */
package com.garvilix.prism.nativeport;

public class PrismStringUtil {
    private static native String nativeCompressSimple(final String srcStr);

    private static native String nativeDeCompressSimple(final String encryptedContent);
}
