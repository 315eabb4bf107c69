/*
 * Keeps one shared UDX session for screen and file transfer and reassembles its incoming byte
 * stream into length-prefixed packets. Chunks are appended to a 10 MiB buffer, and each frame is a
 * 4-byte big-endian length followed by that many payload bytes. Every complete payload goes to the
 * P2P listener or, failing that, to the UDP listener. The P2P and UDP flags change only in
 * onConnectChanged and closeScreenUdx. initUdx and initUdxUdp share one lazily created connector,
 * which the send methods also use and closeScreenUdx drops.
 */
package com.valdeto.desktop.common_module.core.connector;

import com.valdeto.desktop.common_module.core.callback.Callback;
import com.valdeto.desktop.common_module.net.TdControlListener;
import com.valdeto.desktop.common_module.net.response.ResponseManager;
import com.valdeto.desktop.common_module.utils.LogX;

import java.nio.ByteBuffer;

public class TdScreenFileTransProjectionUdx {
    private String TAG="TdScreenFileTransProjectionUdxTAG";

    private static volatile TdScreenFileTransProjectionUdx instance = null;
    private UdxConnector mUdxConnector_=null;
    private TdControlListener mTdControlListener;
    private boolean isP2pConnect_=false;

    /**
     * Reassembly buffer: bytes 0 to unReadLen-1 hold unconsumed stream data that starts at a frame
     * header.
     */
    private byte[] mCachReadBuffer = new byte[10 * 1024 * 1024];
    private int packLen = 0;
    private int unReadLen = 0;

    private TdScreenFileTransProjectionUdx() {
    }

    public static TdScreenFileTransProjectionUdx getInstance() {
        if (instance == null) {
            synchronized (TdScreenFileTransProjectionUdx.class) {
                if (instance == null) {
                    instance = new TdScreenFileTransProjectionUdx();
                }
            }
        }
        return instance;
    }

    private synchronized void handleReadBytes(byte[] data) {

        byte bType = data[0];
        //去掉类型之后的数据
        byte[] bodyData = new byte[data.length - 1];
        System.arraycopy(data, 1, bodyData, 0, data.length - 1);

        ResponseManager.getInstance().handleScreenControlResp(bType, bodyData);

    }

    public synchronized void closeScreenUdx(){
        isP2pConnect_ = false;
        isUdxUdpConnect = false;
        if(mUdxConnector_!=null){
            mUdxConnector_.disconnectByServer();
            mUdxConnector_=null;
        }
        unReadLen = 0;
    }
    public synchronized void  handleReciveDataToPacket(byte[] data){


        if (data == null) {
            return;
        }
        int offset = 0;
        while (offset < data.length) {
            // Copy only what fits after the buffered bytes. A chunk larger than the free space is
            // taken over several passes, and the inner loop drains complete frames in between to
            // free room.
            int copyLen = Math.min(data.length - offset, mCachReadBuffer.length - unReadLen);
            System.arraycopy(data, offset, mCachReadBuffer, unReadLen, copyLen);
            unReadLen += copyLen;
            offset += copyLen;

            while (unReadLen >= 4) {
                //读包头长度
                packLen = readInt(mCachReadBuffer, 0);
                // A zero length is an empty frame, so its four header bytes are dropped and the
                // next header is read.
                if (packLen == 0) {
                    if (unReadLen >= 4) {
                        int cache = unReadLen - 4;
                        byte[] cacheBuf = new byte[cache];
                        System.arraycopy(mCachReadBuffer, 4, cacheBuf, 0,
                                unReadLen - 4);
                        System.arraycopy(cacheBuf, 0, mCachReadBuffer, 0, cache);
                        unReadLen = cache;
                    } else {
                        unReadLen = 0;
                    }
                    continue;
                }

                // A negative length, including the -1 that readInt returns on failure, or a length
                // that can never fit means framing is lost. All buffered bytes and the rest of
                // this chunk are then discarded.
                if (packLen < 0 || packLen > mCachReadBuffer.length - 4) {
                    LogX.infoWithTag(TAG, "invalid packet length: " + packLen);
                    unReadLen = 0;
                    packLen = 0;
                    return;
                }

                // The frame is still incomplete, so keep the bytes and wait for the next chunk.
                if ((packLen + 4) > unReadLen) {
                    break;
                }

                byte[] bufTemp = new byte[packLen];
                System.arraycopy(mCachReadBuffer, 4, bufTemp, 0, packLen);

                // The P2P listener gets the payload when the P2P flag is set and the listener is
                // registered. Otherwise the UDP listener gets it, but only while the UDP flag is
                // set. If neither applies, the payload is dropped.
                if(isP2pConnect_ && mTdControlListener!=null){
                    mTdControlListener.onMessageResponse(bufTemp,65503);
                }else{
                    if(mUdxListener!=null && isUdxUdpConnect){
                        mUdxListener.onMessageResponse(bufTemp,65503);
                    }
                }

                // Shift the leftover bytes to the front so the next header sits at offset 0. For
                // example, with unReadLen 20 and a 6-byte payload, 10 bytes are consumed and the
                // remaining 10 move down.
                int cache = unReadLen - 4 - packLen;
                byte[] cacheBuf = new byte[cache];
                System.arraycopy(mCachReadBuffer, packLen + 4, cacheBuf, 0,
                        unReadLen - 4 - packLen);
                System.arraycopy(cacheBuf, 0, mCachReadBuffer, 0, cache);
                unReadLen = cache;
            }
        }


    }

    /**
     * Reuses an existing connector and calls connectUdxClient on it again. The P2P flag is not set
     * here; only onConnectChanged sets it.
     */
    public void initUdx(String remoteIp,int port,String guid,String controlKey,int index,String rvcPwd , String initData)
    {
        LogX.infoWithTag(TAG, "p2p==cap==initUdx0: "+remoteIp+":"+port+"=="+guid+"=="+controlKey+"=="+initData);
        if(null == mUdxConnector_)
            mUdxConnector_ = new UdxConnector();
        mUdxConnector_.connectUdxClient(2,remoteIp,port,guid,controlKey,index,rvcPwd,initData,1);
        LogX.infoWithTag(TAG, "p2p==cap==initUdx1: "+remoteIp+":"+port+"=="+guid+"=="+controlKey+"=="+initData);
    }

    /**
     * 初始化udx
     * @param remoteIp 链接ip
     * @param localport 本地端口
     */
    public synchronized void initUdxUdp(String remoteIp,int localport,TdControlListener tdControlListener,int connectType ){
        // The listener is stored before connecting, so UDP status changes and packets can reach
        // it.
        mUdxListener=  tdControlListener;
        if(null == mUdxConnector_)
            mUdxConnector_ = new UdxConnector();
        mUdxConnector_.connectUdxUdpClient(remoteIp,localport,1,connectType);

    }

    public boolean isUdxConnect(){
        return  isP2pConnect_;
    }
    private TdControlListener mUdxListener=null;
    private boolean isUdxUdpConnect=false;

    public boolean isUdxUdpConnect() {
        return isUdxUdpConnect;
    }
    /**
     * connectType 0 updates only the P2P flag and notifies nobody. Any other type updates the UDP
     * flag and forwards the status to the UDP listener. Only status 1 counts as connected.
     */
    public void onConnectChanged(int status, int connectType){
        LogX.infoWithTag(TAG, "p2p broken===onConnectChanged: "+status+"   connectType = "+connectType);
        if(connectType== 0){
            if (1 == status) {
                isP2pConnect_ = true;

            }else{
                isP2pConnect_ = false;
            }
        }else {
            if (1 == status) {
                isUdxUdpConnect = true;
            } else {
                isUdxUdpConnect = false;
            }
            if (mUdxListener != null) {
                LogX.infoWithTag(TAG, "mUdxListener onClientStatusConnectChanged");
                mUdxListener.onClientStatusConnectChanged(status, connectType);
            }
        }
    }

    public boolean sendUdxScreenMsg( ByteBuffer data,Callback cb){
        // Read the field into a local once, so a closeScreenUdx that nulls it cannot slip between
        // the check and the send.
        UdxConnector connector = mUdxConnector_;
        if(connector != null){
            // The callback is told true as soon as a connector exists, before and independent of
            // the result that send returns.
            if(cb!=null){
                cb.afterReqStatus(true);
            }
            return connector.send(data);
        }
        return false;

    }
    public boolean sendDataThroughUdxUdp(ByteBuffer data){
        UdxConnector connector = mUdxConnector_;
        if(connector != null){
            return connector.sendThroughUdp(data);
        }
        return false;
    }

    public void setTdControlListener(TdControlListener listener) {
        LogX.infoWithTag(TAG, "p2p===setTdControlListener!!");
        mTdControlListener = listener;
    }
    /**
     * After this, P2P frames are no longer delivered to it and fall through to the UDP listener if
     * the UDP flag is set.
     */
    public void resetInfo()
    {
        if(null != mTdControlListener)
        {
            mTdControlListener = null;
        }
    }
    public void resetUdxUdpListener(){
        if(null != mUdxListener)
        {
            mUdxListener = null;
        }
    }
    /**
     * read bytes from a bytes
     *
     * @param start 从哪开始读取
     * @param len   读取的长度
     */
    public byte[] readBytes(byte[] bytes, int start, int len) throws Exception {
        // Null input or a non-positive len throws here, and a range past the end of the array
        // throws from System.arraycopy.
        if (bytes == null) {
            throw new NullPointerException("bytes is null");
        } else if (len <= 0) {
            throw new IndexOutOfBoundsException("read len <= 0");
        }

        byte[] targets = new byte[len];
        System.arraycopy(bytes, start, targets, 0, len);
        return targets;
    }

    /**
     * read int from bytes
     *
     * @param start 从哪开始读取 一个int型占用4个字节
     */
    public int readInt(byte[] bytes, int start) {
        // Decodes four bytes at start as a big-endian int; for example, 00 00 01 02 gives 258. Any
        // exception from readBytes is printed and -1 is returned.
        int targets = 0;
        try {
            byte[] readBytes = readBytes(bytes, start, 4);
            for (int i = 0; i < 4; i++) {
                targets |= (readBytes[i] & 0xff) << ((4 - i - 1) * 8);
            }
            return targets;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
}
