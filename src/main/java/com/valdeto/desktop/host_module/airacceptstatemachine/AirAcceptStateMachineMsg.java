/*
 * Declares an empty public class that has no fields, methods or state.
 */
package com.valdeto.desktop.host_module.airacceptstatemachine;

public class AirAcceptStateMachineMsg {
}
