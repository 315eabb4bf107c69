/*
 * Sets up a direct TCP link for camera data, either as a local server or as a client, and forwards
 * each incoming payload to the registered TdControlListener. On the server path, startServer picks
 * the first free local port from 10000 upward and starts CameraTdTcpServer with this object as
 * listener. onStartServer then records the port and sends a ReqCameraUpnp request, and
 * upnpRespHandler decrypts the reply and hands the UPnP and local address details to
 * CameraUpnpConnector before asking it to connect. On the client path, createClient connects a
 * TdTcpClient and, once connected, sends the stored fdnum as four little-endian bytes, which the
 * server side compares with its own fdnum and answers with 1 or 0. setTdControlListener must be
 * called before data arrives, because both receive paths call the listener without a null check.
 */
package com.valdeto.desktop.common_module.core;

import com.google.protobuf.InvalidProtocolBufferException;
import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.core.connector.CameraClientConnector;
import com.valdeto.desktop.common_module.core.connector.CameraUpnpConnector;
import com.valdeto.desktop.common_module.core.protobean.ReqCameraUpnp;
import com.valdeto.desktop.common_module.net.TdControlListener;
import com.valdeto.desktop.common_module.net.request.ProtoHelper;
import com.valdeto.desktop.common_module.net.response.CameraClientRes;
import com.valdeto.desktop.common_module.net.response.ICameraClientResp;
import com.valdeto.desktop.common_module.net.response.ResponseManager;
import com.valdeto.desktop.common_module.net.tdclient.ConnectState;
import com.valdeto.desktop.common_module.net.tdclient.MessageStateListener;
import com.valdeto.desktop.common_module.net.tdclient.TdTcpClient;
import com.valdeto.desktop.common_module.net.tdclient.TdTcpClientListener;
import com.valdeto.desktop.common_module.net.tdserver.CameraTdTcpServer;
import com.valdeto.desktop.common_module.net.tdserver.TdClientChanel;
import com.valdeto.desktop.common_module.net.tdserver.TdServerListener;
import com.valdeto.desktop.common_module.utils.LogX;
import com.valdeto.desktop.common_module.utils.MySodiumUtil;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import belvitec.android.todesk.proto.Session;

public class CameraUpnpControl implements TdServerListener<byte[]>, TdTcpClientListener<byte[]> {

    private static int RESULT_CODE_SUCCESS = 1;
    private String TAG = "CameraUpnpControl";
    private static volatile CameraUpnpControl instance;

    /**
     * Double-checked lazy init; the field is volatile, so the unlocked first check never sees a
     * partly built instance.
     */
    public static CameraUpnpControl getInstance() {
        if (instance == null) {
            synchronized (CameraUpnpControl.class) {
                if (instance == null) {
                    instance = new CameraUpnpControl();
                }
            }
        }
        return instance;
    }

    /**
     * Exists only after createClient; sendMsg(ByteBuffer) and connect use it without a null check.
     */
    private TdTcpClient mTcpClient;//客户端
    private Thread mServerThread;
    private Thread mClientThread;

    /**
     * Zero means no server port is known; onStartServer sets it and onStopServer resets it.
     */
    private int nLocalServerPort_ = 0;

    /**
     * Every add and remove synchronizes on this list itself, because the server callbacks may run
     * on other threads.
     */
    private List<TdClientChanel> clientChanelArray = new ArrayList<TdClientChanel>();
    /**
     * Set true by onStartServer and false by onStopServer; startServer reads it to decide whether
     * to re-send the UPnP request instead of opening a new server.
     */
    private boolean startUpnpServer_;

    private CameraUpnpControl() {
    }

    private TdControlListener mTdControlListener;

    public void setTdControlListener(TdControlListener listener) {
        mTdControlListener = listener;
    }

    public TdControlListener getTdzControlListener() {
        return mTdControlListener;
    }

    /**
     * Passed to the TdTcpClient builder; client callbacks that carry any other index are ignored.
     */
    private int nIndex = 65502;//client index


    /**
     * 本地是否有端口被占用
     */
    public boolean isLocalPortUsing(int port) {
        // Any exception, such as a failed host lookup, counts as in use, so the port scan in
        // startServer skips that port instead of picking it.
        boolean flag;
        try {
            flag = isPortUsing("127.0.0.1", port);
        } catch (Exception e) {
            e.printStackTrace();
            flag = true;
        }
        return flag;
    }

    /**
     * 判断被测试的端口是否被占用
     * true 被占用
     * false 未被占用
     */
    private boolean isPortUsing(String host, int port) throws UnknownHostException {
        boolean flag = false;
        // A successful connect means something is listening, so the port is reported as taken; a
        // refused connect lands in the catch and leaves the flag false.
        InetAddress theAddress = InetAddress.getByName(host);
        try {
            Socket socket = new Socket(theAddress, port);
            flag = true;
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Stored by createClient and sent as the first message once the client connects.
     */
    private int serverFdnum_ = 0;

    /**
     * Builds a client that retries up to five times and uses length-field framing, then starts a
     * background connect at once.
     */
    public void createClient(String host, int port, int fdnum) {//传输信息的端口
        serverFdnum_ = fdnum;
        mTcpClient = new TdTcpClient.Builder()
                .host(host)
                .port(port)
                .retryLimit(5)//重连次数
                .index(nIndex)
                .lengthFieldEnabled(true)
                .build();
        mTcpClient.setListener(this);
        connect();
    }

    private void connect() {
        // Skips a second connect attempt while the client is already connected.
        if (!mTcpClient.isConnected()) {
            mTcpClient.connectInBackground();
        }
    }

    /**
     * 断开连接
     */
    public void disconnectClient() {
        // The client, connected or not, gets shut down and cleared.
        if (mTcpClient != null) {
            mTcpClient.shutdown();
            mTcpClient = null;
        }
    }

    public void setLocalServerPort(int port) {
        nLocalServerPort_ = port;
    }

    public int getLocalServerPort() {
        return nLocalServerPort_;
    }

    /**
     * 断开server
     */
    public void disconnectServer() {
        CameraTdTcpServer.getInstance().stopServer();
    }

    //*****************************************server***************************************
    @Override
    public void onChannelConnect(Channel channel) {
        String address = channel.remoteAddress().toString();
        // The channel's long id text is kept as the key that onChannelDisConnect matches on.
        TdClientChanel clientMode = new TdClientChanel(address, channel, channel.id().asLongText());
        CameraTdTcpServer.getInstance().setChannel(channel);
        synchronized (clientChanelArray) {
            clientChanelArray.add(clientMode);
        }
    }

    @Override
    public void onChannelDisConnect(Channel channel) {
        try {
            // The connector is told first, then the first list entry whose id matches this channel
            // is removed; any exception is logged and swallowed.
            CameraUpnpConnector.getInstance().disconnectByServer();
            synchronized (clientChanelArray) {
                for (int i = 0; i < clientChanelArray.size(); i++) {
                    TdClientChanel clientMode = clientChanelArray.get(i);
                    if (clientMode.getChannelId().equals(channel.id().asLongText())) {
                        clientChanelArray.remove(clientMode);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param bytes 目标byte数组
     * @param start 起始位置
     * @return int
     */
    private static int bytesToInt(byte[] bytes, int start) {
        return (bytes[start] & 0xFF)
                | ((bytes[start + 1] & 0xFF) << 8)
                | ((bytes[start + 2] & 0xFF) << 16)
                | ((bytes[start + 3] & 0xFF) << 24);
    }

    /**
     * Inverse of bytesToInt: 258 becomes {0x02, 0x01, 0x00, 0x00}, lowest byte first.
     */
    private static byte[] intToBytes(int value) {
        byte[] src = new byte[4];
        src[3] = (byte) ((value >> 24) & 0xFF);
        src[2] = (byte) ((value >> 16) & 0xFF);
        src[1] = (byte) ((value >> 8) & 0xFF);
        src[0] = (byte) (value & 0xFF);
        return src;
    }

    @Override
    public void onMessageResponseServer(byte[] data, String address) {
        // A four-byte packet is taken as the fdnum handshake only while the connector expects it;
        // every other payload goes to the listener.
        if (CameraUpnpConnector.getInstance().isIsFdnumPacket() && data.length == 4) {
            boolean isUseUpnp = false;
            // Example: with a stored fdnum of 5, the packet {5,0,0,0} decodes to 5, so UPnP is
            // used and {1,0,0,0} is sent back.
            if (UserPref.getFdnum() == bytesToInt(data, 0))
                isUseUpnp = true;
            // Values above 1 are a peer's fdnum and need an answer; values of 0 or 1 are that
            // answer, so the flag is read directly and nothing is sent.
            if (bytesToInt(data, 0) > 1) {
                CameraUpnpConnector.getInstance().setIsUseUpnp(isUseUpnp);
                try {
                    sendMsg(intToBytes(isUseUpnp ? 1 : 0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                CameraUpnpConnector.getInstance().setIsUseUpnp(1 == bytesToInt(data, 0));
            }
            // Cleared in both branches, so only the first four-byte packet is treated as the
            // handshake.
            CameraUpnpConnector.getInstance().setIsFdnumPacket(false);
        } else {
            mTdControlListener.onMessageResponse(data, 65502);
        }
    }


    public void sendMsg(ByteBuffer buffer) {
        // Copies the remaining bytes, which moves the buffer's position to its limit; the result
        // of the send is only logged.
        byte[] data = new byte[buffer.remaining()];
        buffer.get(data);
        mTcpClient.sendMessage(data, new MessageStateListener() {
            @Override
            public void isSendSuccess(boolean isSendSuccess) {
                if (isSendSuccess) {
                    LogX.infoWithTag(TAG, "remote==sendMsg successful");
                } else {
                    LogX.infoWithTag(TAG, "remote==sendMsg error");
                }
            }
        });
    }

    /**
     * Goes through the server channel rather than the client, and drops the data without notice
     * when the server is not running.
     */
    public void sendMsg(byte[] data) {
        if (CameraTdTcpServer.getInstance().isRunning()) {
            CameraTdTcpServer.getInstance().sendMessage(data, new ChannelFutureListener() {
                @Override
                public void operationComplete(ChannelFuture future) throws Exception {
                    future.isSuccess();
                }
            });
        }
    }

    @Override
    public void onStartServer(int port) {
        LogX.infoWithTag(TAG, "remote==upnp===onStartServer: " + port);
        // Flag and port are stored before the request is sent, so a later startServer call finds
        // them and can repeat the request.
        setStartUpnpServer(true);
        setLocalServerPort(port);
        doUpnpEvent(port);
    }

    private void doUpnpEvent(int port) {
        // The reply arrives asynchronously in upnpRespHandler.
        ProtoHelper.getInstance().sendAsync(new ReqCameraUpnp(port), upnpRespHandler);
    }

    @Override
    public void onStopServer() {
        // Resetting the port to 0 makes a later startServer call scan for a new port.
        CameraUpnpConnector.getInstance().disconnectByServer();
        setStartUpnpServer(false);
        setLocalServerPort(0);
    }

    //*****************************************client***************************************

    @Override
    public void onClientStatusConnectChanged(int state, int index) {
        if (nIndex != index)
            return;
        if (ConnectState.CONNECT_STATE_SUCCESS == state) {
            // The first message after a successful connect is the fdnum handshake that
            // onMessageResponseServer on the other side expects.
            sendMsg(ByteBuffer.wrap(intToBytes(serverFdnum_)));
        } else {

            LogX.infoWithTag(TAG, "remote==upnp==onClientStatusConnectChanged: -1");
        }
    }

    @Override
    public void onMessageResponseClient(byte[] data, int index) {
        if (nIndex != index)
            return;
        mTdControlListener.onMessageResponse(data, 65502);
    }


    /**
     * Throws for a null array or a length of 0 or less; System.arraycopy throws when offset plus
     * length runs past the end.
     */
    public byte[] readBytes(byte[] data, int offset, int length) throws Exception {
        Objects.requireNonNull(data, "bytes is null");
        if (length <= 0)
            throw new IndexOutOfBoundsException("read len <= 0");
        byte[] bytes = new byte[length];
        System.arraycopy(data, offset, bytes, 0, length);
        return bytes;
    }

    /**
     * 从指定offset位置开始读取四位 转化为int类型
     */
    public int readInt(byte[] data, int offset)  {
        int res = 0;
        try {
            byte[] bytes = readBytes(data, offset, 4);
            for (int i = 0; i < 4; i++) {
                // Reads big-endian, unlike bytesToInt: {0x00, 0x00, 0x01, 0x02} gives 258.
                res |= (bytes[i] & 0xff) << ((4 - i - 1) * 8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure returns -1, which is also the result for four 0xFF bytes.
            return -1;
        }
        return res;
    }

    private static void handleReadBytes(byte[] tempData) {
        // The first byte selects the handler type and the rest is passed on as the payload, so the
        // array must hold at least one byte.
        byte type = tempData[0];
        byte[] data = new byte[tempData.length - 1];
        System.arraycopy(tempData, 1, data, 0, tempData.length - 1);
        ResponseManager.getInstance().handleControlResp(type, data);
    }

    public boolean isStartUpnpServer() {
        return startUpnpServer_;
    }

    public void setStartUpnpServer(boolean isStartUpnpServer) {
        this.startUpnpServer_ = isStartUpnpServer;
    }

    public void startServer() {
        // Once started, only the UPnP request is repeated with the saved port; no second server is
        // opened.
        if (isStartUpnpServer()) {
            int port = getLocalServerPort();
            LogX.infoWithTag(TAG, "remote==upnp===already started: " + port);
            if (port > 0) {
                doUpnpEvent(port);
            }
            return;
        }
        int nport = 0;
        // Tries ports 10000 to 14999 in order and takes the first one nothing answers on; if all
        // are taken, it returns without starting anything.
        for (int i = 10000; i < 15000; i++) {
            if (!isLocalPortUsing(i)) {
                nport = i;
                break;
            }
        }
        if (nport == 0)
            return;
        LogX.infoWithTag(TAG, "remote==upnp===startServer: " + nport);
        CameraTdTcpServer tdTcpServer = CameraTdTcpServer.getInstance();
        // Skips the start when the server is already running, so the listener is not replaced.
        if (!tdTcpServer.isRunning()) {
            tdTcpServer.setListener(this);
            tdTcpServer.startInBackground(nport);
        }
    }

    private final ICameraClientResp upnpRespHandler = new ICameraClientResp() {
        @Override
        public void onResp(CameraClientRes res) {
            ByteBuffer buf = ByteBuffer.wrap(res.data);
            //转成int,然后从buf中去掉,剩下的
            buf.getInt();
            byte[] bytes = new byte[res.data.length - 4];
            buf.get(bytes);
            // decrypt data
            byte[] decrypt = MySodiumUtil.decrypt(bytes, CameraClientConnector.getInstance().getKey());

            // parse proto bean
            Session.CamHostToClient protoResult = null;
            try {
                protoResult = Session.CamHostToClient.parseFrom(decrypt);
                if (null == protoResult) {
                    throw new InvalidProtocolBufferException("result is null");
                }
            } catch (InvalidProtocolBufferException e) {
                return;
            }

            // 处理返回结果
            if (protoResult.hasUpnpEvent()) {
                Session.UpnpEvent result = protoResult.getUpnpEvent();
                CameraUpnpConnector.getInstance().setUpnpIp(result.getUpnpIp());
                CameraUpnpConnector.getInstance().setUpnpPort(result.getUpnpPort());
                LogX.infoWithTag(TAG, "remote==upnp===onStartServer: hasUpnpEvent");
                CameraUpnpConnector.getInstance().setServerFdnum(result.getFdnum());
                CameraUpnpConnector.getInstance().setLocalIP(result.getLocalIp());
                CameraUpnpConnector.getInstance().setLocalPort(result.getLocalPort());
                CameraUpnpConnector.getInstance().setLocalMask(result.getLocalMask());

                // Copies each local address and mask into a new list before passing it on.
                List<Session.LocalAddr_Mask> localAddr_masks = new ArrayList<>();
                int size = result.getLocalAddrsCount();
                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        Session.LocalAddr_Mask localAddr_mask = result.getLocalAddrs(i);
                        localAddr_masks.add(localAddr_mask);
                    }
                }
                CameraUpnpConnector.getInstance().setMlocalAddrMaskList(localAddr_masks);
                // Runs only after every field above is set, because the connector connects using
                // the stored addresses.
                CameraUpnpConnector.getInstance().connectUpnpClient();
            }

        }

        @Override
        public byte getType() {
            // The response type this handler is registered for.
            return 0x79;
        }
    };
}
