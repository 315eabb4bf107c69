// Stand-in for the WebRTC Android library (org.webrtc), which no registry here serves and whose native side needs a device.
package org.webrtc;

import java.nio.ByteBuffer;

/**
 * The encoder and decoder the factories hand out here: with no codec library present, an "encoded"
 * image carries the I420 planes as they are (width and height first), and decoding rebuilds the frame.
 */
class RawVideoCodec {
    static class Encoder implements VideoEncoder {
        private final String implementationName;
        private final boolean hardware;
        private Callback callback;
        private int bitrateBps;
        private int framerate;
        long encodedFrames;

        Encoder(String implementationName, boolean hardware) {
            this.implementationName = implementationName;
            this.hardware = hardware;
        }

        @Override
        public VideoCodecStatus initEncode(Settings settings, Callback encodeCallback) {
            this.callback = encodeCallback;
            this.bitrateBps = settings.startBitrate * 1000;
            this.framerate = settings.maxFramerate;
            return VideoCodecStatus.OK;
        }

        @Override
        public VideoCodecStatus release() {
            callback = null;
            return VideoCodecStatus.OK;
        }

        @Override
        public VideoCodecStatus encode(VideoFrame frame, EncodeInfo info) {
            if (callback == null) {
                return VideoCodecStatus.UNINITIALIZED;
            }
            VideoFrame.I420Buffer i420 = frame.getBuffer().toI420();
            int w = i420.getWidth();
            int h = i420.getHeight();
            int cw = (w + 1) / 2;
            int ch = (h + 1) / 2;
            ByteBuffer out = ByteBuffer.allocate(8 + w * h + 2 * cw * ch);
            out.putInt(w).putInt(h);
            putPlane(out, i420.getDataY(), i420.getStrideY(), w, h);
            putPlane(out, i420.getDataU(), i420.getStrideU(), cw, ch);
            putPlane(out, i420.getDataV(), i420.getStrideV(), cw, ch);
            i420.release();
            out.flip();
            boolean key = info != null && info.frameTypes != null && info.frameTypes.length > 0
                    && info.frameTypes[0] == EncodedImage.FrameType.VideoFrameKey;
            encodedFrames++;
            callback.onEncodedFrame(new EncodedImage(out, w, h, frame.getTimestampNs(),
                    key || encodedFrames == 1 ? EncodedImage.FrameType.VideoFrameKey : EncodedImage.FrameType.VideoFrameDelta,
                    frame.getRotation()), new CodecSpecificInfo());
            return VideoCodecStatus.OK;
        }

        private static void putPlane(ByteBuffer out, ByteBuffer plane, int stride, int w, int h) {
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    out.put(plane.get(y * stride + x));
                }
            }
        }

        @Override
        public VideoCodecStatus setRateAllocation(BitrateAllocation allocation, int framerate) {
            this.bitrateBps = allocation.getSum();
            this.framerate = framerate;
            return VideoCodecStatus.OK;
        }

        @Override
        public String getImplementationName() {
            return implementationName;
        }

        @Override
        public boolean isHardwareEncoder() {
            return hardware;
        }
    }

    static class Decoder implements VideoDecoder {
        private final String implementationName;
        private Callback callback;

        Decoder(String implementationName) {
            this.implementationName = implementationName;
        }

        @Override
        public VideoCodecStatus initDecode(Settings settings, Callback decodeCallback) {
            this.callback = decodeCallback;
            return VideoCodecStatus.OK;
        }

        @Override
        public VideoCodecStatus release() {
            callback = null;
            return VideoCodecStatus.OK;
        }

        @Override
        public VideoCodecStatus decode(EncodedImage frame, DecodeInfo info) {
            if (callback == null) {
                return VideoCodecStatus.UNINITIALIZED;
            }
            ByteBuffer in = frame.buffer.duplicate();
            int w = in.getInt();
            int h = in.getInt();
            JavaI420Buffer buffer = JavaI420Buffer.allocate(w, h);
            int cw = (w + 1) / 2;
            int ch = (h + 1) / 2;
            getPlane(in, buffer.getDataY(), buffer.getStrideY(), w, h);
            getPlane(in, buffer.getDataU(), buffer.getStrideU(), cw, ch);
            getPlane(in, buffer.getDataV(), buffer.getStrideV(), cw, ch);
            VideoFrame decoded = new VideoFrame(buffer, frame.rotation, frame.captureTimeNs);
            callback.onDecodedFrame(decoded, 0, null);
            decoded.release();
            return VideoCodecStatus.OK;
        }

        private static void getPlane(ByteBuffer in, ByteBuffer plane, int stride, int w, int h) {
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    plane.put(y * stride + x, in.get());
                }
            }
        }

        @Override
        public String getImplementationName() {
            return implementationName;
        }
    }
}
