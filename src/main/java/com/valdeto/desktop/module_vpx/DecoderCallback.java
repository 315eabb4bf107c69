/*
 * Decode outcomes arrive through four calls: an error code, a fallback signal, packed frame bytes,
 * or separate Y, U and V planes.
 */
package com.valdeto.desktop.module_vpx;

public interface DecoderCallback {

    void OnError(int reason);

    void OnFallback();

    void OnDecodedImage(byte[] frameBuffer,int frameLength,int decodeDiffTime);

    void OnDecodedYUVData(byte []y,int yStride,byte []u,int uStride,byte []v ,int vStride,int strideWidth,int strideHeight);

}
