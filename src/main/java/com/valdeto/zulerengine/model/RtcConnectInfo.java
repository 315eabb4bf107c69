/*
 * Public fields that record one stream's connection: its type, start and end times, ICE start and
 * connect times, and candidate-pair change events.
 */
package com.valdeto.zulerengine.model;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.CandidatePairChangeEvent;

public class RtcConnectInfo {
    public long streamId;
    public String connType;
    /**
     * The four time fields start at -1, which marks a time that has not been recorded yet.
     */
    public long startTime = -1;
    public long endTime = -1;
    public long ice_start_time = -1;
    public long ice_connected_time = -1;
    public boolean ice_connected;
    public boolean subscribe;

    public List<CandidatePairChangeEvent> events = new ArrayList<>();

}
