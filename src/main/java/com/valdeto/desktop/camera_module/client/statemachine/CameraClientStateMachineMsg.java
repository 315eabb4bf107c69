/*
 * Empty class with no fields or methods, so it carries no data.
 */
package com.valdeto.desktop.camera_module.client.statemachine;

public class CameraClientStateMachineMsg {
}
