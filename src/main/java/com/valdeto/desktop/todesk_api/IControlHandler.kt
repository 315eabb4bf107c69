/*
 * Adds one query, isControlEnabled, to the client handler base type.
 */
package com.valdeto.desktop.todesk_api

public interface IControlHandler : IClientHandler {

    public fun isControlEnabled(): Boolean
}
