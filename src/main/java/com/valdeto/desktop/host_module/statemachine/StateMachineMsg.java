/*
 * Declares an empty public class that has no fields, constructors or methods.
 */
package com.valdeto.desktop.host_module.statemachine;

public class StateMachineMsg {
}
