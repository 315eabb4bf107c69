package com.valdeto.desktop.common_module.core.connector;

import com.valdeto.desktop.common_module.core.TdScreenProjectionUpnp;
import com.valdeto.desktop.common_module.core.callback.Callback;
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

public class UpnpScreenProjectionConnector {
    private String TAG = "UpnpScreenProjectionConnector";
    private String upnpIp_;           //UPNP打洞IP
    private int upnpPort_ = -1;       //UPNP打洞Port
    private boolean isUseUpnp_ = false;
    private int fdnum_ = 0;

    private static List<Session.LocalAddr_Mask> mlocalAddrMaskList = new ArrayList<>();
    private static String localIp_;
    private static String localMask_;
    private static int localPort_;

    private static volatile UpnpScreenProjectionConnector instance = null;

    /**
     * 判断upnp的IP是否可连接
     *
     * @throws UnknownHostException
     */
    public static boolean isCanConnect(String ip, int port) throws UnknownHostException {
        // Throws UnknownHostException before any socket is made when the name cannot be resolved;
        // connection failures are swallowed and reported as false.
        InetAddress address = InetAddress.getByName(ip);

        boolean reachable = false;

        try {
            // The constructor blocks until the connect succeeds or fails, with no timeout of its
            // own, so this should not run on a UI thread.
            Socket so = new Socket(address, port);
            // A Socket returned by the constructor is already connected, so in practice only the
            // first branch is reached.
            if (!so.equals(null) && !so.isClosed() && so.isConnected() && !so.isInputShutdown() && !so.isOutputShutdown()) {
                reachable = true;
                LogX.i("UpnpScreenProjection", "address:" + address + ",port:" + port + " can connect");
            } else {
                LogX.i("UpnpScreenProjection", "address:" + address + ",port:" + port + " can not connect");
            }
            // Closed only on the success path; if an IOException is thrown the socket was never
            // assigned.
            so.close();
        } catch (IOException e) {
        }
        return reachable;
    }

    /**
     * Tears down the client first and then clears the stored UPNP state, so the client is gone
     * before the IP, port and fd number are forgotten.
     */
    public void disconnectBySelf() {
        TdScreenProjectionUpnp.getInstance().disconnectClient();
        resetUpnpInfo();
    }

    /**
     * The server has already closed the link, so only the local state is cleared.
     */
    public void disconnectByServer() {
        resetUpnpInfo();
    }

    /**
     * 创建UPNP事件
     */
    public void doUpnpEvent() {
        createUpnpEvent(false);
    }

    /**
     * 创建UPNP事件
     */
    public void doUpnpEvent(boolean isCamera) {
        createUpnpEvent(isCamera);
    }

    /**
     * Chooses the peer's LAN address when one of its advertised addresses shares our subnet, and
     * falls back to the UPNP IP otherwise. The port is always the local port, not the UPNP port.
     */
    private void createUpnpEvent(boolean isCamera) {

        final String ip = getUpnpIp();
        final int port = getLocalPort();
        LogX.i(TAG, "upnp====doUpnpEvent begin");

        try {
            String[] netInfo = NetUtils.getLocalIpAndMask();
            IpV4Util.ipToInt(netInfo[0]);
            // getLocalIpAndMask is called again for each value used, so the IP and mask may come
            // from different reads if the network changes meanwhile.
            int mask_val = IpV4Util.ipToInt(NetUtils.getLocalIpAndMask()[1]);
            LogX.i(TAG, "upnp===doUpnpEvent local mask: " + NetUtils.getLocalIpAndMask()[1]);

            LogX.i(TAG, "upnp====doUpnpEvent begin==" + mlocalAddrMaskList.toString());

            boolean isCan = false;
            String localip = null;
            if (mlocalAddrMaskList.size() > 0) {
                for (int i = 0; i < mlocalAddrMaskList.size(); i++) {
                    Session.LocalAddr_Mask addr_mask = mlocalAddrMaskList.get(i);
                    int server_mask_val = IpV4Util.ipToInt(addr_mask.getLocalMask());
                    if (mask_val == server_mask_val) {
                        if (IpV4Util.isSameSubnet(NetUtils.getLocalIpAndMask()[0], addr_mask.getLocalIp(), mask_val)) {
                            localip = addr_mask.getLocalIp();
                            LogX.i(TAG, "upnp====doUpnpEvent begin Can Connect:" + localip);
                            isCan = true;
                            // The first matching entry in list order wins.
                            break;
                        }
                    }
                }
            }

            LogX.i(TAG, "upnp====doUpnpEvent begin1==  isCan=" + isCan + ",camera=" + isCamera);
            if (isCan) {
                LogX.i(TAG, "upnp===doUpnpEvent: " + localip);
                TdScreenProjectionUpnp.getInstance().createClient(localip, port, fdnum_, isCamera);
            } else {
                LogX.i(TAG, "upnp===doUpnpEvent: " + ip);
                TdScreenProjectionUpnp.getInstance().createClient(ip, port, fdnum_, isCamera);
            }
        } catch (Exception e) {
            LogX.i(TAG, "upnp===doUpnpEvent error: " + e.toString());
            e.printStackTrace();
        }
    }

    public int getFdnum() {
        return fdnum_;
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

    public String getUpnpIp() {
        return upnpIp_;
    }

    public int getUpnpPort() {
        return upnpPort_;
    }

    public boolean isIsUseUpnp() {
        return isUseUpnp_;
    }

    /**
     * Double-checked locking on a volatile field.
     */
    public static UpnpScreenProjectionConnector getInstance() {
        if (instance == null) {
            synchronized (UpnpScreenProjectionConnector.class) {
                if (instance == null) {
                    instance = new UpnpScreenProjectionConnector();
                }
            }
        }
        return instance;
    }

    /**
     * Uses the blocking connect with no timeout and reports true only when the connect returns
     * without an IOException.
     */
    public static boolean isHostConnectable(String host, int port) {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, port));
        } catch (IOException e) {
            return false;
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
        return true;
    }


    /**
     * 发送消息
     */
    public void send(ByteBuffer sendData, Callback callback) {
        TdScreenProjectionUpnp.getInstance().sendMsg(sendData, callback);
    }

    public void send(ByteBuffer sendData) {
        TdScreenProjectionUpnp.getInstance().sendMsg(sendData);
    }

    /**
     * Puts the UPNP fields back to their initial values; the static local address data is kept.
     */
    private void resetUpnpInfo() {
        upnpIp_ = null;
        upnpPort_ = -1;
        isUseUpnp_ = false;
        fdnum_ = 0;
    }


    public void setFdnum(int fdnum) {
        fdnum_ = fdnum;
    }

    public void setIsUseUpnp(boolean value) {
        isUseUpnp_ = value;
    }

    public void setLocalIP(String localIP) {
        localIp_ = localIP;
    }

    public void setLocalMask(String localMask) {
        localMask_ = localMask;
    }

    public void setLocalPort(int localPort) {
        localPort_ = localPort;
    }

    /**
     * Keeps the given list itself rather than a copy, and it is shared by every instance through
     * the static field.
     */
    public void setMlocalAddrMaskList(List<Session.LocalAddr_Mask> localAddrMaskList) {
        mlocalAddrMaskList = localAddrMaskList;
    }

    public void setUpnpIp(String upnpIp) {
        upnpIp_ = upnpIp;
    }

    public void setUpnpPort(int upnpPort) {
        upnpPort_ = upnpPort;
    }
}
