/*
 * Public holder pairing a peerSocket and stremId with a JSON msg.
 */
package com.valdeto.zulerengine.model;

import org.json.JSONObject;

public class RemoteSDPInfo {
    public String peerSocket;
    public long stremId;
    public JSONObject msg;
}
