/*
 * Keeps one shared UDX session for screen projection and reassembles its byte stream into packets
 * handled in this class. Frames are a 4-byte big-endian length plus payload, buffered in a 10 MiB
 * array. Each complete payload is split into a type byte and a body. It goes to ResponseManager's
 * camera handler when camera mode is on, and otherwise to its screen-control handler. Camera mode
 * is set by the initUdx overloads. It is cleared by closeScreenUdx or by any status other than 1
 * in onConnectChanged, which also owns the single connection flag.
 */
package com.valdeto.desktop.common_module.core.connector;

import com.valdeto.desktop.common_module.core.callback.Callback;
import com.valdeto.desktop.common_module.net.response.ResponseManager;
import com.valdeto.desktop.common_module.utils.LogX;

import java.nio.ByteBuffer;

public class TdScreenProjectionUdx {
    private static final String TAG="TdScreenProjectionUdx";

    private static volatile TdScreenProjectionUdx instance = null;
    private UdxConnector mUdxConnector_=null;
    private boolean isP2pConnect_=false;
    /**
     * Chooses which ResponseManager handler receives incoming packets.
     */
    private boolean isCameraMode =false;

    private byte[] mCachReadBuffer = new byte[10 * 1024 * 1024];
    private int packLen = 0;
    private int unReadLen = 0;


    private TdScreenProjectionUdx() {
    }

    public static TdScreenProjectionUdx getInstance() {
        if (instance == null) {
            synchronized (TdScreenProjectionUdx.class) {
                if (instance == null) {
                    instance = new TdScreenProjectionUdx();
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

        // In camera mode the body goes to the camera handler; for example, payload {3, x} yields
        // handleCameraHostResp(3, {x}).
        if (isCameraMode) {
            LogX.infoWithTag(TAG, "handleCameraHostResp bType=" + bType);
            ResponseManager.getInstance().handleCameraHostResp(bType, bodyData);
        } else {
            ResponseManager.getInstance().handleScreenControlResp(bType, bodyData);
        }
    }

    public synchronized void closeScreenUdx(){
        isP2pConnect_ = false;
        isCameraMode = false;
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
            // Appends as much of the chunk as fits. Inside the loop, zero lengths are skipped and
            // a partial frame waits for more data. An impossible length, including readInt's -1,
            // discards everything buffered and the rest of the chunk.
            int copyLen = Math.min(data.length - offset, mCachReadBuffer.length - unReadLen);
            System.arraycopy(data, offset, mCachReadBuffer, unReadLen, copyLen);
            unReadLen += copyLen;
            offset += copyLen;

            while (unReadLen >= 4) {
                //读包头长度
                packLen = readInt(mCachReadBuffer, 0);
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

                if (packLen < 0 || packLen > mCachReadBuffer.length - 4) {
                    LogX.infoWithTag(TAG, "invalid packet length: " + packLen);
                    unReadLen = 0;
                    packLen = 0;
                    return;
                }

                if ((packLen + 4) > unReadLen) {
                    break;
                }

                byte[] bufTemp = new byte[packLen];
                System.arraycopy(mCachReadBuffer, 4, bufTemp, 0, packLen);

                // Handled on the calling thread before the leftover bytes are shifted down to
                // offset 0 for the next header.
                handleReadBytes(bufTemp);

                int cache = unReadLen - 4 - packLen;
                byte[] cacheBuf = new byte[cache];
                System.arraycopy(mCachReadBuffer, packLen + 4, cacheBuf, 0,
                        unReadLen - 4 - packLen);
                System.arraycopy(cacheBuf, 0, mCachReadBuffer, 0, cache);
                unReadLen = cache;
            }
        }


    }


    public void initUdx(String remoteIp,int port,String guid,String controlKey,int index,String rvcPwd , String initData)
    {
        LogX.infoWithTag(TAG, "p2p==cap==initUdx0: "+remoteIp+":"+port+"=="+guid+"=="+controlKey+"=="+initData);
        if(null == mUdxConnector_)
            mUdxConnector_ = new UdxConnector();
        // Forces screen-control routing and passes 0 as the last connect argument.
        isCameraMode=false;
        mUdxConnector_.connectUdxClient(2,remoteIp,port,guid,controlKey,index,rvcPwd,initData,0);
        LogX.infoWithTag(TAG, "p2p==cap==initUdx1: "+remoteIp+":"+port+"=="+guid+"=="+controlKey+"=="+initData);
    }

    public void initUdx(String remoteIp,int port,String guid,String controlKey,int index,String rvcPwd , String initData, boolean isCamera)
    {
        LogX.infoWithTag(TAG, "p2p==cap==initUdx0: "+remoteIp+":"+port+"=="+guid+"=="+controlKey+"=="+initData);
        if(null == mUdxConnector_)
            mUdxConnector_ = new UdxConnector();
        // Routing follows isCamera, but the last connect argument is 2 whatever isCamera is.
        isCameraMode=isCamera;
        mUdxConnector_.connectUdxClient(2,remoteIp,port,guid,controlKey,index,rvcPwd,initData, 2);
        LogX.infoWithTag(TAG, "p2p==cap==initUdx1: "+remoteIp+":"+port+"=="+guid+"=="+controlKey+"=="+initData);
    }
    public boolean isUdxConnect(){
        return  isP2pConnect_;
    }

    public void onConnectChanged(int status ){
        LogX.infoWithTag(TAG, "p2p broken===onConnectChanged: "+status);
        // Losing the link also drops camera mode, so camera routing comes back only after the
        // camera initUdx overload is called again.
        if(1 == status){
            isP2pConnect_ = true;
        }else{
            isP2pConnect_ = false;
            isCameraMode = false;
        }
    }

    public void sendUdxScreenMsg( ByteBuffer data,Callback cb){
        // The local copy guards against closeScreenUdx nulling the field between the check and the
        // send.
        UdxConnector connector = mUdxConnector_;
        if(connector != null){
            connector.send(data);
            // The callback gets true after send is called, whatever send reported, and nothing is
            // returned to the caller.
            if(cb!=null){
                cb.afterReqStatus(true);
            }
        }
    }

    /**
     * read bytes from a bytes
     *
     * @param start 从哪开始读取
     * @param len   读取的长度
     */
    public byte[] readBytes(byte[] bytes, int start, int len) throws Exception {
        // Null input or a non-positive len throws here, and a range beyond the array throws from
        // System.arraycopy.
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
        // Big-endian: bytes 00 00 01 02 decode to 258. Any failure is printed and -1 is returned,
        // which the framing loop rejects as an invalid length.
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
