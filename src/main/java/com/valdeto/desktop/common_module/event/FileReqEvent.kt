/*
 * Wraps file-transfer requests from FiletransSession into one BaseReqEvent, together with a
 * status. The requests cover listing, download, upload, directory creation, rename and removal.
 * Builder has no chained setters, so create's block assigns its properties directly. build then
 * hands the builder to the secondary constructor, which puts reqStatus first as the primary
 * constructor expects.
 */
package com.valdeto.desktop.common_module.event

import com.valdeto.desktop.common_module.common.remote.BaseReqEvent
import belvitec.android.todesk.proto.FiletransSession

class FileReqEvent(
    var reqStatus: Int,
    var fileListRequest: FiletransSession.FileListRequest?,
    var downloadRequest: FiletransSession.DownloadRequest?,
    var uploadRequest: FiletransSession.UploadRequest?,
    var createDirectoryRequest: FiletransSession.CreateDirectoryRequest?,
    var renameRequest: FiletransSession.RenameRequest?,
    var removeRequest: FiletransSession.RemoveRequest?
) : BaseReqEvent() {
    class Builder() {
        /**
         * Each request slot is nullable and starts as null. The builder does not limit how many
         * slots are filled, so a handler has to check each one.
         */
        var fileListRequest: FiletransSession.FileListRequest? = null
        var downloadRequest: FiletransSession.DownloadRequest? = null
        var uploadRequest: FiletransSession.UploadRequest? = null
        var createDirectoryRequest: FiletransSession.CreateDirectoryRequest? = null
        var renameRequest: FiletransSession.RenameRequest? = null
        var removeRequest: FiletransSession.RemoveRequest? = null
        /**
         * reqStatus defaults to -1 when the block does not set it.
         */
        var reqStatus: Int = -1

        fun build(): FileReqEvent {
            return FileReqEvent(this)
        }
    }

    constructor(builder: Builder) : this(
        builder.reqStatus,
        builder.fileListRequest,
        builder.downloadRequest,
        builder.uploadRequest,
        builder.createDirectoryRequest,
        builder.renameRequest,
        builder.removeRequest
    )

    companion object {
        // For example, create { reqStatus = 2; fileListRequest = req } yields an event whose other
        // five request slots are null.
        inline fun create(block: Builder.() -> Unit): FileReqEvent {
            val builder = Builder().apply {
                block()
            }
            return builder.build()
        }
    }
}
