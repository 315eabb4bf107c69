/*
 * Asks the whiteboard service to close the whiteboard, passing along the current remote activity.
 */
package com.valdeto.desktop.host_module.activity

import com.valdeto.desktop.ui_kit.IWhiteboardService

fun disconnectWhiteboard(iWhiteboardService: IWhiteboardService,
                          activity: RemoteActivity
                         ){
    iWhiteboardService.closeWhiteboard(activity)

}
