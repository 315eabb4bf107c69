/*
 * Runs a UDP probe socket toward one ip and port, tagging every listener call with index 65508.
 * connect starts a SocketThread that opens and connects a DatagramSocket, reports state 1, then
 * blocks in a receive loop that forwards each non-empty datagram to the TdControlListener. Sends
 * are queued on AppExecutor's IO executor and go out through the shared mSocket when one exists.
 * disconnect sets the stop flag and closes the socket, which ends the loop. The listener must be
 * set before connect, because the thread calls it without a null check.
 */
package com.valdeto.desktop.common_module.core;

import com.valdeto.desktop.common_module.common.executors.AppExecutor;
import com.valdeto.desktop.common_module.net.TdControlListener;
import com.valdeto.desktop.common_module.utils.LogX;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class TdUdpProbeClient {
    public String TAG_log = "TdUdpProbeClient";
    private String ip;
    private int port;

    private SocketThread mSocketThread;
    private TdControlListener mTdControlListener;
    private DatagramPacket sendPacket;
    private DatagramPacket receivePacket;
    private DatagramSocket mSocket;

    /**
     * Set by disconnect and cleared once a new socket connects. The receive loop exits when it is
     * true.
     */
    private boolean isStop = false;

    private int nIndex = 65508;

    public void connect(String ip, int port) {
        this.ip = ip;
        this.port = port;

        mSocketThread = new SocketThread(ip, port);
        mSocketThread.start();

    }

    /**
     * Closing the socket makes a blocked receive throw; the loop then sees mSocket null and exits.
     * Interrupting the thread alone does not wake DatagramSocket.receive.
     */
    public void disconnect() {
        isStop = true;
        if (mSocket != null) {
            mSocket.close();
            mSocket = null;
        }
        if (mSocketThread != null) {
            mSocketThread.interrupt();
        }
    }

    public TdControlListener getTdControlListener() {
        return mTdControlListener;
    }

    /**
     * Besides returning the state, every call that finds no connected socket reports state -1 to
     * the listener. The receive loop's check therefore also sends that notice when the loop ends.
     */
    public boolean isConnect() {
        boolean bConn = false;
        if (mSocket != null) {
            bConn = mSocket.isConnected();
        }
        boolean finalBConn = bConn;
        if (!finalBConn) {
            mTdControlListener.onClientStatusConnectChanged(-1, nIndex);
        }
        return bConn;
    }

    public void sendByte(byte[] bytes) {
        // The array is passed on without copying, unlike sendMsg, which copies the buffer's
        // remaining bytes.
        AppExecutor.INSTANCE.runInIO(() -> runSendByteTask(bytes));
    }

    /**
     * 发送消息到主动连接处
     *
     * @param msg
     */
    public void sendMsg(ByteBuffer msg) {
        // Copies the remaining bytes on the caller's thread, advancing msg's position, before the
        // send is queued.
        byte[] bytes = new byte[msg.remaining()];
        msg.get(bytes);


        AppExecutor.INSTANCE.runInIO(() -> runSendMsgTask(bytes));
    }

    public void setTdControlListener(TdControlListener controlListener) {
        this.mTdControlListener = controlListener;
    }

    public Object runSendMsgTask(byte[] msgBytes) {

        executeSendMsg(msgBytes);
        return null;
    }

    public Object runSendByteTask(byte[] msgBytes) {


        executeSendByte(msgBytes);

        return null;
    }

    private Object executeSendMsg(byte[] data) {

        try {
            // The host name is resolved on every send. With no socket the packet is built but not
            // sent, and IO failures are only printed.
            InetAddress inetAddress = InetAddress.getByName(ip);
            sendPacket = new DatagramPacket(data, data.length, inetAddress, port);
            if (mSocket != null) {
                LogX.debugWithTag("probe_task", "send packet");
                mSocket.send(sendPacket);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private Object executeSendByte(byte[] data) {


        try {
            InetAddress inetAddress = InetAddress.getByName(ip);
            sendPacket = new DatagramPacket(data, data.length, inetAddress, port);
            LogX.debugWithTag("probe_task", "send to ip:" + ip + ",port:" + port);
            if (mSocket != null) {
                mSocket.send(sendPacket);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }


        return null;
    }

    //    创建Socket连接---必须放到线程中去执行
    public class SocketThread extends Thread {
        private String ip;
        private int port;

        public SocketThread(String ip, int port) {
            this.ip = ip;
            this.port = port;
        }

        @Override
        public void run() {
            LogX.debugWithTag(TAG_log, "udp SocketThread start ");
            super.run();
            DatagramSocket ownSocket = null;

            try {
                // 关闭旧的DatagramSocket
                if (mSocket != null) {
                    mSocket.close();
                    mSocket = null;
                }


                InetAddress inetAddress = InetAddress.getByName(ip);
                mSocket = new DatagramSocket();
                // ownSocket keeps this thread's socket, so the cleanup after the loop closes it
                // even if mSocket is later replaced.
                ownSocket = mSocket;
                // Connecting a DatagramSocket fixes its remote address, so it only sends to and
                // receives from ip:port.
                mSocket.connect(inetAddress, port);

                LogX.debugWithTag(TAG_log, "udp connect = " + isConnect());
                // On success the stop flag is cleared and state 1 is reported; on failure the
                // thread returns before entering the loop.
                if (isConnect()) {
                    isStop = false;
                    mTdControlListener.onClientStatusConnectChanged(1, nIndex);
                } else {
                    LogX.errorWithTag(TAG_log, "probe_task udp SocketThread connect fail");
                    return;
                }
            } catch (IOException e) {
                LogX.errorWithTag(TAG_log, "probe_task udp SocketThread connect io exception = " + e.getMessage());
                e.printStackTrace();
                return;
            }
            LogX.debugWithTag(TAG_log, "SocketThread connect over ");

            while (true) {
                // 连接断开直接退出
                if (!isConnect()) {
                    break;
                }
                //中断退出
                if (isStop) {
                    break;
                } else if (isInterrupted()) {
                    break;
                }
                try {
                    // Each datagram gets a fresh 4096-byte buffer. A larger datagram is cut to
                    // 4096 bytes, and only the received length is copied out.
                    byte[] byteData = new byte[4096];
                    receivePacket = new DatagramPacket(byteData, byteData.length);
                    if (mSocket == null) {
                        return;
                    }
                    //此方法在接收到数据报之前会一直阻塞
                    mSocket.receive(receivePacket);
                    if (receivePacket.getData() == null) {
                        return;
                    }
                    int size = receivePacket.getLength();
                    LogX.debugWithTag(TAG_log, "pre data size = " + receivePacket.getData().length + ", value data size = " + size);
                    byte[] value = Arrays.copyOf(byteData, size);
                    // Empty datagrams are not forwarded.
                    if (size > 0) {
                        mTdControlListener.onMessageResponse(value, nIndex);
                    }
                    LogX.debugWithTag(TAG_log, "probe_task udp SocketThread read listening");
                } catch (IOException e) {
                    // Read errors, including the one a closed socket raises, are logged. The loop
                    // then re-checks its exit conditions instead of ending the thread.
                    LogX.errorWithTag(TAG_log, "probe_task udp SocketThread read io exception = " + e.getMessage());
                    e.printStackTrace();
                }
            }
            // 退出循环时关闭本线程打开的socket
            if (ownSocket != null) {
                ownSocket.close();
                // mSocket is cleared only if it still points at this thread's socket, so a socket
                // opened by a newer thread stays in place.
                if (mSocket == ownSocket) {
                    mSocket = null;
                }
            }
        }
    }
}
