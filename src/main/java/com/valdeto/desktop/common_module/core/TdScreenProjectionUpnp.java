/*
 * Runs a singleton TCP client with index 65505 for UPnP screen projection or camera data. It does
 * its own framing, since the client is built with its length field disabled. After a successful
 * connect it sends the projection fd number as 4 little-endian bytes. Incoming chunks are appended
 * to a 10 MB cache and cut into frames: a 4-byte big-endian length, then a body whose first byte
 * is a command type. Each body goes to ResponseManager as a camera or screen-control response,
 * depending on the mode chosen in createClient, and disconnectClient resets both the mode and the
 * cache.
 */
package com.valdeto.desktop.common_module.core;

import com.valdeto.desktop.common_module.core.callback.Callback;
import com.valdeto.desktop.common_module.core.connector.UpnpScreenProjectionConnector;
import com.valdeto.desktop.common_module.net.response.ResponseManager;
import com.valdeto.desktop.common_module.net.tdclient.ConnectState;
import com.valdeto.desktop.common_module.net.tdclient.MessageStateListener;
import com.valdeto.desktop.common_module.net.tdclient.TdTcpClient;
import com.valdeto.desktop.common_module.net.tdclient.TdTcpClientListener;
import com.valdeto.desktop.common_module.utils.LogX;

import java.nio.ByteBuffer;
import java.util.Objects;

/**
 * description: upnp投屏主动连接的控制类
 */
public class TdScreenProjectionUpnp implements TdTcpClientListener<byte[]> {

    private String TAG = "TdScreenProjectionUpnp";
    //主动连接的客户端，需要索引，汇聚分发层对所有主动连接都担任一层即可
    private TdTcpClient mTcpClient;
    private static volatile TdScreenProjectionUpnp instance;
    private int nIndex = 65505;
    private int serverFdnum = 0;

    /**
     * The reassembly cache is shared across handleReciveDataToPacket calls. Only its first
     * unReadLen bytes hold unprocessed data, and packLen holds the last length header read.
     */
    private byte[] mCachReadBuffer = new byte[1024 * 1024 * 10];
    private int packLen = 0;
    private int unReadLen = 0;

    // 是否为摄像头模式
    private boolean isCameraMode = false;

    /**
     * 4字节byte数组转换为整数（小端序）
     */
    private static int bytesToInt(byte[] buffer,int pos){
        // Reads bytes pos to pos+3 with the lowest address as the least significant byte, e.g.
        // {5,0,0,0} gives 5. Masking each byte with 0xFF stops sign extension of negative bytes.
        return (buffer[pos]&0x000000FF)|
                ((buffer[pos+1]& 0x000000FF)<<8)|
                ((buffer[pos+2]& 0x000000FF)<<16)|
                ((buffer[pos+3]& 0x000000FF)<<24);
    }

    /**
     * 创建客户端(内部统一实现)
     * @param ip     服务端IP地址
     * @param port   服务端端口
     * @param fdnum             投屏的fd_num标识
     */
    private void doCreateClient(String ip, int port, int fdnum) {
        // Stores the fd number for onClientStatusConnectChanged and empties the cache, so bytes
        // left from an earlier connection are not joined to new data.
        this.serverFdnum = fdnum;
        unReadLen = 0;
        // The client is built with lengthFieldEnabled(false), and incoming chunks are split into
        // packets by handleReciveDataToPacket.
        mTcpClient = new TdTcpClient.Builder()
                .host(ip)
                .port(port)
                .retryLimit(5)
                .index(nIndex)
                .lengthFieldEnabled(false)
                .build();
        mTcpClient.setListener(this);
        mTcpClient.connectInBackground();
    }

    // 整数转换为4字节byte数组（小端序）
    private static byte[] intToBytes(int a) {
        // Lowest byte first: 5 becomes {5,0,0,0} and 0x01020304 becomes {4,3,2,1}. This is the
        // byte order of the fd number sent on connect.
        return new byte[]{
                (byte) (a & 0xFF),
                (byte) ((a >> 8) & 0xFF),
                (byte) ((a >> 16) & 0xFF),
                (byte) ((a >> 24) & 0xFF)
        };
    }

    /**
     * Double-checked locking. The volatile field makes a fully built instance visible to other
     * threads, and the second null check inside the lock stops two threads from each creating one.
     */
    public static TdScreenProjectionUpnp getInstance() {
        if(instance == null) {
            synchronized (TdScreenProjectionUpnp.class){
                if(instance == null) {
                    instance = new TdScreenProjectionUpnp();
                }
            }
        }
        return instance;
    }

    // 处理一个完整的投屏数据包
    private synchronized void handleReadBytes(byte[] body) {
        // body is never empty here, because the caller only passes packets with packLen above 0.
        // For example, body {7,0xAA,0xBB} gives command 7 and data {0xAA,0xBB}.
        byte cmdType = body[0];// 指令类型

        byte[] data = new byte[body.length - 1];
        System.arraycopy(body, 1, data, 0, body.length - 1);
        // The camera flag set by the last createClient decides which ResponseManager handler
        // receives the packet.
        if (isCameraMode) {
            LogX.infoWithTag(TAG, "upnp handleCameraHostResp");
            ResponseManager.getInstance().handleCameraHostResp(cmdType, data);
        } else {
            ResponseManager.getInstance().handleScreenControlResp(cmdType, data);
        }
    }

    /**
     * 创建投屏客户端
     */
    public void createClient(String ip, int port, int fdnum) {
        LogX.infoWithTag(TAG, "upnp==createClient: " + ip + ":" + port + "==" + fdnum);
        // This overload always uses screen-control mode, clearing a camera flag left by an earlier
        // createClient.
        isCameraMode = false;
        doCreateClient(ip, port, fdnum);
    }

    /**
     * 中断客户端连接
     */
    public synchronized void disconnectClient() {
        if (mTcpClient != null) {
            LogX.infoWithTag(TAG, "upnp==disconnectClient: ");
            mTcpClient.shutdown();
            mTcpClient = null;
        }
        // Resetting the cache length drops any partial packet, so it cannot prefix data from a
        // later connection.
        isCameraMode = false;
        unReadLen = 0;
    }

    public void handleReciveDataToPacket(byte[] msg) {
        // A 4-byte message arriving while UPnP is not yet marked in use is taken as the
        // verification reply. It sets the connector flag and is consumed without entering the
        // cache.
        if (msg.length == 4 && !UpnpScreenProjectionConnector.getInstance().isIsUseUpnp()) {
            LogX.infoWithTag(TAG, "todesk==被控===upnp验证成功");
            UpnpScreenProjectionConnector.getInstance().setIsUseUpnp(true);
            return;
        }

        // A chunk that does not fit in the free cache space is discarded along with everything
        // already cached, and parsing restarts with the next chunk.
        if (msg.length > mCachReadBuffer.length - unReadLen) {
            LogX.errorWithTag(TAG, "upnp cache overflow, drop data: " + unReadLen + "+" + msg.length);
            unReadLen = 0;
            return;
        }

        if (unReadLen > 0) {
            System.arraycopy(msg, 0, mCachReadBuffer, unReadLen, msg.length);
        } else {
            System.arraycopy(msg, 0, mCachReadBuffer, 0, msg.length);
        }
        unReadLen += msg.length;//增加缓存数据的长度
        // 继续判断当前缓存数据包长度（循环判断）
        while (unReadLen >= 4) { // 缓存数据不足4字节时无法读取包头
            // readInt reads the header big-endian: bytes {0,0,1,2} give 258, so that frame needs
            // 262 cached bytes before it is handled.
            packLen = readInt(mCachReadBuffer, 0);
            // A zero header is dropped by shifting the cache left by 4 bytes, and the loop then
            // checks the next header.
            if (packLen == 0) {// 包长为0的异常数据直接剔除
                if (unReadLen >= 4) {
                    byte[] xp = new byte[unReadLen - 4];
                    System.arraycopy(mCachReadBuffer, 4, xp, 0, unReadLen - 4);
                    System.arraycopy(xp, 0, mCachReadBuffer, 0, xp.length);
                    unReadLen = xp.length;
                } else {
                    unReadLen = 0;
                }
                continue;
            }
            // 包长为负数或超出缓存容量的异常数据，丢弃缓存
            if (packLen < 0 || packLen > mCachReadBuffer.length - 4) {
                // The upper bound keeps packLen + 4 within the cache size and away from int
                // overflow. A header outside the range clears the whole cache.
                LogX.errorWithTag(TAG, "upnp invalid packLen: " + packLen);
                unReadLen = 0;
                break;
            }
            // 缓存数据长度小于完整包长度（包头4字节+包体长度）时，等待后续数据
            if ((packLen + 4) > unReadLen) {
                break;
            }
            // 数据包体
            byte[] real_data = new byte[packLen];
            // 跳过0-3字节包头，取出包体
            System.arraycopy(mCachReadBuffer, 4, real_data, 0, packLen);
            //交给投屏系统处理
            handleReadBytes(real_data);

            // 从缓存区删除已处理的包，剩余数据前移
            byte[] xp = new byte[unReadLen - (packLen + 4)];
            // Worked example: with unReadLen 10 and packLen 3, the 7-byte frame is handled and the
            // 3 trailing bytes are copied through a temporary array to offset 0. That leaves
            // unReadLen at 3 for the next pass.
            System.arraycopy(mCachReadBuffer, 4 + packLen, xp, 0, unReadLen - (packLen + 4));
            System.arraycopy(xp, 0, mCachReadBuffer, 0, xp.length);
            unReadLen = xp.length;
        }
    }

    @Override
    public void onClientStatusConnectChanged(final int state, final int index) {
        if (nIndex != index) {
            return;
        }
        // The fd number is sent only on a successful connect and only when it is positive. The
        // value comes from the most recent createClient.
        if (ConnectState.CONNECT_STATE_SUCCESS == state) {
            // 连接建立后立即上报fd_num标识
            if (serverFdnum > 0) {
                ByteBuffer byteBuffer = ByteBuffer.wrap(intToBytes(serverFdnum));//将整形数转换为byte类型
                LogX.infoWithTag(TAG, "todesk==被控==upnp===send fdnum==onClientStatusConnectChanged: " + serverFdnum + "====" + UpnpScreenProjectionConnector.getInstance().getFdnum());
                sendMsg(byteBuffer);
            }
        } else {
            LogX.infoWithTag(TAG, "upnp===send fdnum==onClientStatusConnectChanged error.... ");
        }

    }

    /**
     * Copies len bytes starting at startIndex. Null input or len <= 0 throws, and a range past the
     * end makes System.arraycopy throw IndexOutOfBoundsException.
     */
    public byte[] readBytes(byte[] bytes, int startIndex, int len) throws Exception {
        Objects.requireNonNull(bytes, "bytes is null");
        if (len <= 0) {
            throw new IndexOutOfBoundsException("read len <= 0");
        }
        byte[] newBytes = new byte[len];
        System.arraycopy(bytes, startIndex, newBytes, 0, len);
        return newBytes;
    }

    /**
     * Builds a big-endian int from 4 bytes at startIndex, the opposite byte order to intToBytes.
     * Any read failure is printed and returns -1, which handleReciveDataToPacket rejects as an
     * invalid length.
     */
    public int readInt(byte[] buffers, int startIndex) {
        int value = 0;
        byte[] b;
        try {
            b = readBytes(buffers, startIndex, 4);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        for (int i = 0; i < 4; i++) {
            int shift = (4 - 1 - i) * 8;
            value |= (b[i] & 0x000000FF) << shift;
        }
        return value;
    }

    /**
     * 发送消息到主动连接处
     */
    public void sendMsg(ByteBuffer msg) {
        // Consumes the buffer's remaining bytes and ignores the send outcome. Unlike the overload
        // taking a Callback, it requires mTcpClient to be non-null.
        final int len = msg.remaining();
        byte[] bytes = new byte[len];
        msg.get(bytes);
        LogX.infoWithTag(TAG, "todesk==capsend===长度: " + len);
        mTcpClient.sendMessage(bytes, new MessageStateListener() {

            @Override
            public void isSendSuccess(boolean isSendSuccess) {
            }
        });
    }

    @Override
    public void onMessageResponseClient(byte[] msg, final int index) {
        LogX.debugWithTag(TAG, "upnp===onMessageResponseClient: " + msg.length
                + ",index=" + index + ",nIndex=" + nIndex);
        // Only data tagged with index 65505 is fed into the packet cache.
        if (nIndex == index) {
            handleReciveDataToPacket(msg);
        }
    }

    /**
     * 创建客户端
     *
     * @param isCameraMode 服务于摄像头
     */
    public void createClient(String ip, int port, int fdnum, boolean isCameraMode) {
        LogX.infoWithTag(TAG, "upnp==createClient: " + ip + ":" + port + "==" + fdnum
                + ",isCamera=" + isCameraMode);
        // The mode flag is set before the client is created, so packets arriving after the connect
        // are routed by this choice.
        this.isCameraMode = isCameraMode;
        doCreateClient(ip, port, fdnum);

    }

    /**
     * 发送消息到主动连接处，并回调发送结果
     */
    public void sendMsg(ByteBuffer msg, Callback callback) {
        // The callback receives the client's reported send result. When no client exists, the
        // attempt is only logged and the callback is never invoked.
        final int len = msg.remaining();
        byte[] bytes = new byte[len];
        msg.get(bytes);
        if (mTcpClient != null) {
            LogX.infoWithTag(TAG, "todesk==capsend===长度: " + len);
            mTcpClient.sendMessage(bytes, new MessageStateListener() {

                @Override
                public void isSendSuccess(boolean isSendSuccess) {
                    if (isSendSuccess) {
                        if (callback != null) {
                            callback.afterReqStatus(isSendSuccess);
                        }
                    } else {
                        if (callback != null) {
                            callback.afterReqStatus(false);
                        }
                    }
                }
            });
        } else {
            LogX.errorWithTag(TAG, "mTcpClient == null todesk==capsend===长度: " + len);
        }
    }
}
