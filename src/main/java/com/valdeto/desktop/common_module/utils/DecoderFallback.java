package com.valdeto.desktop.common_module.utils;

/**
 * Told when the hardware decoder gave up, so decoding can go on in software.
 */
public interface DecoderFallback {
    void onFallback();
}
