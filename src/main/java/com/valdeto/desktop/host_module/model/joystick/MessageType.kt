/*
 * Message kinds with Short indices; MESSAGE_TYPE_COUNT's 5 counts the five before it.
 */
package com.valdeto.desktop.host_module.model.joystick

enum class MessageType(val index: Short) {
    HEAR_BEAT(0),
    SET_STATE_REQUEST(1),
    GET_STATE_RESPONSE(2),
    MAPPING_REQUEST(3),
    MAPPING_RESPONSE(4),
    MESSAGE_TYPE_COUNT(5)
}
