/*
 * Wraps one outgoing TCP client for the control channel. createClient builds a TdTcpClient tagged
 * with index 65501, registers this object as its listener and starts a background connect. Status
 * changes and incoming messages from that client are passed to the TdControlListener only when
 * their index is 65501. sendMsg writes a buffer's remaining bytes to the same client.
 * setTdControlListener must be called before the client reports anything, since both callbacks use
 * the listener without a null check.
 */
package com.valdeto.desktop.common_module.core;

import com.valdeto.desktop.common_module.net.TdControlListener;
import com.valdeto.desktop.common_module.net.tdclient.MessageStateListener;
import com.valdeto.desktop.common_module.net.tdclient.TdTcpClient;
import com.valdeto.desktop.common_module.net.tdclient.TdTcpClientListener;
import com.valdeto.desktop.common_module.utils.LogX;

import java.nio.ByteBuffer;

/**
 * 唯一主动连接服务端的汇聚分发控制类
 *
 */
public class TdControl implements TdTcpClientListener<byte[]> {

    private String TAG = "TdControl";
    //主动连接的客户端，需要索引，汇聚分发层对所有主动连接都担任一层即可
    private TdTcpClient mTcpClient;
    private TdControlListener mTdControlListener;
    private int nIndex = 65501;

    /**
     * Starts a background connect only when the client says it is not connected. mTcpClient must
     * already be built, which createClient does just before calling this.
     */
    private void connect() {
        if (!mTcpClient.isConnected()) {
            mTcpClient.connectInBackground();
        }
    }

    /**
     * 创建控制的指定client
     */
    public void createClient(String ip, int port) {
        // Each call builds a new client with at most 5 retries and the fixed index, and stores it
        // in mTcpClient in place of any previous reference.
        mTcpClient = new TdTcpClient.Builder()
                .host(ip)
                .port(port)
                .retryLimit(5)
                .index(nIndex).build();
        mTcpClient.setListener(this);
        connect();
    }

    /**
     * 中断客户端连接
     */
    public void disconnectClient() {
        if (mTcpClient != null) {
            // After shutdown the reference is dropped, so getConnectStatus returns false and
            // sendMsg sends nothing until createClient runs again.
            mTcpClient.shutdown();
            mTcpClient = null;
        }
    }

    public boolean getConnectStatus() {
        return mTcpClient != null && mTcpClient.isConnected();
    }

    public TdControlListener getTdControlListener() {
        return mTdControlListener;
    }

    @Override
    public void onClientStatusConnectChanged(final int state, final int index) {
        // Events whose index is not 65501 are ignored.
        if (index == nIndex) {
            mTdControlListener.onClientStatusConnectChanged(state, index);
        }
    }

    /**
     * Reads all remaining bytes of msg, which moves its position to its limit. Returns false for a
     * null buffer or when no client exists.
     */
    public boolean sendMsg(ByteBuffer msg) {
        if (msg == null) {
            LogX.info("TdControl sendMsg msg is null");
            return false;
        }
        byte[] bytes = new byte[msg.remaining()];
        msg.get(bytes);
        // The one-element array lets the anonymous listener record the send result. The returned
        // value reflects that result only if sendMessage invoked the listener before returning;
        // otherwise it is false.
        boolean[] sended = {false};
        if (mTcpClient != null) {
            mTcpClient.sendMessage(bytes, new MessageStateListener() {

                @Override
                public void isSendSuccess(boolean isSendSuccess) {
                    sended[0] = isSendSuccess;
                    if (isSendSuccess) {
                        // Byte 4 is logged as the message type only when the payload is longer
                        // than 4 bytes, so a short payload is never indexed past its end.
                        if (bytes.length > 4) {
                            LogX.infoWithTag(TAG, "TdControlSendMsgType:" + bytes[4] + ", todesk== send successful " + bytes.length);
                        } else {
                            LogX.infoWithTag(TAG, "todesk== send successful");
                        }
                    } else {
                        if (bytes.length > 4) {
                            LogX.infoWithTag(TAG, "TdControlSendMsgType:" + bytes[4] + ", todesk== send error");
                        } else {
                            LogX.infoWithTag(TAG, "todesk== send error");
                        }
                    }
                }
            });
        }
        return sended[0];
    }

    public void setTdControlListener(TdControlListener controlListener) {
        this.mTdControlListener = controlListener;
    }

    @Override
    public void onMessageResponseClient(byte[] msg, final int index) {
        // Only messages tagged with index 65501 reach the control listener's onMessageResponse.
        if (nIndex == index) {
            mTdControlListener.onMessageResponse(msg, index);
        }
    }

}
