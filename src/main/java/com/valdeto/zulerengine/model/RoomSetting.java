/*
 * A plain data object for a room's settings: ids, single-PC and stream-priority flags, default and
 * maximum video bandwidth, and lists of Stream and IceServer entries. Its public fields are set
 * directly by whatever fills it in.
 */
package com.valdeto.zulerengine.model;

import java.util.List;

public class RoomSetting {

    public String id;
    public String clientId;
    public boolean singlePC;
    public boolean streamPriorityStrategy;
    public int defaultVideoBW;
    public int maxVideoBW;
    public List<Stream> streams;
    public List<IceServer> iceServers;

    public RoomSetting() {
    }

    @Override
    public String toString() {
        // Writes one field per line, then each stream and each ICE server on its own line. Both
        // lists must be non-null before this is called, or size() throws NullPointerException;
        // empty lists print only their headings.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("id: " + this.id + "\n");
        stringBuilder.append("clientId: " + this.clientId + "\n");
        stringBuilder.append("singlePC: " + Boolean.toString(this.singlePC) + "\n");
        stringBuilder.append("streamPriorityStrategy: " + Boolean.toString(this.streamPriorityStrategy) + "\n");
        stringBuilder.append("defaultVideoBW: " + Integer.toString(this.defaultVideoBW) + "\n");
        stringBuilder.append("maxVideoBW: " + Integer.toString(this.maxVideoBW) + "\n");

        stringBuilder.append("streams:\n");
        for (int i = 0; i < this.streams.size(); i++) {
            stringBuilder.append(this.streams.get(i).toString());
            stringBuilder.append("\n");
        }

        stringBuilder.append("iceServers:\n");
        for (int i = 0; i < this.iceServers.size(); i++) {
            stringBuilder.append(this.iceServers.get(i).toString());
            stringBuilder.append("\n");
        }
        return stringBuilder.toString();

    }
}
