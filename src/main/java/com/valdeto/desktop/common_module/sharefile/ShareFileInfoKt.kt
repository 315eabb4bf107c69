/*
 * Keeps one mutable top-level ShareFileInfo that any code here can replace.
 */
@file:JvmName("ShareFileInfoKt")

package com.valdeto.desktop.common_module.sharefile

var shareFileInfo: ShareFileInfo = ShareFileInfo()
