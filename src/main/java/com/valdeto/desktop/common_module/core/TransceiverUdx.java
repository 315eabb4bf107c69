/*
 * Turns the byte chunks received over a UDX connection back into whole packets and hands each to
 * mTdControlListener under id 65503. Each packet is a 4-byte big-endian length followed by that
 * many bytes; handleReciveDataToPacket appends chunks to a 10 MiB buffer and peels off complete
 * packets, keeping any tail for the next call. initUdx creates the connector and connects,
 * onConnectChanged tracks the result, sendUdxControlMsg sends through it, and closeControlUdx
 * tears it down and clears buffered data.
 */
package com.valdeto.desktop.common_module.core;

import com.valdeto.desktop.common_module.core.connector.UdxConnector;
import com.valdeto.desktop.common_module.net.TdControlListener;
import com.valdeto.desktop.common_module.net.response.ResponseManager;
import com.valdeto.desktop.common_module.utils.LogX;

import java.nio.ByteBuffer;
import java.util.Objects;

public class TransceiverUdx {

    private UdxConnector mUdxConnector_ = null;
    private static volatile TransceiverUdx instance = null;
    /**
     * Reassembly buffer; the first unReadLen bytes are held and not yet parsed.
     */
    private byte[] mCachReadBuffer = null;
    /**
     * Length of the packet last parsed, reused on each loop pass.
     */
    private int packLen = 0;
    private int unReadLen = 0;//粘包缓存长度

    /**
     * True only between a connect callback with ret 1 and a failure or closeControlUdx.
     */
    private boolean isP2pConnect = false;

    private boolean isCameraMode = false;
    private TdControlListener mTdControlListener;

    public static TransceiverUdx getInstance() {
        if (instance == null) {
            synchronized (TransceiverUdx.class) {
                if (instance == null) {
                    instance = new TransceiverUdx();
                }
            }
        }
        return instance;
    }

    // 避免外部实例化
    private TransceiverUdx() {
    }

    /**
     * 返回n个字节的byte数组
     * readBytes.
     *
     * @param bytes  该字节数组中的字节将被读取
     * @param off    数组中数据起始偏移量
     * @param length 待读取的字节数
     *
     * @return the byte[] 返回n个字节的数组
     */
    public byte[] readBytes(byte[] bytes, int off, int length) throws Exception {
        Objects.requireNonNull(bytes, "bytes is null");
        if (length <= 0) {
            throw new IndexOutOfBoundsException("read len <= 0");
        }
        byte[] ret = new byte[length];
        System.arraycopy(bytes,  // src
                off,    // srcPos
                ret,    // dest
                0,    // destPost
                length  // length
        );
        return ret;
    }

    public int readInt(byte[] bytes, int off) {
        try {
            byte[] b = readBytes(bytes, off, 4);
            int value = 0;
            // Big-endian like the packet header: 00 00 00 05 gives 5; -1 if the four bytes are out
            // of range.
            for (int i = 0; i < 4; i++) {
                int shift = (4 - 1 - i) * 8;
                value += (b[i] & 0x000000FF) << shift;
            }
            return value;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    private int readPacket(ByteBuffer byteBuffer, ByteBuffer readBuf) {
        // Reads one length only if more than four bytes remain; a length of zero or less moves on
        // to the next four bytes and returns -1. With four or fewer bytes left, they go into
        // readBuf and -1 is returned.
        int packLen = 0;
        if (byteBuffer.remaining() > 4) {//大于int长度的部分
            packLen = byteBuffer.getInt();
            if (packLen <= 0) {
                readPacket(byteBuffer, readBuf);
                return -1;
            }
        } else {
            if (byteBuffer.remaining() > 0) {//小于int的部分
                readBuf.put(byteBuffer);
            }
            return -1;
        }
        return packLen;
    }

    private void handleReadBytes(byte[] bytes) {
        // First byte is the response type, the rest its payload.
        int type = (int) bytes[0];
        byte[] oriData = new byte[bytes.length - 1];

        System.arraycopy(bytes,  //src
                1,    //srcPost
                oriData,    // dest
                0,    //destPost
                bytes.length - 1);

        ResponseManager.getInstance().handleControlResp((byte) type, oriData);
    }

    //释放连接资源
    public void closeControlUdx() {
        isP2pConnect = false;

        if (mUdxConnector_ != null) {
            mUdxConnector_.disconnectByServer();
            mUdxConnector_ = null;
        }

        isCameraMode = false;
        // Dropping the buffer and count throws away any partial packet, so data after a reconnect
        // starts fresh.
        mCachReadBuffer = null;
        unReadLen = 0;
    }

    public TdControlListener getTdControlListener() {
        return mTdControlListener;
    }

    public synchronized void handleReciveDataToPacket(byte[] packetData) {
        if (mCachReadBuffer == null) {
            // 10 MiB, i.e. 10,485,760 bytes, made on first use and again after closeControlUdx.
            mCachReadBuffer = new byte[1024 * 1024 * 10];
        }
        // A chunk that does not fit in the free space discards both it and everything buffered.
        if (packetData.length > mCachReadBuffer.length - unReadLen) {
            unReadLen = 0;
            return;
        }
        // Appends after the held bytes; with none held both branches copy to offset 0.
        if (unReadLen > 0) {
            System.arraycopy(packetData,  // src
                    0,    // srcPos
                    mCachReadBuffer,    // dest
                    unReadLen,    // destPos
                    packetData.length  // length
            );
        } else {
            System.arraycopy(packetData,  // src
                    0,    // srcPos
                    mCachReadBuffer,    // dest
                    0,    // destPos
                    packetData.length  // length
            );
        }
        unReadLen = unReadLen + packetData.length;

        //解粘包
        while (unReadLen >= 4) {
            // Example: buffer 00 00 00 02 AA BB 00 00 holds 8 bytes; packLen is 2, AA BB is
            // delivered, and 00 00 stays as the start of the next header since fewer than 4 bytes
            // remain.
            packLen = readInt(mCachReadBuffer, 0);
            // A zero length only drops its 4 header bytes and parsing goes on.
            if (packLen == 0) {
                if (unReadLen >= 4) {
                    byte[] cache = new byte[unReadLen - 4];
                    System.arraycopy(mCachReadBuffer,  //src
                            4,    //srcPost
                            cache,    // dest
                            0,    //destPost
                            unReadLen - 4);
                    System.arraycopy(cache,  // src
                            0,    // srcPos
                            mCachReadBuffer,    // dest
                            0,    // destPos
                            unReadLen - 4  // length
                    );
                    unReadLen = cache.length;
                    continue;
                } else {
                    unReadLen = 0;
                    continue;
                }
            }
            // A negative length or one larger than the buffer can ever hold discards all buffered
            // data.
            if (packLen < 0 || packLen > mCachReadBuffer.length - 4) {
                unReadLen = 0;
                break;
            }
            if ((packLen + 4) > unReadLen) {
                //该包不完整，停止解析
                break;
            }
            byte[] oriData = new byte[packLen];
            System.arraycopy(mCachReadBuffer,  //src
                    4,    //srcPost
                    oriData,    // dest
                    0,    //destPost
                    packLen);

            // Without a listener the packet is still consumed, just not delivered.
            if (mTdControlListener != null) {
                mTdControlListener.onMessageResponse(oriData, 65503);
            }

            // Moves the rest to the front through a temporary copy so the next header sits at
            // offset 0.
            byte[] cache = new byte[unReadLen - (4 + packLen)];
            System.arraycopy(mCachReadBuffer,  //src
                    4 + packLen,    //srcPost
                    cache,    // dest
                    0,    //destPost
                    unReadLen - (4 + packLen));
            System.arraycopy(cache,  // src
                    0,    // srcPos
                    mCachReadBuffer,    // dest
                    0,    // destPos
                    unReadLen - (4 + packLen)  // length
            );
            unReadLen = cache.length;
        }
    }

    public void initUdx(String ip, int port, String sn, String pw, int fdnum, String shortId, String uuid) {
        if (mUdxConnector_ == null) {
            mUdxConnector_ = new UdxConnector();
        }
        // The other initUdx differs only in passing 2 instead of 0 and recording isSupportCamera.
        mUdxConnector_.connectUdxClient(1, ip, port, sn, pw, fdnum, shortId, uuid, 0);
    }

    public void initUdx(String ip, int port, String sn, String pw, int fdnum, String shortId, String uuid, boolean isSupportCamera) {
        if (mUdxConnector_ == null) {
            mUdxConnector_ = new UdxConnector();
        }
        isCameraMode = isSupportCamera;
        mUdxConnector_.connectUdxClient(1, ip, port, sn, pw, fdnum, shortId, uuid, 2);
    }

    public boolean isUdxConnect() {
        return isP2pConnect;
    }

    public void onConnectChanged(int ret) {
        String TAG = "TransceiverUdx";
        LogX.infoWithTag(TAG, "todesk==udx==onConnectChanged: " + ret);

        if (1 == ret) {
            //连接回调，ret=1为连接成功
            isP2pConnect = true;
        } else {
            // Any other value clears both the connection and camera mode.
            isP2pConnect = false;
            isCameraMode = false;
        }
    }

    public void setTdControlListener(TdControlListener tdControlListener) {
        mTdControlListener = tdControlListener;
    }

    public void resetInfo() {
        if (mTdControlListener != null)
            mTdControlListener = null;
    }

    public void sendUdxControlMsg(ByteBuffer byteBuffer) {
        // Dropped without error when no connector exists.
        if (mUdxConnector_ != null)
            mUdxConnector_.send(byteBuffer);
    }
}
