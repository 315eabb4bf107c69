/*
 * Asks the center for file-transport connection details, then starts a connection from the reply.
 * sendTransportFileRequest registers two response handlers and only then sends
 * ReqTransportFileConnect, so a reply cannot arrive before its handler is in place. The
 * ConnectFileResult handler parses the reply and stores its server, port, certificate and session
 * fields in the connector and preferences. It then closes any existing channels and starts either
 * a forward or a UDX UDP connection. The ResultMsg handler passes the center's result message to
 * the shared file-transfer connect callback. connectFileResult and connectType are the state the
 * sender and the handlers share.
 */
package com.valdeto.desktop.filetransport_module.core.serverconnect

import center.Center

import com.google.protobuf.InvalidProtocolBufferException
import com.valdeto.desktop.common_module.config.FileUserPerf
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.Type
import com.valdeto.desktop.common_module.core.connector.FileTransControlConnector
import com.valdeto.desktop.common_module.core.filetrans_manager.FileTransClientConnection
import com.valdeto.desktop.common_module.core.filetrans_manager.callback.FiletransConnectCallback
import com.valdeto.desktop.common_module.net.response.CenterRes
import com.valdeto.desktop.common_module.net.response.ICenterResp
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.service.ConnectFrom
import com.valdeto.desktop.common_module.router.service.IFileTransConnectCallback
import com.valdeto.desktop.common_module.router.service.IFileTransportService
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.filetransport_module.core.protobean.ReqTransportFileConnect
import com.valdeto.desktop.net_service_module.center.core.CenterConnector

/**
 * @Description: 发送请求至中心，触发中心发送文件传输地址给控制端
 */
object CenterConnecting {
	/**
	 * Clears connectFileResult before parsing, so a reply that fails to parse, or whose type is
	 * not 1, leaves it null.
	 */
	private val connectFileCallback: ICenterResp = object : ICenterResp() {
		override fun onResp(res: CenterRes?) {
			connectFileResult = null
			val result: Center.ConnectFileResult = try {
				Center.ConnectFileResult.parseFrom(res?.data)
					?: throw InvalidProtocolBufferException("result is null")
			} catch (e: InvalidProtocolBufferException) {
				// An unparseable reply is logged and dropped, and no connection is started.
				LogX.i("FileTransportCenterConnecting", "reqConnectFile afterResp parse failed: ${e.message}")
				return
			}
			LogX.i("FileTransportCenterConnecting", "reqConnectFile afterResp result is Center.ConnectFileResult")
			// Only type 1 replies are acted on; any other type is logged and otherwise ignored.
			if (1 == result.type) { // 自主连接， 控制通道地址
				connectFileResult = result
				LogX.i("FileTransportCenterConnecting",
					"SecureConnectTag, 处理0x0E消息，  freePassword = ***")
				LogX.i("FileTransportCenterConnecting",
					"SecureConnectTag, 处理0x0E消息，  connectSessionId = " + result.connectid)
				UserPref.setRetryLimit(result.freepassword)
				// An issecure value of 1 marks the password as encrypted, and any other value as
				// not encrypted.
				FileUserPerf.setPasswordEncrypted(1 == result.issecure)
				// The endpoint and certificate are set on the connector before any connect call
				// below runs.
				FileTransControlConnector.getInstance().controlledIp = (result.server)
				FileTransControlConnector.getInstance().controlledPort = (result.port)
				FileTransControlConnector.getInstance().cer = result.cer
				FileUserPerf.setClientType(result.type)
				FileUserPerf.setP2pServer(result.p2Pserver)
				FileUserPerf.setTransportPort(result.p2Pport)
				FileUserPerf.setRemoteDeviceId(result.udpserver)
				FileUserPerf.setUdpPort(result.udpport)
				FileUserPerf.setToken(result.token);
				FileUserPerf.setTimes(result.times.toString())
				FileUserPerf.setToUid(result.touid)
				// 开始连接 需要判断启动什么链接方式
				FileTransControlConnector.getInstance().disconnectTdControl()
				FileTransControlConnector.getInstance().closeUpnpUdx()
				// sendTransportFileRequest resets connectType to 0, so normally isudp decides: for
				// example isudp 1 leads to UdxUdpConnecting, and isudp 0 leads to
				// ForwardConnecting.
				if (connectType == 1) {
					ForwardConnecting.connect()
				} else {
					// 默认走p2p，除非服务端指定走穿透udp
					if (result.isudp == 1){
						UdxUdpConnecting.startConnectUdxUdp()
					} else {
						ForwardConnecting.connect()
					}
				}
				// The connect id is saved only after the connection attempt has been started.
				FileUserPerf.setConnectId(result.connectid)
			}
		}

		override fun getType(): Byte {
			return Type.Type_ConnectFileResult
		}
	}

	// 中心返回ResultMsg时通知文件传输连接回调
	private val resultMsgCallback: ICenterResp = object : ICenterResp() {
		// A reply without resultMsg is dropped; when no IFileTransportService provider is found,
		// CONNECT_FROM_NONE is reported as the source.
		override fun onResp(res: CenterRes?) {
			val resultMsg = res?.resultMsg ?: return
			val service = RouteServiceManager.findProvider(IFileTransportService::class.java)
			val fileTransConnectCallback: IFileTransConnectCallback = FiletransConnectCallback.getInstance().fileTransConnectCallback
			fileTransConnectCallback.onFileTransConnected(
					null,
					resultMsg,
					null,
					service?.getConnectFrom() ?: ConnectFrom.CONNECT_FROM_NONE
			)
			LogX.i("FileTransportCenterConnecting", "reqConnect connectCenterResult0A Center.ResultMsg " + resultMsg)
		}

		override fun getType(): Byte {
			return Type.Type_ConnectFile
		}
	}

	/**
	 * Holds the last accepted type-1 reply; it is null before any reply and after any rejected
	 * one.
	 */
	var connectFileResult: Center.ConnectFileResult? = null
	/**
	 * Makes the getter static on the JVM for Java callers.
	 */
	@get:JvmStatic
	var connectType : Int = 0

	fun sendTransportFileRequest(){
		// A failed center login is only logged; the request is still sent.
		if (!CenterConnector.ensureCenterLogin()) {
			LogX.i("FileTransportCenterConnecting", "not login center");
		}

		// Also the value sent inside ReqTransportFileConnect.
		connectType = 0
		// 设置对应tag的回调
		FileTransClientConnection.getInstance().doCallBack(null, resultMsgCallback)
		FileTransClientConnection.getInstance().doCallBack(null, connectFileCallback)

		// 发送ReqTransportFileConnect
		FileTransClientConnection.getInstance().doCallBack(ReqTransportFileConnect(connectType), null)
		LogX.i("FileTransportCenterConnecting", "send ReqTransportFileConnect")
	}
}
