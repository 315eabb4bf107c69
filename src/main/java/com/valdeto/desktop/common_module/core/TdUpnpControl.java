/*
 * Sets up a direct TCP path beside the main control link, acting both as a local server and as a
 * client. startServer probes local ports 10000–14999 and starts TdTcpServer on the first free one.
 * onStartServer then sends a ReqUpnp request, and its decrypted reply stores the UPnP and local
 * addresses in UpnpConnector before it connects. A client built by createClient announces
 * serverFdnum_ once connected, and the server side answers a 4-byte fdnum packet with 1 or 0 to
 * settle whether UPnP is used. Other payloads from either side go to mTdControlListener under id
 * 65502, and the reply handler records ping round-trip times in GlobalStat.
 */
package com.valdeto.desktop.common_module.core;

import com.google.protobuf.InvalidProtocolBufferException;
import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.core.connector.ControlConnector;
import com.valdeto.desktop.common_module.core.connector.UpnpConnector;
import com.valdeto.desktop.common_module.core.protobean.ReqUpnp;
import com.valdeto.desktop.common_module.net.GlobalStat;
import com.valdeto.desktop.common_module.net.TdControlListener;
import com.valdeto.desktop.common_module.net.request.ProtoHelper;
import com.valdeto.desktop.common_module.net.response.ControlRes;
import com.valdeto.desktop.common_module.net.response.IControlResp;
import com.valdeto.desktop.common_module.net.response.ResponseManager;
import com.valdeto.desktop.common_module.net.tdclient.ConnectState;
import com.valdeto.desktop.common_module.net.tdclient.MessageStateListener;
import com.valdeto.desktop.common_module.net.tdclient.TdTcpClient;
import com.valdeto.desktop.common_module.net.tdclient.TdTcpClientListener;
import com.valdeto.desktop.common_module.net.tdserver.TdClientChanel;
import com.valdeto.desktop.common_module.net.tdserver.TdServerListener;
import com.valdeto.desktop.common_module.net.tdserver.TdTcpServer;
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

public class TdUpnpControl implements TdServerListener<byte[]>, TdTcpClientListener<byte[]> {
    private static volatile TdUpnpControl instance = null;
    /**
     * Index given to the TCP client; client callbacks carrying any other index are ignored, and
     * 65502 is also the id passed with every payload forwarded to mTdControlListener.
     */
    private int nIndex = 65502;
    private String TAG = "TdUpnpControl";
    private TdTcpClient mTcpClient;
    private TdControlListener mTdControlListener;
    /**
     * Channels accepted by the server, one entry per connection, keyed by the channel's long id;
     * every access locks on the list itself.
     */
    private List<TdClientChanel> clientChanelArray = new ArrayList<>();
    private Thread mClientThread;
    /**
     * fdnum sent over the client as soon as it connects; set by createClient.
     */
    private int serverFdnum_ = 0;
    private Thread mServerThread;
    /**
     * Set by onStartServer and cleared by onStopServer; startServer reads it to avoid starting a
     * second server, and a port of 0 means none is running.
     */
    private boolean startUpnpServer_ = false;
    private int nLocalServerPort_ = 0;
    /**
     * Value exchanged in fdnum packets meaning UPnP is agreed; 0 means it is not.
     */
    private static int RESULT_CODE_SUCCESS = 1;

    /**
     * Double-checked lazy init; the field is volatile, so the unlocked first check never sees a
     * partly built instance.
     */
    public static TdUpnpControl getInstance() {
        if (instance == null) {
            synchronized (TdUpnpControl.class) {
                if (instance == null) {
                    instance = new TdUpnpControl();
                }
            }
        }
        return instance;
    }

    private TdUpnpControl() {
    }


    /**
     * 返回n个字节的byte数组
     * readBytes.
     *
     * @param bytes  该字节数组中的字节将被读取
     * @param off    数组中数据起始偏移量
     * @param length 待读取的字节数
     * @return the byte[] 返回n个字节的数组
     */
    public byte[] readBytes(byte[] bytes, int off, int length) throws Exception {
        Objects.requireNonNull(bytes, "bytes is null");
        // Copies length bytes from off into a new array; a length of zero or less throws
        // IndexOutOfBoundsException, and a range past the end of bytes makes arraycopy throw.
        if (length <= 0) {
            throw new IndexOutOfBoundsException("read len <= 0");
        }
        byte[] ret = new byte[length];
        System.arraycopy(
                bytes,  // src
                off,    // srcPos
                ret,    // dest
                0,      // destPos
                length  // length
        );
        return ret;
    }

    public int readInt(byte[] bytes, int off) {
        try {
            byte[] b = readBytes(bytes, off, 4);
            // Reads four bytes big-endian: 00 00 01 02 gives 1*256 + 2 = 258. Any exception from
            // readBytes is printed and -1 is returned.
            int value = 0;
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


    private static void handleReadBytes(byte[] bytes) {
        // The first byte selects the response type and the rest is passed on as its payload; an
        // empty array throws here.
        int type = (int) bytes[0];
        byte[] oriData = new byte[bytes.length - 1];

        System.arraycopy(bytes,  //src
                1,    //srcPost
                oriData,    // dest
                0,    //destPost
                bytes.length - 1);

        ResponseManager.getInstance().handleControlResp((byte) type, oriData);
    }

    private static int bytesToInt(byte[] src, int offset) {
        // Little-endian, unlike readInt: bytes 02 01 00 00 give 0x0102 = 258. Four bytes must
        // exist from offset.
        return (src[offset] & 0xff)
                | ((src[offset + 1] & 0xff) << 8)
                | ((src[offset + 2] & 0xff) << 16)
                | ((src[offset + 3] & 0xff) << 24);
    }

    private boolean isPortUsing(String host,int port) throws UnknownHostException {
        boolean flag = false;
        InetAddress theAddress = InetAddress.getByName(host);
        // A port counts as in use only when a TCP connect to it succeeds; a refused or failed
        // connect is printed and leaves false.
        try {
            Socket socket = new Socket(theAddress,port);
            flag = true;
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return flag;
    }

    public boolean isLocalPortUsing(int port) {
        // Defaults to true, so a lookup failure marks the port as in use and startServer skips it.
        boolean flag = true;
        try {
            flag = isPortUsing("127.0.0.1",port);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    private static byte[] intToBytes(int value) {
        // Inverse of bytesToInt: 258 becomes 02 01 00 00, lowest byte first.
        byte[] src = new byte[4];
        src[3] = (byte) ((value >> 24) & 0xFF);
        src[2] = (byte) ((value >> 16) & 0xFF);
        src[1] = (byte) ((value >> 8) & 0xFF);
        src[0] = (byte) (value & 0xFF);
        return src;
    }


    public boolean isStartUpnpServer() {
        return this.startUpnpServer_;
    }


    public void setStartUpnpServer(boolean value) {
        this.startUpnpServer_ = value;
    }

    public void setLocalServerPort(int value) {
        this.nLocalServerPort_ = value;
    }

    public int getLocalServerPort() {
        return this.nLocalServerPort_;
    }

    @Override
    public void onChannelConnect(Channel ctx) {
        String ip = ctx.remoteAddress().toString();
        //改成使用unique id方式
        String unique_id = ctx.id().asLongText();
        // Each accepted channel is recorded in TdTcpServer and listed under the channel's long id,
        // the same key onChannelDisConnect matches on.
        final TdClientChanel item = new TdClientChanel(ip, ctx, unique_id);
        TdTcpServer.getInstance().setChannel(ctx);
        synchronized (clientChanelArray) {
            clientChanelArray.add(item);
        }
    }

    @Override
    public void onChannelDisConnect(Channel ctx) {
        try {
            // Any dropped channel disconnects the UPnP connector before its list entry is removed;
            // exceptions are only printed.
            UpnpConnector.getInstance().disconnectByServer();
            // The scan runs under the same lock as add; only the first entry
            // matching the channel id is removed.
            synchronized (clientChanelArray) {
                for (int i = 0; i < clientChanelArray.size(); i++) {
                    TdClientChanel item = clientChanelArray.get(i);
                    if (item.getUniqueId().equals(ctx.id().asLongText())) {
                        clientChanelArray.remove(item);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessageResponseServer(byte[] data, String channelId) {
        // Only a 4-byte packet arriving while UpnpConnector expects one is treated as an fdnum
        // handshake; everything else is a payload.
        if (UpnpConnector.getInstance().isIsFdnumPacket() && data.length == 4) {
            boolean usefdnum = false;
            if (UserPref.getFdnum() == bytesToInt(data, 0)) {
                usefdnum = true;
            }
            // A value above 1 is the peer's fdnum: UPnP is used only if it equals UserPref's
            // fdnum, and 1 or 0 is answered back over the server. Otherwise the value is the
            // peer's answer, and only 1 enables UPnP. Example: local fdnum 7, packet 07 00 00 00
            // reads as 7, so UPnP is on and 01 00 00 00 is sent.
            if (bytesToInt(data, 0) > 1) {
                UpnpConnector.getInstance().setIsUseUpnp(usefdnum);
                //发给被控端

                int sendData = RESULT_CODE_SUCCESS;
                try {
                    if (!usefdnum) {
                        //不是同一fdnum 不使用upnp
                        sendData = 0;
                    }
                    sendMsg(intToBytes(sendData));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                UpnpConnector.getInstance().setIsUseUpnp(RESULT_CODE_SUCCESS == bytesToInt(data, 0));
            }
            // Cleared after one handshake packet, so later 4-byte payloads go to the listener.
            UpnpConnector.getInstance().setIsFdnumPacket(false);
        } else {
            // Throws NullPointerException if setTdControlListener was never called.
            mTdControlListener.onMessageResponse(data, 65502);
        }
    }

    @Override
    public void onClientStatusConnectChanged(int status, int index) {
        if (nIndex != index) return;

        // On connect the client announces serverFdnum_ over its own connection.
        if (ConnectState.CONNECT_STATE_SUCCESS == status) {
            //socket连接成功，通知对方已连接成功
            sendMsg(ByteBuffer.wrap(intToBytes(serverFdnum_)));
        } else {
            LogX.infoWithTag(TAG, "todesk==upnp==onClientStatusConnectChanged: -1");
        }
    }

    @Override
    public void onMessageResponseClient(byte[] data, int index) {
        // Only payloads from this class's own client are forwarded.
        if (nIndex == index) {
            mTdControlListener.onMessageResponse(data, 65502);
        }
    }

    /**
     * Handles the reply to ReqUpnp; passed with it to sendAsync and reporting type 121.
     */
    private final IControlResp upnpRespHandler = new IControlResp() {
        @Override
        public byte getType() {
            return 121;
        }

        @Override
        public void onResp(ControlRes res) {
            // The first four bytes are read and dropped; the rest is decrypted with
            // ControlConnector's key. Data shorter than four bytes throws
            // BufferUnderflowException, which the catch below does not take.
            ByteBuffer lenBuf = ByteBuffer.wrap(res.data);
            lenBuf.getInt();

            byte[] protoData = new byte[res.data.length - 4];
            lenBuf.get(protoData);

            byte[] originData = MySodiumUtil.decrypt(protoData, ControlConnector.getInstance().getKey());

            try {
                // A parse failure is caught below and ignored, so a bad reply changes nothing.
                Session.HostToClient pb = Session.HostToClient.parseFrom(originData);
                if (pb != null) {
                    if (pb.hasUpnpEvent()) {
                        Session.UpnpEvent upnpEvent = pb.getUpnpEvent();


                        // Every field of the event is stored in UpnpConnector before
                        // connectUpnpClient, which is called last.
                        UpnpConnector.getInstance().setUpnpIp(upnpEvent.getUpnpIp());
                        UpnpConnector.getInstance().setUpnpPort(upnpEvent.getUpnpPort());
                        LogX.infoWithTag(TdUpnpControl.this.TAG, "todesk==upnp===onStartServer: hasUpnpEvent");

                        UpnpConnector.getInstance().setServerFdnum(upnpEvent.getFdnum());
                        UpnpConnector.getInstance().setLocalIP(upnpEvent.getLocalIp());
                        UpnpConnector.getInstance().setLocalPort(upnpEvent.getLocalPort());
                        UpnpConnector.getInstance().setLocalMask(upnpEvent.getLocalMask());


                        // Copies every local address and mask entry; an event with none stores an
                        // empty list.
                        List<Session.LocalAddr_Mask> localAddrs = new ArrayList<>();
                        if (upnpEvent.getLocalAddrsCount() > 0) {
                            for (int i = 0; i < upnpEvent.getLocalAddrsCount(); i++) {
                                localAddrs.add(upnpEvent.getLocalAddrs(i));
                            }
                        }
                        UpnpConnector.getInstance().setMlocalAddrMaskList(localAddrs);
                        UpnpConnector.getInstance().connectUpnpClient();
                    }

                    if (pb.hasTcppingevent()) {
                        String id = pb.getTcppingevent().getId();

                        // Ids 65501 and 65502 count as TCP pings; the round trip is now minus
                        // timeex, so timeex taken 1000 ms ago gives 1000. The heartbeat is always
                        // set, but only a positive time is added to the remote width sum and the
                        // frame timestamp list.
                        if (id.equals(String.valueOf(65501)) || id.equals(String.valueOf(65502))) {
                            long timeex = pb.getTcppingevent().getTimeex();
                            long currentTS = System.currentTimeMillis();
                            long responseTS = currentTS - timeex;
                            GlobalStat.instance.setHeartbeatTime(responseTS);
                            if (responseTS > 0) {
                                GlobalStat.instance.setRemoteWidth(GlobalStat.instance.getRemoteWidth() + responseTS);
                                GlobalStat.instance.getFrameTimestamps().add(responseTS);
                            }
                        }
                    }
                    if (pb.hasUdppingevent()) {
                        String id = pb.getUdppingevent().getId();
                        // Same as the TCP case, for the single UDP id 65503, the id TransceiverUdx
                        // attaches to its payloads.
                        if (id.equals(String.valueOf(65503))) {
                            long timeex = pb.getUdppingevent().getTimeex();
                            long currentTS = System.currentTimeMillis();
                            long responseTS = currentTS - timeex;
                            GlobalStat.instance.setHeartbeatTime(responseTS);
                            if (responseTS > 0) {
                                GlobalStat.instance.setRemoteWidth(GlobalStat.instance.getRemoteWidth() + responseTS);
                                GlobalStat.instance.getFrameTimestamps().add(responseTS);
                            }
                        }
                    }
                } else {
                    throw new InvalidProtocolBufferException("result is null");
                }
            } catch (InvalidProtocolBufferException e) {
            }
        }
    };


    private void doUpnpEvent(int localPort) {

        // Sends the local port asynchronously; upnpRespHandler receives the reply.
        ReqUpnp reqUpnp = new ReqUpnp(localPort);
        ProtoHelper.getInstance().sendAsync(reqUpnp, upnpRespHandler);
    }


    @Override
    public void onStartServer(int nPort) {
        LogX.infoWithTag(TAG, "todesk==upnp===onStartServer: " + nPort);

        //启动成功，保存启动状态
        setStartUpnpServer(true);
        setLocalServerPort(nPort);
        // The request goes out after state and port are saved, so a repeated startServer call
        // resends with this port instead of starting another server.
        doUpnpEvent(nPort);
    }

    @Override
    public void onStopServer() {
        // Resets state so the next startServer scans for a port again.
        UpnpConnector.getInstance().disconnectByServer();
        setStartUpnpServer(false);
        setLocalServerPort(0);
    }


    public void startServer() {
        int port = 0;
        // When already started, only the UPnP request is resent with the saved port; a saved port
        // of 0 sends nothing.
        if (isStartUpnpServer()) {
            int nowport = getLocalServerPort();
            LogX.infoWithTag(TAG, "todesk==upnp===already started: " + nowport);
            if (nowport > 0) {
                doUpnpEvent(nowport);
            }
            return;
        }

        // Takes the first port in 10000–14999 that refuses a local connect; each probe is a real
        // connect attempt. If all accept, no server starts and nothing is reported.
        for (int i = 10000; i < 15000; i++) {
            if (false == isLocalPortUsing(i)) {
                port = i;
                break;
            }
        }
        if (port == 0) {
            return;
        }
        LogX.infoWithTag(TAG, "todesk==upnp===startServer: " + port);

        TdTcpServer service = TdTcpServer.getInstance();
        // The listener is set before startAsync so onStartServer and the channel callbacks reach
        // this instance; a running server is left as is.
        if (!service.isRunning()) {
            service.setListener(this);
            service.startAsync(port);
        }
    }

    public void disconnectServer() {
        TdTcpServer.getInstance().shutdown();
    }

    public void disconnectClient() {
        // The client, connected or not, gets shut down and cleared.
        if (mTcpClient != null) {
            mTcpClient.shutdown();
            mTcpClient = null;
        }
    }

    public void createClient(String ip, int port, int fdNum) {
        // Stored before connecting, since the connect callback sends it.
        serverFdnum_ = fdNum;
        int index = nIndex;
        TdTcpClient.Builder builder = new TdTcpClient.Builder();
        // Built with retry limit 5 and the index checked in the client callbacks.
        builder.host(ip).port(port).retryLimit(5).index(index).lengthFieldEnabled(true);

        mTcpClient = builder.build();
        mTcpClient.setListener(this);
        //创建client后连接

        connect();
    }

    private void connect() {
        // Connects in the background only if not already connected; mTcpClient must be set first,
        // as createClient does.
        if (!mTcpClient.isConnected()) {
            mTcpClient.connectInBackground();
        }
    }

    public void setTdControlListener(TdControlListener tdControlListener) {
        mTdControlListener = tdControlListener;
    }

    public void sendMsg(ByteBuffer data) {
        // Copies the remaining bytes, moving data's position to its limit, and sends them over the
        // client; calling before createClient or after disconnectClient throws
        // NullPointerException. The result is only logged.
        byte[] result = new byte[data.remaining()];

        data.get(result);
        mTcpClient.sendMessage(result, new MessageStateListener() {
            @Override
            public void isSendSuccess(boolean isSuccess) {
                if (isSuccess) {
                    LogX.infoWithTag(TAG, "todesk==sendMsg successful");
                } else {
                    LogX.infoWithTag(TAG, "todesk==sendMsg error");
                }
            }
        });
    }

    public void sendMsg(byte[] data) {
        // This overload goes through the server, not the client, and is dropped without notice
        // when the server is not running.
        if (!TdTcpServer.getInstance().isRunning()) {
            return;
        }

        TdTcpServer.getInstance().sendData(data, new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture channelFuture) throws Exception {
                channelFuture.isSuccess();
            }
        });
    }

    public TdControlListener getTdzControlListener() {
        return mTdControlListener;
    }


}
