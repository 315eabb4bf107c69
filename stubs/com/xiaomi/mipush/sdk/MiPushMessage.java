// Stand-in for com.xiaomi.mipush.sdk.MiPushMessage (MiPush SDK; not served by any registry here): a
// message delivered by the push service.
package com.xiaomi.mipush.sdk;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MiPushMessage {
    private String messageId;
    private String title;
    private String content;
    private Map<String, String> extra = new HashMap<>();

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** The custom key/value pairs sent with the message. */
    public Map<String, String> getExtra() {
        return Collections.unmodifiableMap(extra);
    }

    public void setExtra(Map<String, String> extra) {
        this.extra = extra == null ? new HashMap<>() : new HashMap<>(extra);
    }
}
