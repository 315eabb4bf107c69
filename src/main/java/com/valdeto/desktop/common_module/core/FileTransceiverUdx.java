/*
 * Reassembles packets from byte chunks received over a UDX connection, routes them to one of two
 * listeners, and forwards outgoing data to the UdxConnector it owns. Incoming chunks build up in a
 * 10 MB buffer where each packet is a 4-byte big-endian length followed by that many bytes.
 * Complete packets go to the p2p listener or the UDX-UDP listener, chosen by flags that
 * onConnectChanged keeps. initUdx or initUdxUdp create the connector, and closeControlUdx drops it
 * along with any partial packet.
 */
package com.valdeto.desktop.common_module.core;

import com.valdeto.desktop.common_module.core.connector.UdxConnector;
import com.valdeto.desktop.common_module.net.TdControlListener;
import com.valdeto.desktop.common_module.net.response.ResponseManager;
import com.valdeto.desktop.common_module.utils.LogX;

import java.nio.ByteBuffer;
import java.util.Objects;

public class FileTransceiverUdx {
    private static volatile FileTransceiverUdx instance;
    private TdControlListener mTdControlListener;
    public TdControlListener mUdxListener = null;
    private UdxConnector mUdxConnector_ = null;
    /**
     * Holds bytes not yet formed into whole packets; unReadLen counts the valid bytes from index
     * 0.
     */
    private byte[] mCachReadBuffer = new byte[10 * 1024 * 1024];
    private int packLen = 0;
    private int unReadLen = 0;
    private boolean isP2pConnect = false;
    private boolean isUdxUdpConnect = false;


    private FileTransceiverUdx() {

    }

    public static FileTransceiverUdx getInstance() {
        if (instance == null) {
            synchronized (FileTransceiverUdx.class) {
                if (instance == null) {
                    instance = new FileTransceiverUdx();
                }
            }
        }
        return instance;
    }

    /**
     * Splits the leading type byte from the payload and passes both to ResponseManager; the array
     * must hold at least one byte.
     */
    private void handleReadBytes(byte[] readBytes) {
        byte type = readBytes[0];
        byte[] dst = new byte[readBytes.length - 1];
        System.arraycopy(readBytes, 1, dst, 0, readBytes.length - 1);
        // 控制包数据的handle response
        ResponseManager.getInstance().handleControlResp(type, dst);
    }

    /**
     * Reads a length only when more than 4 bytes remain, so with exactly 4 left those bytes are
     * copied into inPacket. A non-positive length makes it recurse on the rest and still return
     * -1, and -1 also means no length was read.
     */
    private int readPacket(ByteBuffer incoming, ByteBuffer inPacket) {
        if (incoming.remaining() > 4) {
            int length = incoming.getInt();
            if (length <= 0) {
                readPacket(incoming, inPacket);
                return -1;
            }
            return length;
        } else {
            if (incoming.remaining() > 0) {
                inPacket.put(incoming);
            }
        }
        return -1;
    }

    /**
     * Resetting unReadLen discards any half-received packet, so later data does not join it.
     */
    public void closeControlUdx() {
        isP2pConnect = false;
        isUdxUdpConnect = false;

        if (mUdxConnector_ != null) {
            mUdxConnector_.disconnectByServer();
            mUdxConnector_ = null;
        }
        unReadLen = 0;
    }

    public TdControlListener getTdControlListener() {
        return this.mTdControlListener;
    }

    /**
     * Synchronized so chunks are appended and parsed one at a time. Each pass reads the length at
     * index 0, then either skips a zero header, drops everything on an impossible length, waits
     * for more data, or delivers the packet and shifts the rest to the front. Example: 9 cached
     * bytes 00 00 00 03 AA BB CC 00 00 deliver AA BB CC and keep 2 bytes, and the loop stops
     * because 2 < 4.
     */
    public synchronized void handleReciveDataToPacket(byte[] readBuff) {
        if (readBuff.length > mCachReadBuffer.length - unReadLen) {
            //缓存空间不足，丢弃已缓存的数据。
            unReadLen = 0;
            if (readBuff.length > mCachReadBuffer.length) {
                return;
            }
        }
        if (unReadLen > 0) {
            System.arraycopy(readBuff, 0, mCachReadBuffer, unReadLen, readBuff.length);
        } else {
            System.arraycopy(readBuff, 0, mCachReadBuffer, 0, readBuff.length);
        }
        unReadLen += readBuff.length;
        while (unReadLen >= 4) {
            packLen = readInt(mCachReadBuffer, 0);
            if (packLen == 0) {
                //证明第一个包有错误数据，进行读下一个，将第一个丢弃。
                if (unReadLen >= 4) {
                    byte[] cacheBytes = new byte[unReadLen - 4];
                    System.arraycopy(mCachReadBuffer, 4, cacheBytes, 0, unReadLen - 4);
                    System.arraycopy(cacheBytes, 0, mCachReadBuffer, 0, cacheBytes.length);
                    unReadLen = cacheBytes.length;
                } else {
                    unReadLen = 0;
                    //证明有问题，丢弃该次数据。下次重新数据
                }
            } else if (packLen < 0 || packLen > mCachReadBuffer.length - 4) {
                //包长度无效，丢弃已缓存的数据。
                unReadLen = 0;
                break;
            } else if ((packLen + 4) > unReadLen) {
                //证明没有收完全部包流量，那么就等下次组包。
                break;
            } else {
                byte[] packet = new byte[packLen];
                System.arraycopy(mCachReadBuffer, 4, packet, 0, packLen);
                // The p2p listener wins when both connections are up. With neither up, the packet
                // is still consumed and dropped. Both listeners get index 65503.
                if (mTdControlListener != null && isP2pConnect) {// p2p
                    mTdControlListener.onMessageResponse(packet, 65503);
                } else if (mUdxListener != null && isUdxUdpConnect) {
                    mUdxListener.onMessageResponse(packet, 65503);
                }
                byte[] cacheByte = new byte[unReadLen - 4 - packLen];
                System.arraycopy(mCachReadBuffer, 4 + packLen, cacheByte, 0, unReadLen - packLen - 4);
                System.arraycopy(cacheByte, 0, mCachReadBuffer, 0, cacheByte.length);
                unReadLen = cacheByte.length;
            }
        }

    }

    /**
     * Reuses an existing connector; the protocol type and the last argument are always 1 here.
     */
    public void initUdx(String serverIP, int serverPort, String networkID, String connectID, int chNum, String remoteSign, String tdToken) {
        if (mUdxConnector_ == null) {
            mUdxConnector_ = new UdxConnector();
        }
        int protocolType = 1;
        mUdxConnector_.connectUdxClient(protocolType, serverIP, serverPort, networkID, connectID, chNum, remoteSign, tdToken, 1);
    }

    public void initUdxUdp(String serverIP, int serverPort, TdControlListener mTdControlListener) {
        // The listener is stored before connecting, so status changes through onConnectChanged can
        // reach it.
        this.mUdxListener = mTdControlListener;

        if (mUdxConnector_ == null) {
            mUdxConnector_ = new UdxConnector();
        }
        mUdxConnector_.connectUdxUdpClient(serverIP, serverPort, 1, 1);
    }

    public boolean isUdxConnect() {
        return isP2pConnect;
    }

    public boolean isUdxUdpConnect() {
        return isUdxUdpConnect;
    }

    /**
     * connectType 0 updates only the p2p flag; any other type updates the UDX-UDP flag and
     * forwards the raw status to the UDP listener. Only status 1 counts as connected.
     */
    public void onConnectChanged(int status, int connectType) {
        LogX.i("udx", "todesk==udx==onConnectChanged: " + status + " connectType " + connectType);
        if (connectType == 0) { // 普通p2p
            isP2pConnect = 1 == status;
        } else {
            isUdxUdpConnect = 1 == status;
            if (mUdxListener != null) {
                LogX.i("udx udp", "mUdxListener onClientStatusConnectChanged");
                mUdxListener.onClientStatusConnectChanged(status, connectType);
            }

        }
    }

    /**
     * 读取byte数组
     */
    public byte[] readBytes(byte[] bytes, int offset, int len) throws Exception {
        Objects.requireNonNull(bytes, "bytes is null");
        if (len <= 0) {
            throw new IndexOutOfBoundsException("read len <= 0");
        }
        byte[] readBytes = new byte[len];
        System.arraycopy(bytes, offset, readBytes, 0, len);
        return readBytes;
    }


    /**
     * 读取Int类型数据
     */
    public int readInt(byte[] bytes, int offset) {
        // Big-endian: {0x00, 0x00, 0x01, 0x02} gives 258. Fewer than 4 bytes from offset returns
        // -1.
        int value = 0;
        try {
            byte[] readByte = readBytes(bytes, offset, 4);
            for (int i = 0; i < 4; i++) {
                value |= (readByte[i] & 0xFF) << (8 * (4 - i - 1));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        return value;
    }

    public void resetInfo() {
        if (mTdControlListener != null) {
            mTdControlListener = null;
        }
    }

    public void resetUdxUdpListener() {
        if (mUdxListener != null) {
            mUdxListener = null;
        }
    }

    public boolean sendDataThroughUdxUdp(ByteBuffer byteBuffer) {
        // The field is read into a local once, so the null check and the call use the same
        // connector even if closeControlUdx clears the field in between.
        UdxConnector connector = mUdxConnector_;
        if (connector != null) {
            return connector.sendThroughUdp(byteBuffer);
        }
        return false;
    }


    public boolean sendUdxControlMsg(ByteBuffer byteBuffer) {
        // Same single read of the field as in sendDataThroughUdxUdp, but sends through the
        // connector's main channel with send.
        UdxConnector connector = mUdxConnector_;
        if (connector != null) {
            return connector.send(byteBuffer);
        }
        return false;
    }

    public void setTdControlListener(TdControlListener mTdControlListener) {
        this.mTdControlListener = mTdControlListener;
    }

}
