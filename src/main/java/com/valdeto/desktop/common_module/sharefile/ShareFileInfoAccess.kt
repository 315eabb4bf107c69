package com.valdeto.desktop.common_module.sharefile

/**
 * The files picked for sharing, handed from the share window to the file transfer list.
 */
fun getShareFileInfo(): ShareFileInfo {
    return shareFileInfo
}

fun setShareFileInfo(info: ShareFileInfo) {
    shareFileInfo = info
}
