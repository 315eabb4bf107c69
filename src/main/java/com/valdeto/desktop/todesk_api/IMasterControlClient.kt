/*
 * Declares no members of its own beyond those of IControlHandler.
 */
package com.valdeto.desktop.todesk_api

public interface IMasterControlClient : IControlHandler {


}
