/*
 * Sets up the UPnP path for file transfer on two sides: a local TCP server that a peer dials into,
 * and a TCP client that dials a peer's advertised address. startServer picks a free loopback port
 * in 10000–14999 and starts the shared server with this object as its listener. onStartServer then
 * queues a ReqFiletransUpnp carrying that port on FileTransClientConnection. UPnP event data is
 * copied into FileTransUpnpConnector, which is then asked to connect. Both sides first exchange a
 * 4-byte little-endian fdnum to agree on whether UPnP is used, then pass every other message to
 * the TdControlListener under index 65502.
 */
package com.valdeto.desktop.common_module.core;

import com.google.protobuf.InvalidProtocolBufferException;
import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.core.connector.FileTransControlConnector;
import com.valdeto.desktop.common_module.core.connector.FileTransUpnpConnector;
import com.valdeto.desktop.common_module.core.filetrans_manager.FileTransClientConnection;
import com.valdeto.desktop.common_module.core.protobean.ReqFiletransUpnp;
import com.valdeto.desktop.common_module.net.TdControlListener;
import com.valdeto.desktop.common_module.net.response.ControlRes;
import com.valdeto.desktop.common_module.net.response.IControlResp;
import com.valdeto.desktop.common_module.net.tdclient.ConnectState;
import com.valdeto.desktop.common_module.net.tdclient.MessageStateListener;
import com.valdeto.desktop.common_module.net.tdclient.TdTcpClient;
import com.valdeto.desktop.common_module.net.tdclient.TdTcpClientListener;
import com.valdeto.desktop.common_module.net.tdserver.FileTransTdTcpServer;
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

/**
 * Single instance obtained through getInstance; it is the listener for both the
 * FileTransTdTcpServer singleton and the one TdTcpClient it creates, so server and client state
 * live in the same object.
 */
public class FileTransTdUpnpControl implements TdServerListener<byte[]>, TdTcpClientListener<byte[]> {

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built object.
     */
    private static volatile FileTransTdUpnpControl instance;
    private static String TAG = "File Transport FileTransTdUpnpControl";
    private TdControlListener mTdControlListener;
    private boolean startUpnpServer_;
    /**
     * Channels accepted by the server; every access synchronizes on the list itself.
     */
    private List<TdClientChanel> clientChanelArray = new ArrayList<>();
    private TdTcpClient mTcpClient;
    /**
     * Index given to the client. Status callbacks with a different index mark the client
     * disconnected, and message callbacks with a different index are ignored.
     */
    private int nIndex = 65502;//65503 for P2P
    /**
     * Peer fdnum passed to createClient and sent as the first 4 bytes once the client connects.
     */
    private int serverFdnum_ = 0;
    private int nLocalServerPort_ = 0;

    private boolean isConnected = false;

    private static int RESULT_CODE_SUCCESS = 1;

    private Thread mServerThread;
    private Thread mClientThread;

    /**
     * Handles control responses of type 0x79. It skips a 4-byte prefix, decrypts the rest with the
     * key held by FileTransControlConnector and parses it as Session.HostToClient. Unparsable data
     * is dropped silently, and a result without an UpnpEvent does nothing. The data must hold at
     * least 4 bytes for the array size to be valid.
     */
    private final IControlResp upnpRespHandler = new IControlResp() {

        @Override
        public byte getType() {
            return 0x79;
        }

        @Override
        public void onResp(ControlRes res) {
            ByteBuffer packet = ByteBuffer.wrap(res.data);
            packet.getInt();
            byte[] remaining = new byte[res.data.length - 4];
            packet.get(remaining);

            String key = FileTransControlConnector.getInstance().getKey();
            byte[] decryptData = MySodiumUtil.decrypt(remaining, key);

            Session.HostToClient result = null;
            try {
                result = Session.HostToClient.parseFrom(decryptData);
                if (result == null) {
                    throw new InvalidProtocolBufferException("result is null");
                }
            } catch (InvalidProtocolBufferException e) {
                return;
            }

            LogX.i(TAG, "todesk==upnp===onStartServer: if has hasUpnpEvent");
            if (result.hasUpnpEvent()) {
                Session.UpnpEvent upnpEvent = result.getUpnpEvent();
                FileTransUpnpConnector.getInstance().setUpnpIp(upnpEvent.getUpnpIp());
                FileTransUpnpConnector.getInstance().setUpnpPort(upnpEvent.getUpnpPort());
                LogX.i(TAG, "todesk==upnp===onStartServer: hasUpnpEvent");

                FileTransUpnpConnector.getInstance().setServerFdnum(upnpEvent.getFdnum());
                FileTransUpnpConnector.getInstance().setLocalIP(upnpEvent.getLocalIp());
                FileTransUpnpConnector.getInstance().setLocalPort(upnpEvent.getLocalPort());
                FileTransUpnpConnector.getInstance().setLocalMask(upnpEvent.getLocalMask());
                // The repeated local address list is copied entry by entry; an empty list is
                // stored as an empty ArrayList, not null.
                List<Session.LocalAddr_Mask> mlocalAddrMask = new ArrayList<>();
                if (upnpEvent.getLocalAddrsCount() > 0) {
                    for (int i = 0; i < upnpEvent.getLocalAddrsCount(); i++) {
                        mlocalAddrMask.add(upnpEvent.getLocalAddrs(i));
                    }
                }

                FileTransUpnpConnector.getInstance().setMlocalAddrMaskList(mlocalAddrMask);
                // Called last, so every field above is already stored when the connector starts
                // connecting.
                FileTransUpnpConnector.getInstance().connectUpnpClient();

            }
        }
    };

    private FileTransTdUpnpControl() {

    }

    public static FileTransTdUpnpControl getInstance() {
        if (instance == null) {
            synchronized (FileTransTdUpnpControl.class) {
                if (instance == null) {
                    instance = new FileTransTdUpnpControl();
                }
            }
        }
        return instance;
    }


    /**
     * Little-endian, lowest byte first: 258 (0x00000102) gives {0x02, 0x01, 0x00, 0x00}.
     * bytesToInt reverses it; readInt uses the opposite byte order.
     */
    private static byte[] intToBytes(int value) {
        byte[] src = new byte[4];
        src[3] = (byte) ((value >> 24) & 0xFF);
        src[2] = (byte) ((value >> 16) & 0xFF);
        src[1] = (byte) ((value >> 8) & 0xFF);
        src[0] = (byte) (value & 0xFF);
        return src;
    }

    /**
     * Reads 4 bytes from offset as a little-endian int, so {0x02, 0x01, 0x00, 0x00} gives 258.
     * Each byte is masked with 0xFF to stop sign extension from setting higher bits, and offset +
     * 3 must lie within the array.
     */
    private static int bytesToInt(byte[] bytes, int offset) {
        int value = 0x00;
        value |= (bytes[offset] & 0xFF);//这里保证第一个字节的数据完全转换为int 且位置是最低8位 0x...............FF
        value |= ((bytes[offset + 1] & 0xFF) << 8);//0x..........FF..
        value |= ((bytes[offset + 2] & 0xFF) << 16);
        value |= ((bytes[offset + 3] & 0xFF) << 24);
        return value;
    }

    /**
     * Splits a frame into its leading type byte and the payload after it and hands both to
     * FileTransClientConnection; the array must hold at least one byte.
     */
    private static void handleReadBytes(byte[] readBytes) {
        byte type = readBytes[0];
        byte[] dst = new byte[readBytes.length - 1];
        System.arraycopy(readBytes, 1, dst, 0, readBytes.length - 1);
        LogX.i(TAG, "upnp handleReadBytes type " + (int) type);
        FileTransClientConnection.getInstance().handleForwardResp(type, dst);
    }

    /**
     * Drains the buffer from its position to its limit, so the caller's ByteBuffer has nothing
     * remaining afterwards. Sends through the client made by createClient, which must have run
     * first; the outcome is only logged.
     */
    public void sendMsg(ByteBuffer msg) {
        byte[] packet = new byte[msg.remaining()];
        msg.get(packet);
        mTcpClient.sendMessage(packet, new MessageStateListener() {
            @Override
            public void isSendSuccess(boolean bSuccess) {
                if (bSuccess) {
                    LogX.i(TAG, "todesk==sendMsg successful");
                } else {
                    LogX.i(TAG, "todesk==sendMsg error");
                }
            }
        });
    }

    /**
     * Sends on the server channel and blocks for up to 500 ms waiting for the write to finish.
     * Returns false when the server is not running, the write fails or it has not finished in
     * time. An interrupt ends the wait early and returns whatever sended holds at that moment.
     */
    public boolean sendMsg(byte[] msg) {
        boolean[] sended = {false};
        if (FileTransTdTcpServer.getInstance().isRunning()) {
            Object sendMsgSync = new Object();
            // checked is set under the same lock, so a write that completes before the caller
            // starts waiting is seen and no notify is missed.
            boolean[] checked = {false};
            FileTransTdTcpServer.getInstance().sendMessage(msg, new ChannelFutureListener() {
                @Override
                public void operationComplete(ChannelFuture future) throws Exception {
                    if (future.isSuccess()) {
                        sended[0] = true;
                    }
                    synchronized (sendMsgSync) {
                        checked[0] = true;
                        sendMsgSync.notifyAll();
                    }
                }
            });
            // wait briefly for the send result
            synchronized (sendMsgSync) {
                if (!checked[0]) {
                    try {
                        LogX.i(TAG, "sendMsg call wait sendMsgSync");
                        sendMsgSync.wait(500L);
                    } catch (InterruptedException e) {
                    }
                }
            }
        }
        LogX.i(TAG, "sendMsg return " + sended[0]);
        return sended[0];
    }

    /**
     * A port counts as in use when a TCP connection to it succeeds, meaning something is
     * listening; a refused or failed connect gives false. Host lookup errors propagate to the
     * caller.
     */
    private boolean isPortUsing(String host, int port) throws UnknownHostException {
        boolean flag = false;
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
     * Builds a length-prefixed client for the peer's address with up to 5 retries, registers this
     * object for its callbacks and starts connecting in the background. fdnum is kept for the
     * handshake sent on connect.
     */
    public void createClient(String ip, int port, int fdnum) {
        serverFdnum_ = fdnum;
        TdTcpClient.Builder builder = new TdTcpClient.Builder()
                .host(ip)
                .port(port)
                .retryLimit(5)
                .index(nIndex)
                .lengthFieldEnabled(true);

        mTcpClient = builder.build();
        mTcpClient.setListener(this);
        connect();
    }

    /**
     * Skips the connect call when the client already reports a connection.
     */
    private void connect() {

        if (!mTcpClient.isConnected()) {
            mTcpClient.connectInBackground();
        }
    }

    /**
     * Shuts the client down and clears it, connected or not.
     */
    public void disconnectClient() {
        if (mTcpClient != null) {
            mTcpClient.shutdown();
            mTcpClient = null;
        }

    }

    public void disconnectServer() {
        FileTransTdTcpServer.getInstance().stopServer();
    }

    /**
     * Does the same copying as upnpRespHandler for an event that is already parsed, then asks
     * FileTransUpnpConnector to connect.
     */
    public void doUpnpRespHandler(Session.UpnpEvent upnpEvent) {
        FileTransUpnpConnector.getInstance().setUpnpIp(upnpEvent.getUpnpIp());
        FileTransUpnpConnector.getInstance().setUpnpPort(upnpEvent.getUpnpPort());
        LogX.i(TAG, "todesk==upnp===onStartServer: hasUpnpEvent");

        FileTransUpnpConnector.getInstance().setServerFdnum(upnpEvent.getFdnum());
        FileTransUpnpConnector.getInstance().setLocalIP(upnpEvent.getLocalIp());
        FileTransUpnpConnector.getInstance().setLocalPort(upnpEvent.getLocalPort());
        FileTransUpnpConnector.getInstance().setLocalMask(upnpEvent.getLocalMask());
        List<Session.LocalAddr_Mask> mlocalAddrMask = new ArrayList<>();
        if (upnpEvent.getLocalAddrsCount() > 0) {
            for (int i = 0; i < upnpEvent.getLocalAddrsCount(); i++) {
                mlocalAddrMask.add(upnpEvent.getLocalAddrs(i));
            }
        }

        FileTransUpnpConnector.getInstance().setMlocalAddrMaskList(mlocalAddrMask);
        FileTransUpnpConnector.getInstance().connectUpnpClient();

    }

    public int getLocalServerPort() {
        return nLocalServerPort_;
    }

    public TdControlListener getTdzControlListener() {
        return this.mTdControlListener;
    }

    public boolean isConnected() {
        return isConnected;
    }

    /**
     * Any exception, such as a failed lookup of the loopback address, counts as in use, so
     * startServer moves on to the next port.
     */
    public boolean isLocalPortUsing(int myMinMServerPort) {
        boolean result = false;
        try {
            result = isPortUsing("127.0.0.1", myMinMServerPort);
        } catch (Exception e) {
            e.printStackTrace();
            result = true;
        }
        return result;
    }

    public boolean isStartUpnpServer() {
        return startUpnpServer_;
    }

    @Override
    public void onChannelConnect(Channel channel) {
        // The remote address string becomes the stored id, and the channel is also handed to the
        // server through setChannel.
        String channelId = channel.remoteAddress().toString();
        TdClientChanel tdClientChanel = new TdClientChanel(channelId, channel, channel.id().asLongText());
        FileTransTdTcpServer.getInstance().setChannel(channel);
        synchronized (clientChanelArray) {
            clientChanelArray.add(tdClientChanel);
        }
    }

    @Override
    public void onChannelDisConnect(Channel channel) {
        try {
            // The UPnP connector is told to disconnect before the list is searched, so this
            // happens even when no entry matches.
            FileTransUpnpConnector.getInstance().disconnectByServer();
            synchronized (clientChanelArray) {
                for (int i = 0; i < clientChanelArray.size(); i++) {
                    TdClientChanel tdClient = clientChanelArray.get(i);
                    // The entry is found by comparing getChannelId() with channel.id().asLongText(), but
                    // onChannelConnect stores the remote address as the id and asLongText() in a separate argument.
                    // Check which constructor field getChannelId() returns before changing either
                    // side.
                    if (tdClient.getChannelId().equals(channel.id().asLongText())) {
                        // Returning right after the removal keeps the loop from continuing over a
                        // list whose indexes have shifted.
                        clientChanelArray.remove(tdClient);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClientStatusConnectChanged(int state, int index) {
        // Callbacks for another index clear isConnected instead of being handled.
        if (nIndex != index) {
            isConnected = false;
            return;
        }

        if (ConnectState.CONNECT_STATE_SUCCESS == state) {
            LogX.i(TAG, " todesk==upnp==onClientStatusConnectChanged: 1");
            isConnected = true;
            // The first message after connecting is the peer fdnum as 4 little-endian bytes; the
            // server side answers it in onMessageResponseServer.
            sendMsg(ByteBuffer.wrap(intToBytes(serverFdnum_)));// for upnp
        } else {
            isConnected = false;
            LogX.i(TAG, "todesk==upnp==onClientStatusConnectChanged: -1");
        }
    }

    @Override
    public void onMessageResponseClient(byte[] msg, int index) {
        // Only messages for this client's index are forwarded; the listener must be set before
        // data arrives.
        if (nIndex == index) {
            mTdControlListener.onMessageResponse(msg, 65502);
        }
    }

    @Override
    public void onMessageResponseServer(byte[] msg, String channelId) {

        // a 4-byte packet carries the peer's fdnum
        if (FileTransUpnpConnector.getInstance().isIsFdnumPacket() && msg.length == 4) {
            int localFdnum = UserPref.getFdnum();
            int controldFdnum = bytesToInt(msg, 0);
            // A value above 1 is a peer fdnum: UPnP is used only when it equals the locally stored
            // fdnum, and the answer 1 or 0 is sent back over the server channel. Any value of 1 or
            // less is taken as the peer's answer. Example: local fdnum 7 and received {7, 0, 0, 0}
            // give 7 > 1 and a match, so UPnP is enabled and {1, 0, 0, 0} is sent.
            boolean UseUpnp = localFdnum == controldFdnum;
            if (bytesToInt(msg, 0) > 1) {
                FileTransUpnpConnector.getInstance().setIsUseUpnp(UseUpnp);
                int control_fdnum = UseUpnp ? 1 : 0;
                try {
                    sendMsg(intToBytes(control_fdnum));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                FileTransUpnpConnector.getInstance().setIsUseUpnp(1 == bytesToInt(msg, 0));
            }
            FileTransUpnpConnector.getInstance().setIsFdnumPacket(false);
            return;
        }
        mTdControlListener.onMessageResponse(msg, 65502);
    }

    @Override
    public void onStartServer(int serverPort) {
        LogX.i(TAG, "todesk==upnp===onStartServer: " + serverPort);
        setStartUpnpServer(true);
        setLocalServerPort(serverPort);
        doUpnpEvent(serverPort);
    }

    /**
     * Serializes a ReqFiletransUpnp for the port and queues it on FileTransClientConnection as a
     * Type_Forward65 packet.
     */
    private void doUpnpEvent(int serverPort) {
        ReqFiletransUpnp p2pReqUpnp = new ReqFiletransUpnp(serverPort);
        LogX.i(TAG, "upnp doUpnpEvent " + serverPort);
        ByteBuffer byteBuffer = p2pReqUpnp.getByteBuffer(p2pReqUpnp);
        int remaining = byteBuffer.remaining();
        byte[] packet = new byte[remaining];
        byteBuffer.get(packet, 0, remaining);
        FileTransClientConnection.getInstance().putSendDataToQueue(packet, ForwardType.Type_Forward65, 2, false);
    }

    @Override
    public void onStopServer() {
        FileTransUpnpConnector.getInstance().disconnectByServer();
        setStartUpnpServer(false);
        setLocalServerPort(0);
    }

    /**
     * 读取byte数组
     */
    public byte[] readBytes(byte[] bytes, int offset, int len) throws Exception {
        // Copies len bytes from offset. A non-positive len throws here, and a range past the array
        // end makes arraycopy throw.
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
        // Big-endian, unlike bytesToInt: {0x00, 0x00, 0x01, 0x02} gives 258. Any failure,
        // including too few bytes, returns -1, which is also what the bytes FF FF FF FF decode to.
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

    public void setLocalServerPort(int nPort) {
        nLocalServerPort_ = nPort;
    }

    public void setStartUpnpServer(boolean bStart) {
        startUpnpServer_ = bStart;
    }

    public void setTdControlListener(TdControlListener listener) {
        mTdControlListener = listener;
    }

    public void startServer() {
        if (isStartUpnpServer()) {
            int port = getLocalServerPort();
            LogX.i(TAG, "todesk==upnp===already started: " + port);
            if (port > 0) {
                doUpnpEvent(port);
            }
            return;
        }
        // 找一个不占用的端口（Mserver）
        int myMinMServerPort = 0;
        for (int iPort = 10000; iPort < 15000; iPort++) {
            if (isLocalPortUsing(iPort)) {
                continue;
            }
            myMinMServerPort = iPort;
            break;
        }

        if (myMinMServerPort == 0) {
            return;
        }
        LogX.i(TAG, "todesk==upnp===startServer: " + myMinMServerPort);
        FileTransTdTcpServer tdServer = FileTransTdTcpServer.getInstance();
        // A server that is already running keeps its current listener and port.
        if (!tdServer.isRunning()) {
            tdServer.setListener(FileTransTdUpnpControl.this);
            tdServer.startInBackground(myMinMServerPort);
        }
    }

}
