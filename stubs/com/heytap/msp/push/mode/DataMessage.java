// Stand-in for com.heytap.msp.push.mode.DataMessage (OPPO/HeyTap push SDK; not served by any
// registry here): a data message delivered by the push service.
package com.heytap.msp.push.mode;

public class DataMessage {
    private final String content;

    public DataMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "DataMessage{content=" + content + "}";
    }
}
