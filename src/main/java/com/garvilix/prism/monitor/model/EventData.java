package com.garvilix.prism.monitor.model;

/**
 * One monitored event: its type (e.g. 15 page visible, 16 page invisible), the id of what it
 * concerns, and the time it was made.
 */
public class EventData {
    private final int type;
    private final long timestamp = System.currentTimeMillis();
    private String eventId;

    public EventData(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    @Override
    public String toString() {
        return "EventData{type=" + type + ", eventId='" + eventId + "', timestamp=" + timestamp + '}';
    }
}
