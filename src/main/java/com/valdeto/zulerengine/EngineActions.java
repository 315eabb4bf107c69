/*
 * Names the actions an engine handles, from start and stop to SDP, stream, socket, ICE and
 * acknowledgement events.
 */
package com.valdeto.zulerengine;

public enum EngineActions {
    ACTION_ENGINE_START,
    ACTION_ENGINE_STOP,
    ACTION_RECEIVE_REMOTE_SDP,
    ACTION_RECEIVE_REMOTE_ERIZO_SDP,
    ACTION_ON_ADDSTREAM,
    ACTION_ON_REMOVE_STREAM,
    ACTION_ON_SOCKETIO_CONNECTED,
    ACTION_ON_SOCKETIO_DISCONNECTED,
    ACTION_ON_ICECANDIDATE,
    ACTION_ACK
}
