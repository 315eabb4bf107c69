/*
 * Process-wide holder for one optional select callback; setting it replaces any earlier one, and
 * getSelectInterface returns null until one is set.
 */
package org.webrtc;

import androidx.annotation.Nullable;

public class EncoderDecoderSelectReporter {

    @Nullable
    private static EncoderDecoderSelectInterface selectInterface;

    @Nullable
    public static EncoderDecoderSelectInterface getSelectInterface() {
        return selectInterface;
    }

    public static void setSelectInterface(@Nullable EncoderDecoderSelectInterface selectInterface) {
        EncoderDecoderSelectReporter.selectInterface = selectInterface;
    }
}
