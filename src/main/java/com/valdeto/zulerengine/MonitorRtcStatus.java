/*
 * Call startMonitorRtcStatus with a PeerConnection, read results with getRtcStatus, and end with
 * stopMonitor, which blocks until the polling thread exits and then clears the result. Each poll
 * asks for legacy stats asynchronously. The callback matches reports by id (ssrc_..._send,
 * ssrc_..._recv or bweforvideo) and pulls numbers out of each value's text form by prefix.
 * Bitrates and loss rates are deltas of cumulative counters against those stored by the previous
 * callback, while frame rates and bandwidth figures are copied as reported.
 */
package com.valdeto.zulerengine;

import android.os.SystemClock;
import android.util.Log;

import java.util.Map;

import org.webrtc.PeerConnection;
import org.webrtc.RTCStats;
import org.webrtc.StatsObserver;
import org.webrtc.StatsReport;

/**
 * Polls PeerConnection stats on a background thread every statsInterval seconds and stores send
 * and receive rates in rtcStatus. rtcStatus is guarded by RtcStatusSync. The two stop flags are
 * volatile.
 */
public class MonitorRtcStatus {
    private final String TAG = "MonitorRtcStatus";
    private PeerConnection peerConnection = null;
    private RtcStatus rtcStatus = null;
    private Map<String, RTCStats> statsMap;
    /**
     * Starts true, so stopMonitor on a monitor that never started returns at once. The polling
     * thread sets it false on entry and true on exit.
     */
    private volatile boolean isStatusStopped = true;
    /**
     * The polling loop checks this before each poll and at every 100 ms step of its wait.
     */
    private volatile boolean isStopMonitor = false;
    /**
     * Lock for rtcStatus, taken by the stats callback, getRtcStatus and stopMonitor.
     */
    private Object RtcStatusSync = new Object();
    private final int DEFAULT_STATS_INTERVAL = 10; // 10 seconds
    /**
     * Seconds between polls. setStatsInterval replaces a non-positive value with
     * DEFAULT_STATS_INTERVAL.
     */
    private int statsInterval = DEFAULT_STATS_INTERVAL; // 10 seconds
    private ToDeskObserver observer = null;

    public MonitorRtcStatus() {
        isStatusStopped = true;
        isStopMonitor = false;
    }

    public void setObserver(ToDeskObserver observer) {
        this.observer = observer;
    }

    /**
     * Each call starts one new polling thread. That thread rereads peerConnection on every pass
     * and skips the poll while it is null.
     */
    public void startMonitorRtcStatus(PeerConnection peerConnection) {
        this.peerConnection = peerConnection;
        this.isStopMonitor = false;
        // A fresh RtcStatus and a lastStatusTime of 0 make the first deltas start from a new
        // object rather than the previous session's counters.
        synchronized (RtcStatusSync) {
            rtcStatus = new RtcStatus();
            lastStatusTime = 0;
        }

        new Thread(() -> {
                isStatusStopped = false;
                while (isStopMonitor == false) {
                    // Local copy, so the null check and the getStats call use the same reference.
                    PeerConnection connection = this.peerConnection;
                    if (connection != null) {
                        // getStats returns at once and calls onComplete later, possibly on another
                        // thread, which is why every write below takes RtcStatusSync. The null
                        // second argument asks for stats with no track filter.
                        connection.getStats(new StatsObserver() {
                            @Override
                            public void onComplete(StatsReport[] statsReports) {
                                // Wall-clock milliseconds, held as a double so the elapsed-time
                                // division below keeps its fraction.
                                double thisStatusTime = System.currentTimeMillis();

                                for (StatsReport report : statsReports) {
                                    // The lock is taken per report, so getRtcStatus can see a mix
                                    // of this batch's values and the previous batch's.
                                    synchronized (RtcStatusSync) {
                                        // Once stopMonitor has cleared rtcStatus, a late callback
                                        // leaves here. This exits onComplete entirely, so it also
                                        // skips the lastStatusTime update at the end.
                                        if (rtcStatus == null) {
                                            return;
                                        }
                                        // Send-side reports have ids starting with ssrc_ and
                                        // ending with _send. A report whose mediaType is neither
                                        // audio nor video matches no branch and is left untouched.
                                        if (report.id.startsWith("ssrc_") && report.id.endsWith("_send")) {
                                            int mediaType = getMediaType(report.values);

                                            // 1 = audio, 2 = video
                                            if (1 == mediaType) {
                                                long curBytesSent = getLong(report.values, "[bytesSent: ");

                                                // The rate is the byte delta over elapsed seconds,
                                                // divided by 1024, times 8, then truncated. For
                                                // example, 128000 bytes in 10000 ms gives 12800 /
                                                // 1024 * 8 = 100. On the first callback after a
                                                // start, lastStatusTime is 0, so the elapsed time is
                                                // the whole epoch time and the result comes out near
                                                // 0.
                                                int audioSendBitrate = (int) (((double) (curBytesSent - rtcStatus.getaBytesSent())
                                                        / ((thisStatusTime - lastStatusTime) / 1000.0)) / 1024.0 * 8.0);

                                                // The cumulative counter is saved as the baseline
                                                // for the next callback's delta.
                                                rtcStatus.setaBytesSent(curBytesSent);
                                                rtcStatus.setaSentBitrate(audioSendBitrate);

                                                long curPacketsLost = getLong(report.values, "[packetsLost: ");
                                                long curPacketsSent = getLong(report.values, "[packetsSent: ");

                                                // No loss rate is computed while the stored sent
                                                // count is still 0. The first sample only records
                                                // the counters and leaves the rate as it was.
                                                if (rtcStatus.getaPacketsSent() > 0) {
                                                    // When no packets were sent since the last sample,
                                                    // the rate is set to 0.0 instead of dividing by zero
                                                    // or by a negative count.
                                                    if ((curPacketsSent - rtcStatus.getaPacketsSent()) > 0) {
                                                        // The division is done on doubles, so the percent
                                                        // keeps its fraction. For example, 3 lost of 200
                                                        // sent gives 300 / 200 = 1.5.
                                                        double lostRate = (curPacketsLost - rtcStatus.getaPacketsLost()) * 100.0 / (curPacketsSent - rtcStatus.getaPacketsSent());

                                                        rtcStatus.setaPacketLostRate(lostRate);
                                                    } else {
                                                        rtcStatus.setaPacketLostRate(0.0);
                                                    }
                                                }

                                                // Baselines update whether or not a rate was
                                                // computed.
                                                rtcStatus.setaPacketsLost(curPacketsLost);
                                                rtcStatus.setaPacketsSent(curPacketsSent);
                                            } else if (2 == mediaType) {
                                                Log.d(TAG,"statsreport:" + report.toString());

                                                long curBytesSent = getLong(report.values, "[bytesSent: ");

                                                // Same formula as the audio rate, applied to the
                                                // video byte counter.
                                                int videoSendBitrate = (int) (((double) (curBytesSent - rtcStatus.getvBytesSent())
                                                        / ((thisStatusTime - lastStatusTime) / 1000.0)) / 1024.0 * 8.0);

                                                rtcStatus.setvBytesSent(curBytesSent);
                                                rtcStatus.setvSentBitrate(videoSendBitrate);

                                                long curPacketsLost = getLong(report.values, "[packetsLost: ");
                                                long curPacketsSent = getLong(report.values, "[packetsSent: ");

                                                if (rtcStatus.getvPacketsSent() > 0) {
                                                    if ((curPacketsSent - rtcStatus.getvPacketsSent()) > 0) {
                                                        // Same percent formula as for audio, applied to the
                                                        // video counters.
                                                        double lostRate = (curPacketsLost - rtcStatus.getvPacketsLost()) * 100.0 / (curPacketsSent - rtcStatus.getvPacketsSent());

                                                        rtcStatus.setvPacketLostRate(lostRate);
                                                    } else {
                                                        rtcStatus.setvPacketLostRate(0.0);
                                                    }
                                                }

                                                rtcStatus.setvPacketsLost(curPacketsLost);
                                                rtcStatus.setvPacketsSent(curPacketsSent);

                                                int roundTripTime = getInt(report.values, "[googRtt: ");

                                                int encodeTime = getInt(report.values, "[googAvgEncodeMs: ");

                                                // Frame rates are stored as reported, not diffed.
                                                int videoFrameRateSent = getInt(report.values, "[googFrameRateSent: ");
                                                int videoFrameRateInput = getInt(report.values, "[googFrameRateInput: ");

                                                rtcStatus.setFrameRateSent(videoFrameRateSent);
                                                rtcStatus.setFrameRateInput(videoFrameRateInput);

                                            }
                                        } else if (report.id.startsWith("ssrc_") && report.id.endsWith("_recv")) {
                                            // Receive-side reports; only video is handled.
                                            int mediaType = getMediaType(report.values);

                                            if (1 == mediaType) {
                                                // audio receive stats are not collected
                                            } else if (2 == mediaType) {

                                                Log.d(TAG, "statsreport:" + report.toString());

                                                long curBytesReceived = getLong(report.values, "[bytesReceived: ");

                                                // Same rate formula as on the send side, applied to
                                                // bytes received.
                                                int videoReceivedBitrate = (int) (((double) (curBytesReceived - rtcStatus.getvByteReceived())
                                                        / ((thisStatusTime - lastStatusTime) / 1000.0)) / 1024.0 * 8.0);

                                                rtcStatus.setvByteReceived(curBytesReceived);
                                                rtcStatus.setvReceivedBitrate(videoReceivedBitrate);

                                                // Received, decoded and output frame rates are
                                                // stored as reported.
                                                int frameRateReceived = getInt(report.values, "[googFrameRateReceived: ");
                                                int frameRateDecoded = getInt(report.values, "[googFrameRateDecoded: ");
                                                int frameRateOutput = getInt(report.values, "[googFrameRateOutput: ");

                                                rtcStatus.setFrameRateReceived(frameRateReceived);
                                                rtcStatus.setFrameRateOutput(frameRateOutput);
                                                rtcStatus.setFrameRateDecoded(frameRateDecoded);

                                            }
                                        }
                                        else if (report.id.equals("bweforvideo")) {
                                            // Bandwidth-estimate figures for video, stored as
                                            // reported with no delta.
                                            int availableSendBandwidth = getInt(report.values, "[googAvailableSendBandwidth: ");
                                            int actualEncBitrate = getInt(report.values, "[googActualEncBitrate: ");
                                            int targetEncBitrate = getInt(report.values, "[googTargetEncBitrate: ");

                                            rtcStatus.setVideoAvailableSendBandwidth(availableSendBandwidth);
                                            rtcStatus.setVideoActualEncBitrate(actualEncBitrate);
                                            rtcStatus.setVideoTargetEncBitrate(targetEncBitrate);
                                        }
                                    }
                                }

                                // Set once after the whole batch, so every report in it shares one
                                // time base. This write happens outside the lock.
                                lastStatusTime = thisStatusTime;

                            }
                        }, null);
                    }
                    
                    // Waits statsInterval seconds in 100 ms steps; for example, 10 s gives 100
                    // steps, and a stop is noticed within one step. The bound is recomputed on
                    // each step, so setStatsInterval also changes a wait already in progress.
                    for (int i = 0; i < statsInterval*1000/100; i++) {
                        if (isStopMonitor == true) {
                            break;
                        }
                        SystemClock.sleep(100);
                    }

                }

                // Tells stopMonitor the loop has ended.
                isStatusStopped = true;
                return;
            }).start();

    }

    /**
     * Blocks the caller, checking every 100 ms, until the polling thread reports it has ended. It
     * then clears rtcStatus, so getRtcStatus returns null and any late callback returns early.
     */
    public void stopMonitor() {
        isStopMonitor = true;

        while (isStatusStopped == false) {
            SystemClock.sleep(100);
        }

        synchronized (RtcStatusSync) {
            rtcStatus = null;
        }

    }

    /**
     * Returns the same object the callback keeps writing, not a snapshot, so reads made after the
     * lock is released are unguarded. It is null before a start and after a stop.
     */
    public RtcStatus getRtcStatus() {
        synchronized (RtcStatusSync) {
            return rtcStatus;
        }
    }

    /**
     * Time of the previous callback in ms. It starts at 0 and is reset to 0 when a new monitor
     * starts.
     */
    private double lastStatusTime = 0;

    // returns 0 = none, 1 = audio, 2 = video
    private int getMediaType(StatsReport.Value[] values) {
        int mediaType = 0;

        for (int i = 0; i < values.length; i++) {
            // Matches value text such as [mediaType: video]. The first mediaType entry decides,
            // and a report without one gives 0.
            if (values[i].toString().startsWith("[mediaType: ") && values[i].toString().endsWith("audio]")) {
                mediaType = 1;
                break;
            }  else if (values[i].toString().startsWith("[mediaType: ") && values[i].toString().endsWith("video]")) {
                mediaType = 2;
                break;
            }
        }

        return mediaType;
    }

    // kind = [bytesSent: ld
    // kind = [bytesReceived: ld
    private long getLong(StatsReport.Value[] values, String kind) {
        // Returns the value of the first entry whose text starts with kind, or 0 when no entry
        // does.
        long value = 0;

        for (int i = 0; i < values.length; i++) {
            if (values[i].toString().startsWith(kind)) {
                // Cuts out the text between the prefix and the closing bracket. For example,
                // [bytesSent: 12345] with the prefix "[bytesSent: " yields 12345.
                String subValue = values[i].toString().substring(kind.length(), values[i].toString().length() - 1);
                // Text that is not a whole number throws NumberFormatException out of the stats
                // callback.
                value = new Long(subValue).longValue();
                break;
            }
        }

        return value;
    }

    // kind = [googRtt: d
    // kind = [googAvgEncodeMs:
    private int getInt(StatsReport.Value[] values, String kind) {
        // Same parsing as getLong but to int, so a value outside the int range or with a fraction
        // throws NumberFormatException.
        int value = 0;

        for (int i = 0; i < values.length; i++) {
            if (values[i].toString().startsWith(kind)) {
                String subValue = values[i].toString().substring(kind.length(), values[i].toString().length() - 1);
                value = new Integer(subValue).intValue();
                break;
            }
        }

        return value;
    }

    private String getStr(StatsReport.Value[] values, String kind) {
        String value = "";

        for (int i = 0; i < values.length; i++) {
            if (values[i].toString().startsWith(kind)) {
                String subValue = values[i].toString().substring(kind.length(), values[i].toString().length() - 1);
                value = subValue;
                break;
            }
        }

        return value;
    }

    private double getDouble(StatsReport.Value[] values, String kind) {
        double value = 0;

        for (int i = 0; i < values.length; i++) {
            if (values[i].toString().startsWith(kind)) {
                String subValue = values[i].toString().substring(kind.length(), values[i].toString().length() - 1);
                value = new Double(subValue).doubleValue();
                break;
            }
        }

        return value;
    }

    public int getStatsInterval() {
        return statsInterval;
    }

    /**
     * Non-positive values are replaced by the 10-second default.
     */
    public void setStatsInterval(int statsInterval) {
        this.statsInterval = statsInterval;

        if (statsInterval <= 0) {
            this.statsInterval = DEFAULT_STATS_INTERVAL;
        }
    }


}
