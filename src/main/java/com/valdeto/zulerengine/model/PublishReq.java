/*
 * Public fields describing a publish request: which media and transports are wanted, a label,
 * state and type, the SDP, and a video bandwidth cap.
 */
package com.valdeto.zulerengine.model;

public class PublishReq {
    public boolean audio;
    public boolean data;
    public boolean video;
    public boolean screen;
    public boolean encryptTransport;
    public boolean dataTransport;

    public String label;
    public String state;
    /**
     * Defaults to publisher; the other fields keep Java defaults until set.
     */
    public String type = "publisher";
    public String sdp;
    public int maxVideoBW;

    @Override
    public String toString() {
        // Prints the whole sdp text, so the result can be long.
        return "PublishReq{" +
                "audio=" + audio +
                ", data=" + data +
                ", video=" + video +
                ", screen=" + screen +
                ", encryptTransport=" + encryptTransport +
                ", dataTransport=" + dataTransport +
                ", label='" + label + '\'' +
                ", state='" + state + '\'' +
                ", type='" + type + '\'' +
                ", sdp='" + sdp + '\'' +
                ",maxVideoBW='" + maxVideoBW + '\'' +
                '}';
    }
}
