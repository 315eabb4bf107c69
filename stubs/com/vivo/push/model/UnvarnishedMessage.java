// Stand-in for com.vivo.push.model.UnvarnishedMessage (vivo push SDK; not served by any registry
// here): a pass-through (data) message delivered by the push service.
package com.vivo.push.model;

public class UnvarnishedMessage {
    private final String message;

    public UnvarnishedMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
