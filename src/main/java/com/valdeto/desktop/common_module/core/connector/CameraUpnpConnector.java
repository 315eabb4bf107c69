/*
 * Holds the addressing data for the camera UPnP link and chooses which address CameraUpnpControl
 * connects to. connectUpnpClient checks each entry in mlocalAddrMaskList against this device's IP
 * and mask. The first entry with the same mask and the same subnet is used; otherwise it uses
 * upnpIp_. In both cases it passes localPort_ and serverFdnum_. disconnectByServer closes both
 * server and client, then resets the UPnP fields. Two helpers test whether a host accepts a TCP
 * connection.
 */
package com.valdeto.desktop.common_module.core.connector;

import com.valdeto.desktop.common_module.core.CameraUpnpControl;
import com.valdeto.desktop.common_module.utils.IpV4Util;
import com.valdeto.desktop.common_module.utils.LogX;
import com.valdeto.desktop.common_module.utils.NetUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import belvitec.android.todesk.proto.Session;

public class CameraUpnpConnector {

    /**
     * Volatile, so the double-checked locking in getInstance hands other threads a fully built
     * object.
     */
    private static volatile CameraUpnpConnector instance;

    private String upnpIp_;
    private int upnpPort_ = -1;
    private String localIp_;
    private String localMask_;
    private boolean isUseUpnp_;
    private int localPort_ = 0;

    /**
     * Passed to CameraUpnpControl.createClient on every connect, whichever address is chosen.
     */
    private int serverFdnum_ = 0;

    /**
     * Peer addresses compared in connectUpnpClient; when empty, the connect always falls back to
     * upnpIp_. The setter replaces the reference rather than copying the list.
     */
    private List<Session.LocalAddr_Mask> mlocalAddrMaskList = new ArrayList<>();

    /**
     * Starts true, and resetUpnpInfo restores true.
     */
    private boolean isFdnumPacket_ = true;

    public static CameraUpnpConnector getInstance() {
        if (instance == null) {
            synchronized (CameraUpnpConnector.class) {
                if (instance == null) {
                    instance = new CameraUpnpConnector();
                }
            }
        }
        return instance;
    }

    public boolean isIsUseUpnp() {
        return isUseUpnp_;
    }

    public void setIsUseUpnp(boolean isUseUpnp_) {
        this.isUseUpnp_ = isUseUpnp_;
    }

    public boolean isIsFdnumPacket() {
        return isFdnumPacket_;
    }

    public void setIsFdnumPacket(boolean isFdnumPacket_) {
        this.isFdnumPacket_ = isFdnumPacket_;
    }

    public String getUpnpIp() {
        return upnpIp_;
    }

    public void setUpnpIp(String upnpIp_) {
        this.upnpIp_ = upnpIp_;
    }

    public int getUpnpPort() {
        return upnpPort_;
    }

    public void setUpnpPort(int upnpPort_) {
        this.upnpPort_ = upnpPort_;
    }

    public String getLocalIP() {
        return localIp_;
    }

    public void setLocalIP(String localIP) {
        this.localIp_ = localIP;
    }

    public String getLocalMask() {
        return localMask_;
    }

    public void setLocalMask(String localMask) {
        this.localMask_ = localMask;
    }

    public int getLocalPort() {
        return localPort_;
    }

    public void setLocalPort(int localPort) {
        this.localPort_ = localPort;
    }

    public List<Session.LocalAddr_Mask> getMlocalAddrMaskList() {
        return mlocalAddrMaskList;
    }

    public void setMlocalAddrMaskList(List<Session.LocalAddr_Mask> mLocalAddrMaskList) {
        this.mlocalAddrMaskList = mLocalAddrMaskList;
    }

    public int getServerFdnum() {
        return serverFdnum_;
    }

    public void setServerFdnum(int serverFdnum) {
        this.serverFdnum_ = serverFdnum;
    }

    public void createServerSocket() {
        CameraUpnpControl.getInstance().startServer();
    }

    public void connectUpnpClient() {
        String upnpIp = getUpnpIp();
        int upnpPort = getUpnpPort();
        int localPort = getLocalPort();
        try {
            // Index 0 of the returned array is the local IP and index 1 is the mask.
            String localMask = NetUtils.getLocalIpAndMask()[1];
            int iMask = IpV4Util.parseMask(localMask);
            String canConnectIp = null;
            boolean isBreak = false;
            LogX.infoWithTag("CameraUpnpConnector", "upnp====doUpnpEvent begin==" + mlocalAddrMaskList.toString());
            if (mlocalAddrMaskList.size() > 0) {
                for (int i = 0; i < mlocalAddrMaskList.size(); i++) {
                    Session.LocalAddr_Mask lam = mlocalAddrMaskList.get(i);
                    int iMaskServer = IpV4Util.parseMask(lam.getLocalMask());
                    if (iMask == iMaskServer && IpV4Util.isSameSubnet(NetUtils.getLocalIpAndMask()[0], lam.getLocalIp(), iMask)) {
                        canConnectIp = lam.getLocalIp();
                        isBreak = true;
                        LogX.infoWithTag("CameraUpnpConnector", "upnp====doUpnpEvent begin Can Connect:" + canConnectIp);
                        break;
                    }
                }
            }

            if (isBreak) {
                LogX.infoWithTag("CameraUpnpConnector", "todesk==upnp== Eventrun: " + canConnectIp + ":" + localPort);
                CameraUpnpControl.getInstance().createClient(canConnectIp, localPort, serverFdnum_);
            } else {
                LogX.infoWithTag("CameraUpnpConnector", "todesk==upnp== Eventrun: " + upnpIp + ":" + localPort);
                CameraUpnpControl.getInstance().createClient(upnpIp, localPort, serverFdnum_);
            }

        } catch (Exception e) {
            LogX.infoWithTag("CameraUpnpConnector", "upnp== Eventrun error: " + e.toString());
        }
    }

    public synchronized void disconnectByServer() {
        CameraUpnpControl.getInstance().disconnectServer();
        CameraUpnpControl.getInstance().disconnectClient();
        resetUpnpInfo();
    }

    /**
     * Clears only the UPnP address, port and flags; local IP, mask, port, the address list and
     * serverFdnum_ stay for the next connect.
     */
    private void resetUpnpInfo() {
        upnpIp_ = null;
        upnpPort_ = -1;
        isUseUpnp_ = false;
        isFdnumPacket_ = true;
    }

    /**
     * Returns true only when connect succeeds. With no timeout given, the call blocks until the
     * connection is made or fails. The socket is closed in every case.
     */
    public boolean isHostConnectable(String host, int port) {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, port));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Copies the remaining bytes and moves the buffer position to its limit, then hands the bytes
     * to CameraUpnpControl.sendMsg.
     */
    public void sendMsgByUpnp(ByteBuffer buffer) {
        byte[] data = new byte[buffer.remaining()];
        buffer.get(data);
        CameraUpnpControl.getInstance().sendMsg(data);
    }

    /**
     * Name resolution errors propagate as UnknownHostException. Otherwise the method opens a
     * socket and returns true only if it is connected with input and output both open, closing it
     * in that case. An IOException is logged and gives false.
     */
    public boolean isCanConnect(String destIp, int port) throws UnknownHostException {
        LogX.infoWithTag("CameraUpnpConnector", "todesk==isCanConnect: ");
        boolean isCan = false;
        InetAddress ia = InetAddress.getByName(destIp);
        Socket sk = null;
        try {
            sk = new Socket(ia, port);//try to connect destIp
            if (!sk.equals(null)) {
                if (!sk.isClosed()) {
                    if (sk.isConnected()) {
                        if (!sk.isInputShutdown()) {
                            if (!sk.isOutputShutdown()) {
                                //可以接收 发送数据
                                sk.close();
                                isCan = true;
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            LogX.infoWithTag("CameraUpnpConnector", "todesk==isCanConnect: " + e.toString());
        }
        return isCan;
    }

}
