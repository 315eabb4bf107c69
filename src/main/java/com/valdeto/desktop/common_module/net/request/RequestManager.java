/*
 * Routes outgoing request beans to a connector through one lazily created shared instance.
 * sendRequest handles camera host and screen control requests and picks a transport on each call:
 * UPnP if that connector reports it is in use, else UDX if connected, else the plain socket
 * connector. sendToServer maps each request type to one fixed connector. Every branch serializes
 * the bean with its own getByteBuffer and passes the bytes and the callback on.
 */
package com.valdeto.desktop.common_module.net.request;

import com.valdeto.desktop.common_module.bridge.CenterBridge;
import com.valdeto.desktop.common_module.core.callback.Callback;
import com.valdeto.desktop.common_module.core.connector.CameraClientConnector;
import com.valdeto.desktop.common_module.core.connector.CameraHostConnector;
import com.valdeto.desktop.common_module.core.connector.ControlConnector;
import com.valdeto.desktop.common_module.core.connector.ScreenProjectionConnector;
import com.valdeto.desktop.common_module.core.connector.TdScreenProjectionUdx;
import com.valdeto.desktop.common_module.core.connector.UpnpScreenProjectionConnector;
import com.valdeto.desktop.common_module.core.protobean.ReqBreak;
import com.valdeto.desktop.common_module.utils.LogX;

public class RequestManager {
    /**
     * Volatile, so a thread that reads a non-null value also sees the fully constructed object.
     */
    public static volatile RequestManager instance;

    /**
     * Double-checked locking: the outer null test keeps later calls lock-free, and the inner one
     * stops two racing threads from each creating an instance.
     */
    public static RequestManager getInstance() {
        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null) {
                    instance = new RequestManager();
                }
            }
        }
        return instance;
    }

    public <T> void sendRequest(T reqBean, Callback callback) {
        if (reqBean instanceof CameraHostReq) {
            CameraHostReq req = (CameraHostReq) reqBean;
            LogX.infoWithTag("RequestManager", "reqBean.type=" + (int) req.getForwardType());
            // The checks run in this order, so UPnP wins even when UDX is also connected.
            if (UpnpScreenProjectionConnector.getInstance().isIsUseUpnp()) {
                LogX.infoWithTag("RequestManager", " camera upnp");
                UpnpScreenProjectionConnector.getInstance().send(req.getByteBuffer(reqBean), callback);
            } else if (TdScreenProjectionUdx.getInstance().isUdxConnect()) {
                LogX.infoWithTag("RequestManager", " camera udx");
                TdScreenProjectionUdx.getInstance().sendUdxScreenMsg(req.getByteBuffer(reqBean), callback);
            } else {
                LogX.infoWithTag("RequestManager", " camera tcp");
                CameraHostConnector.getInstance().send(req.getByteBuffer(reqBean), callback);
            }
        } else {
            // Any request that is not a CameraHostReq is cast to ScreenControlReq, so only those
            // two kinds may be passed here; its last fallback is the screen projection connector,
            // not the camera one.
            if (UpnpScreenProjectionConnector.getInstance().isIsUseUpnp()) {
                UpnpScreenProjectionConnector.getInstance().send(((ScreenControlReq) reqBean).getByteBuffer(reqBean), callback);
            } else if (TdScreenProjectionUdx.getInstance().isUdxConnect()) {
                TdScreenProjectionUdx.getInstance().sendUdxScreenMsg(((ScreenControlReq) reqBean).getByteBuffer(reqBean), callback);
            } else {
                ScreenProjectionConnector.getInstance().send(((ScreenControlReq) reqBean).getByteBuffer(reqBean), callback);
            }
        }
    }

    /**
     * 发送数据到服务端
     */
    public <T> void sendToServer(T reqBean, Callback callback) {
        LogX.info("sendToServer reqBean=" + reqBean);
        // Types are tested in this order and only the first match is sent; a bean that matches
        // none of them is dropped and the callback is never used.
        if (reqBean instanceof CenterReq) {
            // Each center request except ReqBreak first calls isConnecting and stopServer on the
            // bridge; a ReqBreak skips both calls.
            if(!(reqBean instanceof ReqBreak)) {
                CenterBridge.INSTANCE.isConnecting();
                CenterBridge.INSTANCE.stopServer();
            }
            // The center path ignores the callback and passes false to sendMessage.
            CenterBridge.INSTANCE.sendMessage(((CenterReq) reqBean).getByteBuffer(reqBean), false);
        } else if (reqBean instanceof ControlReq) {
            ControlConnector.getInstance().send(((ControlReq) reqBean).getByteBuffer(reqBean), callback);
        } else if (reqBean instanceof ScreenControlReq) {
            ScreenProjectionConnector.getInstance().send(((ScreenControlReq) reqBean).getByteBuffer(reqBean), callback);
        } else if (reqBean instanceof CameraHostReq) {
            LogX.info("sendToServer CameraHostReq reqBean=" + reqBean);
            CameraHostConnector.getInstance().send(((CameraHostReq) reqBean).getByteBuffer(reqBean), callback);
        } else if (reqBean instanceof CameraClientReq) {
            LogX.info("sendToServer CameraClientReq reqBean=" + reqBean);
            CameraClientConnector.getInstance().send(((CameraClientReq) reqBean).getByteBuffer(reqBean), callback);
        }
    }
}
