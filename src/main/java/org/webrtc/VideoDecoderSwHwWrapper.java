/*
 * Pairs a software fallback decoder with a hardware decoder and a flag for which one is the
 * default. createNativeVideoDecoder hands all three to native code and returns the handle it
 * builds from them.
 */
package org.webrtc;

public class VideoDecoderSwHwWrapper extends WrappedNativeVideoDecoder {
        private final VideoDecoder swFallbackDecoder;
        private final VideoDecoder hwDecoder;
        private final boolean hwDefault;

        public VideoDecoderSwHwWrapper(VideoDecoder swFallbackDecoder, VideoDecoder hwDecoder, boolean hwDefault) {
            this.swFallbackDecoder = swFallbackDecoder;
            this.hwDecoder = hwDecoder;
            this.hwDefault = hwDefault;
        }

        public long createNativeVideoDecoder()
        {
            return nativeCreateDecoder(this.swFallbackDecoder, this.hwDecoder, this.hwDefault);
        }
      private static native long nativeCreateDecoder(VideoDecoder swFallbackDecoder, VideoDecoder hwDecoder, boolean hwDefault);
    }
