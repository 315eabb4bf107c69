/*
 * Empty base type extended by the control and media client interfaces.
 */
package com.valdeto.desktop.todesk_api

public interface IClientHandler {
}
