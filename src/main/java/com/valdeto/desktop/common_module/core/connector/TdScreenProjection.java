/*
 * Wraps one TCP client for screen projection on channel index 65504. createClient builds the
 * client with that index, registers this object as its listener and starts a background connect.
 * createClient must run before any sendMsg, because those methods use the client directly.
 * Callbacks for other indexes are ignored, and status changes go to the registered projection
 * listener. Each message is split into a leading type byte and a body for ResponseManager.
 */
package com.valdeto.desktop.common_module.core.connector;

import com.valdeto.desktop.common_module.core.callback.Callback;
import com.valdeto.desktop.common_module.net.TdScreenProjectionListener;
import com.valdeto.desktop.common_module.net.response.ResponseManager;
import com.valdeto.desktop.common_module.net.tdclient.MessageStateListener;
import com.valdeto.desktop.common_module.net.tdclient.TdTcpClient;
import com.valdeto.desktop.common_module.net.tdclient.TdTcpClientListener;
import com.valdeto.desktop.common_module.utils.LogX;

import java.nio.ByteBuffer;

public class TdScreenProjection implements TdTcpClientListener<byte[]> {
    private int nIndex = 65504;
    private String TAG = "TdScreenProjection";
    private TdScreenProjectionListener mTdScreenProjectionListener;
    private TdTcpClient mTcpClient;
    private void connect() {
        if (!mTcpClient.isConnected()) {
            mTcpClient.connectInBackground();
        }
    }
    /**
     *  初始化 连接
     */
    public void createClient(String ip, int port) {
        // Allows up to 5 retries. The index ties callbacks back to this instance through the index
        // checks in the listener methods.
        mTcpClient = new TdTcpClient.Builder()
                .host(ip)
                .port(port)
                .retryLimit(5)
                .index(nIndex)
                .build();
        mTcpClient.setListener(this);

        LogX.infoWithTag(TAG,"createClient: handleForwardResp");

        connect();
    }

    public void disconnectClient() {
        if (mTcpClient != null) {
            // Shutdown is only requested while connected. The listener is cleared either way, so
            // later status changes are not forwarded.
            if (mTcpClient.isConnected()) {
                mTcpClient.shutdown();
            }
        }

        if(mTdScreenProjectionListener!=null){
            mTdScreenProjectionListener=null;
        }

    }




    @Override
    public void onClientStatusConnectChanged(int status,int index) {
        // Only status for this client's own index is forwarded.
        if(nIndex != index)
            return;
        LogX.infoWithTag(TAG, "p2p broken===onClientStatusConnectChanged: "+status);
        if (mTdScreenProjectionListener != null) {
            mTdScreenProjectionListener.onServiceStatusConnectChanged(status);
        }
    }

    /**
     * 发送控制消息
     */
    public void sendMsg(ByteBuffer encodeData) {
        // Takes the bytes from position to limit, which leaves the buffer's position at its limit.
        // The send result is not used.
        int length = encodeData.remaining();
        final byte[] data = new byte[length];
        encodeData.get(data);
        mTcpClient.sendMessage(data, new MessageStateListener() {
            @Override
            public void isSendSuccess(boolean isSuccess) {

            }
        });
    }

    /**
     * 发送控制消息
     */
    public void sendMsg(byte[] encodeData) {
        mTcpClient.sendMessage(encodeData, new MessageStateListener() {
            @Override
            public void isSendSuccess(boolean isSuccess) {
            }
        });
    }
    public void sendMsg(ByteBuffer encodeData, Callback cb) {
        int length = encodeData.remaining();
        final byte[] data = new byte[length];
        encodeData.get(data);
        mTcpClient.sendMessage(data, new MessageStateListener() {
            @Override
            public void isSendSuccess(boolean isSuccess) {
                // cb receives whatever success flag the client reports for this message.
                if(cb!=null){
                    cb.afterReqStatus(isSuccess);
                }
            }
        });
    }
    public TdScreenProjectionListener getTdScreenProjectionListener() {
        return mTdScreenProjectionListener;
    }

    public void setTdScreenProjectionListener(TdScreenProjectionListener tdScreenProjectionListener ) {
        mTdScreenProjectionListener = tdScreenProjectionListener;
    }

    @Override
    public void onMessageResponseClient(byte[] bytes,int index) {
        LogX.infoWithTag(TAG, "todesk==onMessageResponseClient: "+bytes.length+"===index:"+index);
        if(nIndex==index){
            handleReadBytes(bytes);
        }

    }


    private synchronized void handleReadBytes(byte[] data) {

        // The first byte is the message type and the rest is the body; for example, {5, a, b}
        // gives type 5 and body {a, b}. An empty array throws here.
        byte bType = data[0];
        //去掉类型之后的数据
        byte[] bodyData = new byte[data.length - 1];
        System.arraycopy(data, 1, bodyData, 0, data.length - 1);

        ResponseManager.getInstance().handleScreenControlResp(bType, bodyData);

    }
}
