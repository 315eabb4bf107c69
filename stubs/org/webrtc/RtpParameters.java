// Stand-in for the WebRTC Android library (org.webrtc), which no registry here serves and whose native side needs a device.
package org.webrtc;

/** Sending parameters of an RTP sender; RcRtpParameters are the rate-control settings of the engine. */
public class RtpParameters {

    /** Rate control of a video sender: bitrate cap, two-stage adjusting and the gear table JSON. */
    public static class RcRtpParameters {
        private Integer maxVideoEncodeBitrate;
        private int enableBitrateAdjust;
        private String gearSettingTable;

        public static RcRtpParameters getDefaultRcParameters() {
            RcRtpParameters parameters = new RcRtpParameters();
            parameters.maxVideoEncodeBitrate = null;
            parameters.enableBitrateAdjust = 0;
            parameters.gearSettingTable = "";
            return parameters;
        }

        public static RcRtpParameters copy(RcRtpParameters other) {
            RcRtpParameters parameters = new RcRtpParameters();
            parameters.maxVideoEncodeBitrate = other.maxVideoEncodeBitrate;
            parameters.enableBitrateAdjust = other.enableBitrateAdjust;
            parameters.gearSettingTable = other.gearSettingTable;
            return parameters;
        }

        /** kbps; null means no cap. */
        public void setMaxVideoEncodeBitrate(Integer maxVideoEncodeBitrate) {
            this.maxVideoEncodeBitrate = maxVideoEncodeBitrate;
        }

        public Integer getMaxVideoEncodeBitrate() {
            return maxVideoEncodeBitrate;
        }

        public void setEnableBitrateAdjust(int enableBitrateAdjust) {
            this.enableBitrateAdjust = enableBitrateAdjust;
        }

        public int getEnableBitrateAdjust() {
            return enableBitrateAdjust;
        }

        public void setGearSettingTable(String gearSettingTable) {
            this.gearSettingTable = gearSettingTable;
        }

        public String getGearSettingTable() {
            return gearSettingTable;
        }

        @Override
        public String toString() {
            return "RcRtpParameters{maxVideoEncodeBitrate=" + maxVideoEncodeBitrate + ", enableBitrateAdjust="
                    + enableBitrateAdjust + ", gearSettingTable=" + gearSettingTable + "}";
        }
    }

    public final String transactionId;

    RtpParameters(String transactionId) {
        this.transactionId = transactionId;
    }
}
