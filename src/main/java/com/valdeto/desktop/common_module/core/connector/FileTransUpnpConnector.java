/*
 * Holds the UPnP endpoint, local port, server fdnum and the peer's list of LAN addresses and
 * masks, and hands all socket work to FileTransTdUpnpControl. connectUpnpClient picks the first
 * listed peer address that shares this device's mask length and subnet, or the UPnP IP if none
 * matches, and uses the local port in both cases. disconnectByServer closes both the server and
 * client sides, then resets the UPnP address, port and flags. It keeps the local address, mask,
 * port, fdnum and the list. Two helper methods test TCP reachability of a host and port.
 */
package com.valdeto.desktop.common_module.core.connector;

import com.valdeto.desktop.common_module.core.FileTransTdUpnpControl;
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

public class FileTransUpnpConnector {
    private String TAG = "File Transport FileTransUpnpConnector";

    private String upnpIp_;
    /**
     * -1 means unset; resetUpnpInfo restores that value.
     */
    private int upnpPort_ = -1;
    private String localIp_;
    private String localMask_;
    private int localPort_ = 0;
    private int serverFdnum_ = 0;
    private boolean isUseUpnp_;
    private List<Session.LocalAddr_Mask> mlocalAddrMaskList = new ArrayList<>();
    /**
     * Starts as true and is set back to true on every reset.
     */
    private boolean isFdnumPacket_ = true;


    private static volatile FileTransUpnpConnector instance;

    public void setUpnpIp(String upnpIp) {
        upnpIp_ = upnpIp;
    }

    public void setUpnpPort(int upnpPort) {
        upnpPort_ = upnpPort;
    }

    public void setLocalIP(String ip) {
        localIp_ = ip;
    }

    public void setLocalMask(String mask) {
        localMask_ = mask;
    }

    public void setLocalPort(int port) {
        localPort_ = port;
    }

    public void setMlocalAddrMaskList(List<Session.LocalAddr_Mask> list) {
        mlocalAddrMaskList = list;
    }

    public void setServerFdnum(int value) {
        serverFdnum_ = value;
    }

    public String getUpnpIp() {
        return upnpIp_;
    }

    public int getUpnpPort() {
        return upnpPort_;
    }

    public String getLocalIP() {
        return localIp_;
    }

    public String getLocalMask() {
        return localMask_;
    }

    public int getLocalPort() {
        return localPort_;
    }

    public List<Session.LocalAddr_Mask> getMlocalAddrMaskList() {
        return mlocalAddrMaskList;
    }

    public int getServerFdnum() {
        return serverFdnum_;
    }

    /**
     * Lazily creates the shared instance using double-checked locking on a volatile field.
     */
    public static FileTransUpnpConnector getInstance() {
        if (instance == null) {
            synchronized (FileTransUpnpConnector.class) {
                if (instance == null) {
                    instance = new FileTransUpnpConnector();
                }
            }
        }
        return instance;
    }

    public void getUpnpEvent(Session.UpnpEvent upnpEvent) {
        FileTransTdUpnpControl.getInstance().doUpnpRespHandler(upnpEvent);
    }

    public void createServerSocket() {
        FileTransTdUpnpControl.getInstance().startServer();
    }

    public void connectUpnpClient() {
        String ip = getUpnpIp();
        int port = getUpnpPort();
        int localPort = getLocalPort();
        int serverFdnum = getServerFdnum();
        try {
            String[] ipAndMask = NetUtils.getLocalIpAndMask();
            String localMask = ipAndMask[1];
            int localMaskNum = IpV4Util.getMaskBitCount(localMask);
            boolean flag = false;
            String threadIp = null;
            LogX.i(TAG, "upnp====doUpnpEvent begin==" + mlocalAddrMaskList.toString());
            if (mlocalAddrMaskList.size() > 0) {

                for (int i = 0; i < mlocalAddrMaskList.size(); i++) {
                    Session.LocalAddr_Mask localAddr_mask = mlocalAddrMaskList.get(i);
                    int serverMaskNum = IpV4Util.getMaskBitCount(localAddr_mask.getLocalMask());
                    if (localMaskNum == serverMaskNum) {
                        // The local IP is read again for each entry whose mask length matches.
                        String localIp = NetUtils.getLocalIpAndMask()[0];
                        if (IpV4Util.isSameSubnet(localIp, localAddr_mask.getLocalIp(), localMaskNum)) {
                            threadIp = localAddr_mask.getLocalIp();
                            flag = true;
                            LogX.i(TAG, "upnp====doUpnpEvent begin Can Connect:" + threadIp);
                            break;
                        }
                    }
                }
            }
            if (flag) {
//                取和本机处于同一网络的局域网ip进行连接
                LogX.i(TAG, "todesk==upnp== Eventrun: " + threadIp + ":" + localPort);
                FileTransTdUpnpControl.getInstance().createClient(threadIp, localPort, serverFdnum);
            } else {
//               不处于同一网络
                LogX.i(TAG, "todesk==upnp== Eventrun: " + ip + ":" + localPort);
                FileTransTdUpnpControl.getInstance().createClient(ip, localPort, serverFdnum);
            }

        } catch (Exception e) {
            LogX.i(TAG, "upnp== Eventrun error: " + e.toString());
        }
    }

    /**
     * Copies the bytes from position to limit, which moves the caller's buffer position to its
     * limit.
     */
    public boolean sendMsgByUpnp(ByteBuffer remaining) {
        byte[] bytes = new byte[remaining.remaining()];
        remaining.get(bytes);
        return FileTransTdUpnpControl.getInstance().sendMsg(bytes);
    }

    public boolean isConnected() {
        return FileTransTdUpnpControl.getInstance().isConnected();
    }

    /**
     * Closes the server side before the client, then clears the UPnP address, port and flags under
     * the same lock.
     */
    public synchronized void disconnectByServer() {
        FileTransTdUpnpControl.getInstance().disconnectServer();
        FileTransTdUpnpControl.getInstance().disconnectClient();

        resetUpnpInfo();
    }

    private void resetUpnpInfo() {
        upnpIp_ = null;
        upnpPort_ = -1;
        setIsUseUpnp(false);
        setIsFdnumPacket(true);
    }

    public boolean isIsFdnumPacket() {
        return isFdnumPacket_;
    }

    public void setIsFdnumPacket(boolean isFdnumPacket) {
        isFdnumPacket_ = isFdnumPacket;
    }

    public boolean isIsUseUpnp() {
        return isUseUpnp_;
    }

    public void setIsUseUpnp(boolean isUseUtxp) {
        this.isUseUpnp_ = isUseUtxp;
    }

    /**
     * Resolving the name can throw UnknownHostException out of this method, while connect failures
     * are logged and return false. The probe socket blocks until it connects, and it returns true
     * only when the socket is open, connected and both of its streams are still usable.
     */
    public boolean isCanConnect(String ip, int localPort) throws UnknownHostException {
        LogX.i(TAG, "todesk==isCanConnect: ");
        InetAddress address = InetAddress.getByName(ip);
        boolean mIsUse = false;
        try {
            Socket mtcp = new Socket(address, localPort);

            if (!mtcp.equals(null) && !mtcp.isClosed() && mtcp.isConnected() && !mtcp.isInputShutdown() && !mtcp.isOutputShutdown()) {
                mtcp.close();
                mIsUse = true;
            }

        } catch (IOException e) {
            LogX.i(TAG, "todesk==isCanConnect: " + e.toString());
        }
        return mIsUse;
    }

    /**
     * Connects with no timeout, so the call can block for the system's default connect time. It
     * returns true only if the connect succeeds, and the socket is closed in finally in both
     * cases.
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

}
