/*
 * Names a codec and the support type of its remote encoder and local decoder.
 */
package com.valdeto.zulerengine;

public class CodecCapacity {
    public String codec_name;
    public CodecSupportedType remote_encoder_type;
    public CodecSupportedType local_decoder_type;
}
