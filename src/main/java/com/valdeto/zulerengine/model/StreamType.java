/*
 * The three transport kinds a stream can use: P2P, ERIZO and SFU.
 */
package com.valdeto.zulerengine.model;

public enum StreamType {
    P2P_T,
    ERIZO_T,
    SFU_T,
}
