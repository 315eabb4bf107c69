/*
 * The four right-angle rotations, from 0 to 270 degrees.
 */
package com.valdeto.zulerengine.model;

public enum RotationDegree {
    ROTATION_0, ROTATION_90, ROTATION_180, ROTATION_270
}
