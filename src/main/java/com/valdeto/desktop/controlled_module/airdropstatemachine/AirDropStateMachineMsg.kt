/*
 * Declares an empty object with no constants or members.
 */
package com.valdeto.desktop.controlled_module.airdropstatemachine

object AirDropStateMachineMsg {
}
