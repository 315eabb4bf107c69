/*
 * Empty interface with no members; NetworkReceiver implements it.
 */
package com.valdeto.todesk.module_utils;

public interface INetworkReceiver {
}
