/*
 * Closes four forwarding channels: client control, client camera, host screen projection and host
 * camera. Each method sends the matching disconnect or close requests through the shared
 * ProtoHelper, with no callback, only when that channel reports itself live. It then closes the
 * local connector in every case, so local teardown happens even when no request was sent.
 */
package com.valdeto.desktop.common_module.utils;

import com.valdeto.desktop.common_module.core.connector.CameraClientConnector;
import com.valdeto.desktop.common_module.core.connector.CameraHostConnector;
import com.valdeto.desktop.common_module.core.connector.ControlConnector;
import com.valdeto.desktop.common_module.core.connector.ScreenProjectionConnector;
import com.valdeto.desktop.common_module.core.protobean.ReqCameraDisconnect;
import com.valdeto.desktop.common_module.core.protobean.ReqCameraForwardClose;
import com.valdeto.desktop.common_module.core.protobean.ReqCameraForwardDisConn;
import com.valdeto.desktop.common_module.core.protobean.ReqDisconnect;
import com.valdeto.desktop.common_module.core.protobean.ReqForwardClose;
import com.valdeto.desktop.common_module.core.protobean.ReqForwardDisConn;
import com.valdeto.desktop.common_module.net.GlobalStat;
import com.valdeto.desktop.common_module.net.request.ProtoHelper;

public class CloseForwardUtil {

    /**
     * 关闭Client端的控制通道连接
     */
    public static void closeControlClientForward(){
        if(ControlConnector.getInstance().isConnected()){
            LogX.infoWithTag("CloseForwardUtil","closeForwardOfClient send ReqDisconnect");
            // The request is sent before the connector is closed, and the close runs whether or
            // not a request went out.
            ProtoHelper.getInstance().send(new ReqDisconnect(),null);
        }
        ControlConnector.getInstance().closeAllConnect();
    }

    /**
     * 关闭Client端的摄像头通道连接
     */
    public static void closeCameraClientForward(){
        if(CameraClientConnector.getInstance().isConnected()){
            LogX.infoWithTag("CloseForwardUtil","closeCameraForwardClient send ReqCameraDisconnect");
            ProtoHelper.getInstance().send(new ReqCameraDisconnect(), null);
        }
        // Runs even when the connector already reports itself disconnected.
        CameraClientConnector.getInstance().closeAllConnect();
    }

    /**
     * 关闭Host端的控制通道连接
     */
    public static void closeScreenProjectionHostForward(){
        // The host side also sends the close requests when mouse control is enabled in global
        // state, even if the control link reports down.
        if(ScreenProjectionConnector.getInstance().getCtrlConnectStatus() || GlobalStat.INSTANCE.getMouseEnabled()){
            LogX.infoWithTag("CloseForwardUtil","closeForwardOfHost send ReqForwardClose and ReqForwardDisConn");
            // ForwardClose is sent first and ForwardDisConn second.
            ProtoHelper.getInstance().send(new ReqForwardClose(), null);
            ProtoHelper.getInstance().send(new ReqForwardDisConn(), null);
        }
        // Runs unconditionally, after any requests have been sent.
        ScreenProjectionConnector.getInstance().disconnectBySelf();
    }

    /**
     * 关闭Host端的摄像头通道连接
     */
    public static void closeCameraHostForward(){
        // Unlike screen projection, only the control connection status decides whether the camera
        // close requests are sent.
        if(CameraHostConnector.getInstance().getCtrlConnectStatus()){
            LogX.infoWithTag("CloseForwardUtil","closeCameraForwardHost send ReqCameraForwardClose and ReqCameraForwardDisConn");
            ProtoHelper.getInstance().send(new ReqCameraForwardClose(), null);
            ProtoHelper.getInstance().send(new ReqCameraForwardDisConn(), null);
        }
        CameraHostConnector.getInstance().disconnectBySelf();
    }

}
