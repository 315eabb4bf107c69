/*
 * Mutable pair of encoder and decoder strategy strings for one codec, both starting empty and
 * compared against strategy constants by the select helper.
 */
package org.webrtc;

public class EncoderDecoderPriorityStrategy {

    /**
     * 编码优先策略
     */
    public String encoder = "";

    /**
     * 解码优先策略
     */
    public String decoder = "";

    @Override
    public String toString() {
        return "EncoderDecoderPriorityStrategy{" +
                "encoder='" + encoder + '\'' +
                ", decoder='" + decoder + '\'' +
                '}';
    }

}
