/*
 * Keeps UPnP connection parameters in a lazily created singleton and drives TdUpnpControl.
 * createServerSocket starts the server side, connectUpnpClient picks a target address and opens a
 * client, sendMsgByUpnp forwards bytes, and disconnectByServer closes both sides and resets part
 * of the state. Other code fills the fields through plain setters, and connectUpnpClient reads
 * upnpIp_, localPort_, serverFdnum_ and the peer address list. Two probe methods test whether a
 * TCP connection to a host and port succeeds.
 */
package com.valdeto.desktop.common_module.core.connector;

import com.valdeto.desktop.common_module.core.TdUpnpControl;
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

/**
 * 负责处理 UPNP 业务逻辑
 */
public class UpnpConnector {
    private static volatile UpnpConnector instance = null;
    private boolean isUseUpnp_;
    private String upnpIp_;
    /**
     * -1 means unset; resetUpnpInfo restores it.
     */
    private int upnpPort_ = -1;
    private int localPort_ = 0;
    private String localIp_;
    private String localMask_;

    /**
     * Passed to TdUpnpControl.createClient with each client connection.
     */
    private int serverFdnum_ = 0;
    /**
     * Peer-reported local addresses with their masks, scanned by connectUpnpClient. The setter
     * replaces the list and the getter returns the live list.
     */
    private List<Session.LocalAddr_Mask> mlocalAddrMaskList = new ArrayList<>();
    /**
     * Starts true and is put back to true by resetUpnpInfo.
     */
    private boolean isFdnumPacket_ = true;

    /**
     * This uses double-checked locking on a volatile field.
     */
    public static UpnpConnector getInstance() {

        if (instance == null) {

            synchronized (UpnpConnector.class) {

                if (instance == null) {
                    instance = new UpnpConnector();
                }
            }
        }
        return instance;
    }

    /**
     * Name resolution runs first and its UnknownHostException propagates to the caller. A failed
     * connect is caught as IOException and yields false. The Socket constructor blocks with no
     * explicit timeout.
     */
    public boolean isCanConnect(String serverIP, int port) throws UnknownHostException {
        LogX.infoWithTag("UpnpConnector", "todesk==isCanConnect: ");
        InetAddress address = InetAddress.getByName(serverIP);
        boolean success = false;
        try {
            Socket socket = new Socket(address, port);
            if (socket == null || socket.isClosed() || !socket.isConnected() || socket.isInputShutdown() || socket.isOutputShutdown()) {
                success = false;
            } else {
                socket.close();
                success = true;
            }
        } catch (IOException e) {
            LogX.infoWithTag("UpnpConnector", "todesk==isCanConnect: " + e.toString());
        }
        return success;
    }
    /**
     * An unresolvable host or a refused connect raises IOException and returns false. The finally
     * closes the socket on both outcomes, and a close failure is only printed.
     */
    public boolean isHostConnectable(String host, int port){
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host,port));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }finally {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }
    public void createServerSocket() {
        TdUpnpControl.getInstance().startServer();
    }

    public void connectUpnpClient() {
        String tempServerIP = getUpnpIp();
        getUpnpPort();
        int localPort = getLocalPort();
        boolean isLocalConnected = false;
        try {
            String localMask = NetUtils.getLocalIpAndMask()[1];
            int localMaskInt = IpV4Util.maskToInt(localMask);
            LogX.infoWithTag("UpnpConnector", "upnp====doUpnpEvent begin==" + mlocalAddrMaskList.toString());
            // The loop breaks on the first matching entry, so list order decides between several
            // matches.
            if (mlocalAddrMaskList.size() > 0) {
                for (int i = 0; i < mlocalAddrMaskList.size(); i++) {
                    Session.LocalAddr_Mask mLocalAddrMask = mlocalAddrMaskList.get(i);
                    int localMaskServerInt = IpV4Util.maskToInt(mLocalAddrMask.getLocalMask());
                    if (localMaskInt == localMaskServerInt) {
                        if (IpV4Util.isSameSubnet(NetUtils.getLocalIpAndMask()[0], mLocalAddrMask.getLocalIp(), localMaskInt)) {
                            tempServerIP = mLocalAddrMask.getLocalIp();
                            isLocalConnected = true;
                            LogX.infoWithTag("UpnpConnector", "upnp====doUpnpEvent begin Can Connect:" + tempServerIP);
                            break;
                        }
                    }
                }
            }
            // Both paths open the client on localPort_ with serverFdnum_, so with no subnet match
            // the client still targets the UPnP address.
            if (isLocalConnected) {
                LogX.infoWithTag("UpnpConnector", "todesk==upnp== Eventrun: " + tempServerIP + ":" + localPort);
                TdUpnpControl.getInstance().createClient(tempServerIP, localPort, serverFdnum_);
            } else {
                LogX.infoWithTag("UpnpConnector", "todesk==upnp== Eventrun: " + tempServerIP + ":" + localPort);
                TdUpnpControl.getInstance().createClient(tempServerIP, localPort, serverFdnum_);
            }
        } catch (Exception e) {
            LogX.infoWithTag("UpnpConnector", "upnp== Eventrun error: " + e.toString());
        }
    }

    /**
     * The server is closed before the client, then the fields are reset. The peer list, local
     * port, fd number and local IP and mask are kept.
     */
    public synchronized void disconnectByServer() {
        TdUpnpControl.getInstance().disconnectServer();
        TdUpnpControl.getInstance().disconnectClient();
        resetUpnpInfo();
    }

    public boolean isIsUseUpnp() {
        return isUseUpnp_;
    }

    public void setIsUseUpnp(boolean bIsUseUpnp) {
        this.isUseUpnp_ = bIsUseUpnp;
    }

    public String getUpnpIp() {
        return upnpIp_;
    }

    public void setUpnpIp(String upnpIp) {
        this.upnpIp_ = upnpIp;
    }

    public int getUpnpPort() {
        return upnpPort_;
    }

    public void setUpnpPort(int upnpPort) {
        this.upnpPort_ = upnpPort;
    }

    /**
     * Restores the UPnP address, port and flags to their starting values.
     */
    private void resetUpnpInfo() {
        upnpIp_ = null;
        upnpPort_ = -1;
        isUseUpnp_ = false;
        isFdnumPacket_ = true;
    }

    public int getLocalPort() {
        return localPort_;
    }

    public void setLocalPort(int localPort_) {
        this.localPort_ = localPort_;
    }

    public String getLocalIP() {
        return localIp_;
    }

    public void setLocalIP(String inLocalIP) {
        this.localIp_ = inLocalIP;
    }

    public String getLocalMask() {
        return localMask_;
    }

    public void setLocalMask(String inLocalMask) {
        this.localMask_ = inLocalMask;
    }

    /**
     * Copies and consumes all remaining bytes of msgBuffer before handing them to TdUpnpControl.
     */
    public void sendMsgByUpnp(ByteBuffer msgBuffer) {
        byte[] msg = new byte[msgBuffer.remaining()];
        msgBuffer.get(msg);
        TdUpnpControl.getInstance().sendMsg(msg);
    }

    public int getServerFdnum() {
        return serverFdnum_;
    }

    public void setServerFdnum(int fdnum) {
        this.serverFdnum_ = fdnum;
    }

    public List<Session.LocalAddr_Mask> getMlocalAddrMaskList() {
        return mlocalAddrMaskList;
    }

    public void setMlocalAddrMaskList(List<Session.LocalAddr_Mask> mlocalAddrMaskList) {
        this.mlocalAddrMaskList = mlocalAddrMaskList;
    }

    public boolean isIsFdnumPacket() {
        return isFdnumPacket_;
    }

    public void setIsFdnumPacket(boolean done) {
        isFdnumPacket_ = done;
    }
}
