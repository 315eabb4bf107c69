/*
 * Pairs a codec name with its current CodecMode in public fields.
 */
package com.valdeto.zulerengine;

import com.valdeto.zulerengine.model.CodecMode;

public class CodecAttribute {
    public String codec_name;
    public CodecMode current_mode;
}
