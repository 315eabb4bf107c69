/*
 * Exception type with a fixed message and no constructor arguments.
 */
package com.valdeto.desktop.common_module.utils

class WaitException : Exception("this exception is that this thread is waiting for other action")
