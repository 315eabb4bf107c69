/*
 * Runs one network probe task: it connects to a probe endpoint over one of two clients chosen by
 * connection_type, sends a list of sized, numbered packets with a delay before each, times the
 * replies, and reports the results through CenterBridge. One shared instance holds the task
 * settings, which are set before connecting. connectClientThreadBody opens the link,
 * onClientStatusConnectChanged marks the task running on status 1, and probeTaskLoop does the
 * sending and reporting. createSendPacket, probeTaskLoop and onMessageResponse share
 * packetResultBeanMap, keyed by the packet id written at byte offset 24, so each reply can be
 * matched to its send time. After one report the connection is torn down and the loop ends.
 */
package com.valdeto.desktop.common_module.core.connector;

import com.valdeto.desktop.common_module.bridge.CenterBridge;
import com.valdeto.desktop.common_module.common.executors.AppExecutor;
import com.valdeto.desktop.common_module.core.TdUdpProbeClient;
import com.valdeto.desktop.common_module.core.protobean.PacketInfoBean;
import com.valdeto.desktop.common_module.core.protobean.PacketResultBean;
import com.valdeto.desktop.common_module.core.protobean.ReqProbeResult;
import com.valdeto.desktop.common_module.net.TdControlListener;
import com.valdeto.desktop.common_module.net.TdProbeClient;
import com.valdeto.desktop.common_module.utils.LogX;

import app.connector.actions.ProbeTaskStopTask;
import app.connector.actions.ProbeTaskStartTask;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registered as the listener of whichever client it creates, so connection status and replies
 * arrive through the two callbacks below.
 */
public class ProbeTaskConnector implements TdControlListener {
    private String TAG = "ProbeTaskConnector";
    /**
     * Created lazily in getInstance with double-checked locking; volatile so other threads see a
     * fully built instance.
     */
    private static volatile ProbeTaskConnector instance;

    private TdUdpProbeClient mTdUdpProbeClient;
    private TdProbeClient mTdProbeClinet;

    /**
     * Sent in every ReqProbeResult; stays "test" unless setTask_id is called.
     */
    private String task_id = "test";
    /**
     * When non-null, its bytes fill the 20-byte tag area of each sent packet and a reply must echo
     * it; when null the tag area is zeros and replies are matched by id only.
     */
    private String task_ticket = null;
    private String probe_ip = null;
    private int probe_port = -1;
    /**
     * -1 means not set; connectClientThreadBody only connects for 0 (TdProbeClient) or 1
     * (TdUdpProbeClient).
     */
    private int connection_type = -1;
    /**
     * Rebuilt from packetResultBeanMap at report time, in the order the ids were sent.
     */
    private List<PacketResultBean> packetResultBeanList = new ArrayList<>();
    /**
     * Set true by the status callback on a successful connect and cleared to end or abort sending,
     * the ack wait and the outer loop; volatile because different threads read and write it.
     */
    private volatile boolean taskRunning = false;
    private List<PacketInfoBean> packetInfoBeanList;
    private long start_probe_time = 0;
    private boolean sendAllTask = false;
    /**
     * Matched replies in the current round, reset before sending; when it equals the packet count
     * the ack wait ends early.
     */
    private volatile int ackCount = 0;

    /**
     * Ids in send order, used to read results out of the map in that order.
     */
    private List<String> packetSentIdLists = new ArrayList<>();
    /**
     * Concurrent because onMessageResponse updates entries while probeTaskLoop adds and reads
     * them.
     */
    private Map<String, PacketResultBean> packetResultBeanMap = new ConcurrentHashMap<>();

    private ProbeTaskConnector() {
    }

    public static ProbeTaskConnector getInstance() {
        if (instance == null) {
            synchronized (ProbeTaskConnector.class) {
                if (instance == null) {
                    instance = new ProbeTaskConnector();
                }
            }
        }
        return instance;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getTask_id() {
        return task_id;
    }

    public void setTask_ticket(String task_ticket) {
        this.task_ticket = task_ticket;
    }


    public String getTask_ticket() {
        return task_ticket;
    }


    public void setProbe_ip(String probe_ip) {
        this.probe_ip = probe_ip;
    }


    public String getProbe_ip() {
        return probe_ip;
    }

    public void setProbe_port(int probe_port) {
        this.probe_port = probe_port;
    }

    public int getProbe_port() {
        return probe_port;
    }

    public void setConnection_type(int connection_type) {
        this.connection_type = connection_type;
    }

    public int getConnection_type() {
        return connection_type;
    }

    public void setPacketInfoBeanList(List<PacketInfoBean> packetInfoBeanList) {
        this.packetInfoBeanList = packetInfoBeanList;
    }

    public boolean isTaskRunning() {
        return taskRunning;
    }

    public Object runConnectClientThread() {
        connectClientThreadBody();
        return null;
    }

    /**
     * 在一个线程内尝试连接有效
     */
    private Object connectClientThreadBody() {
        // Reuses an existing client of the chosen type; any connection_type other than 0 or 1
        // opens nothing.
        if (connection_type == 0) {
            if (mTdProbeClinet == null) {
                mTdProbeClinet = new TdProbeClient();
                mTdProbeClinet.setControlListener(instance);
            }
            mTdProbeClinet.connect(probe_ip, probe_port);
            LogX.d("probe_task", "createClient");
        } else if (connection_type == 1) {
            if (mTdUdpProbeClient == null) {
                mTdUdpProbeClient = new TdUdpProbeClient();
                mTdUdpProbeClient.setTdControlListener(instance);
            }
            mTdUdpProbeClient.connect(probe_ip, probe_port);
        }
        return null;
    }

    public Object runProbeTask() {
        probeTaskLoop();
        return null;
    }

    /**
     * Each pass of the outer loop is one full round; the loop exits once taskRunning is false,
     * which disconnectBySelf sets at the end of a round.
     */
    private Object probeTaskLoop() {
        while (true && taskRunning) {
            int index = 0;
            if (packetInfoBeanList != null) {
                // The reported duration is measured from here, before the first per-packet delay.
                start_probe_time = System.currentTimeMillis();
                ackCount = 0;
                for (PacketInfoBean item : packetInfoBeanList) {
                    if (!taskRunning) {
                        break;
                    }
                    LogX.d("probe_task", "start probe task");
                    if (item != null) {
                        try {
                            // Sleeps the item's interval before building and sending it, so each
                            // interval is a gap before that packet.
                            Thread.sleep(item.getIntervals_ms());
                            ByteBuffer byteBuffer = createSendPacket(item, index);
                            // index only advances after a packet was built; if createSendPacket
                            // throws, for example a packet_size below 28 overflowing the buffer,
                            // the catch below skips the item without using up an id.
                            index += 1;
                            // Both branches read the id at offset 24 (4 size bytes plus 20 tag
                            // bytes) and replace the placeholder entry from createSendPacket with
                            // one holding the send time.
                            if (task_ticket != null) {
                                int id = byteBuffer.getInt(20 + 4);
                                long sendTime = System.currentTimeMillis();
                                packetResultBeanMap.put(Integer.toString(id), new PacketResultBean(sendTime, 0));
                            } else {
                                int id = byteBuffer.getInt(24);
                                long sendTime = System.currentTimeMillis();
                                packetResultBeanMap.put(Integer.toString(id), new PacketResultBean(sendTime, 0));
                            }

                            // Type 0 sends over TdProbeClient and every other type over the UDP
                            // client; a null client skips the send even though its timing entry
                            // was recorded.
                            if (connection_type == 0) {
                                if (mTdProbeClinet != null) {
                                    mTdProbeClinet.sendBuffer(byteBuffer);
                                }
                            } else {
                                if (mTdUdpProbeClient != null) {
                                    mTdUdpProbeClient.sendMsg(byteBuffer);
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                }
                //等待三秒钟，获取ACK结果并发送
                if (taskRunning) {
                    //循环适当次数,等待ack
                    for (int i = 0; i < 300; i++) {
                        // 300 sleeps of 10 ms give roughly a three-second ack window; once all
                        // packets are acked taskRunning is cleared and the next pass breaks out.
                        if (!taskRunning) break;
                        if (ackCount == packetInfoBeanList.size()) {
                            taskRunning = false;
                        }
                        try {
                            Thread.sleep(10);
                        } catch (Exception e) {

                        }
                    }

                    //获取结果并发送
                    if (packetResultBeanList == null) {
                        packetResultBeanList = new ArrayList<>();
                    }
                    // Only ids in packetSentIdLists whose map entry still exists are reported, in
                    // send order.
                    packetResultBeanList.clear();

                    for (String id : packetSentIdLists) {
                        PacketResultBean packetResultBean = packetResultBeanMap.get(id);
                        if (packetResultBean != null) {
                            packetResultBeanList.add(packetResultBean);
                        }
                    }
                    // Both collections are cleared so the next round starts with fresh ids from 0.
                    packetSentIdLists.clear();
                    packetResultBeanMap.clear();
                    long currentTime = System.currentTimeMillis();
                    // Elapsed milliseconds since sending began, e.g. a start of 10000 and a
                    // current time of 13250 give 3250.
                    int duration = (int) (currentTime - start_probe_time);
                    CenterBridge.INSTANCE.sendMessage(ReqProbeResult.getByteBuffer(new ReqProbeResult(task_id, duration, packetResultBeanList)), true);

                    //关闭自身连接
                    if (taskRunning) {
                        // Clears the flag when the ack window ran out before every reply arrived,
                        // so the outer loop ends after disconnecting.
                        taskRunning = false;
                    }
                } else {
                    // Reached when taskRunning went false during sending: pending timing data is
                    // dropped and the report carries ReqProbeResult.DURATION_TASK_INTERCEPT in
                    // place of a measured duration.
                    packetSentIdLists.clear();
                    packetResultBeanMap.clear();
                    CenterBridge.INSTANCE.sendMessage(ReqProbeResult.getByteBuffer(new ReqProbeResult(task_id, ReqProbeResult.DURATION_TASK_INTERCEPT, packetResultBeanList)), true);
                }
                // Closes the client and clears taskRunning, which ends the outer while loop after
                // this round.
                disconnectBySelf();
                probeTaskRunning = false;
            }
        }
        return null;
    }


    public void connectClientThread() {
        // Hands this connector to a ProbeTaskStartTask on a new thread from AppExecutor, so the
        // caller is not blocked.
        AppExecutor.INSTANCE.runNewThread(new ProbeTaskStartTask(this));
    }

    public static boolean probeTaskRunning = false;

    /**
     * Unlike disconnectByServer, it also clears taskRunning so a running probeTaskLoop stops; the
     * client matching connection_type is disconnected and dropped, so the next connect builds a
     * new one.
     */
    public synchronized void disconnectBySelf() {
        LogX.d(TAG, "remoteapp===断开释放==disconnectBySelf");
        if (taskRunning) {
            taskRunning = false;
        }
        if (connection_type == 0) {
            if (mTdProbeClinet != null) {
                mTdProbeClinet.disconnect();
                mTdProbeClinet = null;
            }
        } else if (connection_type == 1) {
            if (mTdUdpProbeClient != null) {
                mTdUdpProbeClient.disconnect();
                mTdUdpProbeClient = null;
            }
        }
        resetInfo();
    }

    /**
     * Drops the client for the current connection_type but leaves taskRunning as it is.
     */
    public synchronized void disconnectByServer() {
        if (connection_type == 0) {
            if (mTdProbeClinet != null) {
                mTdProbeClinet.disconnect();
                mTdProbeClinet = null;
            }
        } else if (connection_type == 1) {
            if (mTdUdpProbeClient != null) {
                mTdUdpProbeClient.disconnect();
                mTdUdpProbeClient = null;
            }
        }
        resetInfo();
        LogX.d(TAG, "remoteapp===ProbeTaskConnector==disconnectRemote: disconnectByServer");
    }

    private void resetInfo() {

    }

    /**
     * Status 1 marks the task running before a ProbeTaskStopTask is started on a new thread; any
     * other status releases the client through disconnectByServer.
     */
    @Override
    public void onClientStatusConnectChanged(int statusCode, int lastStatus) {
        LogX.d("probe_task", "onClientStatusConnectChanged,statusCode:" + statusCode);
        if (1 == statusCode) {
            //发送数据
            taskRunning = true;
            AppExecutor.INSTANCE.runNewThread(new ProbeTaskStopTask(this));
        } else {
            disconnectByServer();
        }
    }

    /**
     * Matches a reply to a sent packet by the id at offset 24; replies shorter than 28 bytes are
     * ignored, as are ids with no entry in packetResultBeanMap.
     */
    @Override
    public void onMessageResponse(byte[] data, int type) {
        if (data != null) {
            ByteBuffer byteBuffer = ByteBuffer.wrap(data);
            int bytesRead = data.length;
            int currentId = 0;
            if (task_ticket != null) {
                if (bytesRead < 20 + 8) return;
                //校验
                int dataLen = byteBuffer.getInt(0);
                currentId = byteBuffer.getInt(20 + 4);
                //校验ticket
                byte[] bytes = new byte[task_ticket.length() + 4];
                byteBuffer.get(bytes, 0, task_ticket.length() + 4);
                String ticket_check = new String(bytes, 4, task_ticket.length());

                LogX.d("probe_task", "receive sendId:" + currentId + ",ticket_check:" + ticket_check);
                //校验ticket是否一致
                if (ticket_check.equals(task_ticket)) {
                    //ticket 一致
                    LogX.d("probe_task", "ticket is the same");
                    LogX.d("probe_task", "receive sendId:" + currentId + ",dataLen:" + dataLen);
                    PacketResultBean packetResultBean = packetResultBeanMap.get(Integer.toString(currentId));
                    if (packetResultBean != null) {
                        // Counts the ack and stamps the receive time on the stored entry; the put
                        // stores the same object under the same key.
                        ackCount++;
                        packetResultBean.setReceive_ack_time_ms(System.currentTimeMillis());
                        packetResultBeanMap.put(Integer.toString(currentId), packetResultBean);
                    }
                }

            } else {
                if (bytesRead < 20 + 8) return;
                //校验
                currentId = byteBuffer.getInt(20 + 4);
                int dataLen = byteBuffer.getInt(0);
                LogX.d("probe_task", "receive sendId:" + currentId + ",dataLen:" + dataLen);
                PacketResultBean packetResultBean = packetResultBeanMap.get(Integer.toString(currentId));
                if (packetResultBean != null) {
                    ackCount++;
                    packetResultBean.setReceive_ack_time_ms(System.currentTimeMillis());
                    packetResultBeanMap.put(Integer.toString(currentId), packetResultBean);
                }
            }

            LogX.d("probe_task", "receive bytes:" + data.length);
        }
    }


    /**
     * Builds a packet of exactly packet_size bytes: a 4-byte big-endian size, a 20-byte tag, the
     * 4-byte index, then zero filler. For size 100 that is 28 header bytes and 72 filler bytes. It
     * also records the index in packetSentIdLists with a zeroed placeholder result.
     */
    private ByteBuffer createSendPacket(PacketInfoBean item, int index) {
        int byteSize = item.getPacket_size();
        //包内容
        ByteBuffer byteBuffer = ByteBuffer.allocate(byteSize);
        byteBuffer.putInt(byteSize);
        if (task_ticket != null) {
            byteBuffer.put(task_ticket.getBytes());
            // Pads a shorter ticket with zero bytes to fill the 20-byte tag area.
            if (task_ticket.length() < 20) {
                byteBuffer.put(new byte[20 - task_ticket.length()]);
            }
            packetSentIdLists.add(Integer.toString(index));
            packetResultBeanMap.put(Integer.toString(index), new PacketResultBean(0, 0));
            LogX.d("probe_task", "send currentId:" + index + ",data size:" + byteSize);
            byteBuffer.putInt(index);
            //预留空间
            int otherLen = byteSize - 28;
            if (otherLen > 0) {
                //预留字节
                byte[] otherBytes = new byte[otherLen];
                byteBuffer.put(otherBytes);
            }
        } else {
            byteBuffer.put(new byte[20]);

            packetSentIdLists.add(Integer.toString(index));
            packetResultBeanMap.put(Integer.toString(index), new PacketResultBean(0, 0));
            byteBuffer.putInt(index);

            LogX.d("probe_task", "send currentId:" + index + ",data size:" + byteSize);

            //预留空间
            int otherLen = byteSize - 28;
            if (otherLen > 0) {
                //预留字节
                byte[] otherBytes = new byte[otherLen];
                byteBuffer.put(otherBytes);
            }
        }
        // Sets the limit to the bytes written and rewinds to 0 so the client sends the whole
        // packet from its start.
        byteBuffer.flip();
        return byteBuffer;
    }


    /**
     * 关闭所有连接,包括udp
     */
    public synchronized void closeAllConnect() {
        // Goes through disconnectBySelf, so it also stops a running probe loop.
        disconnectBySelf();
    }


}
