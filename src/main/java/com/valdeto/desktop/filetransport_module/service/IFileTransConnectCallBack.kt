/*
 * Groups three empty callback interfaces under one holder class; none declares members.
 */
package com.valdeto.desktop.filetransport_module.service

class IFileTransConnectCallBack {
    interface IConnectCallback {
    }

    interface IPwdVerifyCallback {
    }

    interface IForwardConnectCallback {
    }
}
