/*
 * Media client that calls CoreVoip1V1Manager.endConference() as soon as an instance is
 * constructed.
 */
package com.valdeto.desktop.todesk_api.media

import com.valdeto.desktop.todesk_api.IMediaClient
import com.valdeto.desktop.todesk_core.callback.OnMeetingCallback
import com.valdeto.desktop.todesk_core.voip.onevone.CoreVoip1V1Manager

internal class MediaClient : IMediaClient {


    init {
        CoreVoip1V1Manager.endConference()
    }

    private val callback = object : OnMeetingCallback {
    }
}
