/*
 * Converts a Java string to a protobuf ByteString using UTF-8 encoding.
 */
package com.valdeto.desktop.common_module.core.protobean;

import com.google.protobuf.ByteString;

public class Req {

    public static ByteString toByteString(String str) {

        return ByteString.copyFromUtf8(str);
    }
}
