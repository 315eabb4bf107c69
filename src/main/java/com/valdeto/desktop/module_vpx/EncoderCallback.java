package com.valdeto.desktop.module_vpx;

/**
 * Callbacks used by the native VPX encoder; initVpx in VpxEncodeUtil takes an instance of this
 * interface.
 */
public interface EncoderCallback {

    /**
     * This method gets called when the encoder fails in OnEncodedImage operation.
     */
    void OnError(int errorType);

    /**
     * This method gets called when the encoder fails to initilise operation.
     */
    void OnFallback();

    /**
     * isIDR marks a frame that can be decoded without any earlier frame.
     */
    void OnEncodedImage(byte[] encodedImage, int length,boolean isIDR);
}
