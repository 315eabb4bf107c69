/*
 * Public holder for a connectionId, an int info and a JSONObject evt; the empty constructor leaves
 * them null and 0, and toString prints evt through its own toString.
 */
package com.valdeto.zulerengine.model;

import org.json.JSONObject;

public class ErizoMessage {
    public String connectionId;
    public int info;
    public JSONObject evt;
    public ErizoMessage() {

    }
    @Override
    public String toString() {
        return "ErizoMessage{" +
                "connectionId='" + connectionId + '\'' +
                ", info=" + info +
                ", evt=" + evt +
                '}';
    }
}
