/*
 * An empty class with no fields or methods.
 */
package com.valdeto.desktop.myprofile_module.utils;

public class SendUdp {
}
