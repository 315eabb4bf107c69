/*
 * Routes incoming response payloads to listeners by a one-byte type, using five separate maps for
 * center, control, screen-control, camera-host and camera-client responses. The register methods
 * file a handler under its getType() in a CopyOnWriteArraySet. A handler that is also a
 * LifecycleOwner gets the shared lifecycleObserver, which removes it from every map on ON_DESTROY.
 * The handle methods look up the set for the incoming type and call onResp with a fresh wrapper
 * for each handler. Center type 12, control type 3 and camera-client type 3 are parsed again and
 * re-dispatched by the inner message's idmsg. The constructor registers built-in handlers for
 * center types 12, 101, 54 and 39, control type 3 and camera-client type 3.
 */
package com.valdeto.desktop.common_module.net.response;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import center.Center;

import com.google.protobuf.InvalidProtocolBufferException;
import com.valdeto.desktop.common_module.bridge.CenterBridge;
import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.core.CenterServerRetryStatus;
import com.valdeto.desktop.common_module.core.connector.ControlConnector;
import com.valdeto.desktop.common_module.core.connector.ProbeTaskConnector;
import com.valdeto.desktop.common_module.core.connector.ScreenProjectionConnector;
import com.valdeto.desktop.common_module.core.protobean.PacketInfoBean;
import com.valdeto.desktop.common_module.core.protobean.ReqProbeResult;
import com.valdeto.desktop.common_module.net.GlobalStat;
import com.valdeto.desktop.common_module.router.RouteServiceManager;
import com.valdeto.desktop.common_module.router.service.ILoginService;
import com.valdeto.desktop.common_module.utils.LogX;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import belvitec.android.todesk.proto.ForwardOuterClass;

/**
 * The five maps are shared by the register, unregister and handle methods and by
 * lifecycleObserver, so every change to a map must keep each value a set keyed by the handler's
 * type byte.
 */
public class ResponseManager implements ICameraRespHandler {

    /**
     * The key is the byte from handler.getType(), read once at registration. The set ignores a
     * second add of an equal handler, so registering twice still gives one callback per response.
     * Iteration works on a snapshot, so handlers may register or unregister while a dispatch loop
     * is running.
     */
    private final ConcurrentHashMap<Byte, CopyOnWriteArraySet<IBaseResp<CenterRes>>> centerRespMap = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Byte, CopyOnWriteArraySet<IBaseResp<ControlRes>>> controlRespMap = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Byte, CopyOnWriteArraySet<IBaseResp<ScreenControlRes>>> screenControlRespMap = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Byte, CopyOnWriteArraySet<IBaseResp<CameraHostRes>>> cameraHostRespMap = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Byte, CopyOnWriteArraySet<IBaseResp<CameraClientRes>>> cameraClientRespMap = new ConcurrentHashMap<>();

    /**
     * Public and volatile, so getInstance() and any other reader see the assigned object. The
     * constructor is public as well, so other instances can exist, each with its own maps and its
     * own built-in handlers.
     */
    public static volatile ResponseManager instance;
    /**
     * Every instance, not only the singleton, gets the built-in forward, probe, access and logout
     * handlers as soon as it is built.
     */
    public ResponseManager() {
        registerDefaultHandlers();
    }
    /**
     * The static synchronized method already holds the ResponseManager.class monitor, so the inner
     * block re-enters the same lock. The first call builds the instance and later calls return the
     * same object.
     */
    public static synchronized ResponseManager getInstance() {
        if (instance == null) {
            synchronized (ResponseManager.class) {
                if (instance == null) {
                    instance = new ResponseManager();
                }
            }
        }
        return instance;
    }
    public void registerCenterResp(IBaseResp<CenterRes> handler) {
        byte type = handler.getType();
        // The first handler for a type goes in through putIfAbsent, so two threads registering
        // the first handler for the same type at once both keep theirs.
        CopyOnWriteArraySet<IBaseResp<CenterRes>> hashSet = centerRespMap.get(type);
        if (hashSet != null) {
            hashSet.add(handler);
        } else {
            hashSet = new CopyOnWriteArraySet<>();
            hashSet.add(handler);
            CopyOnWriteArraySet<IBaseResp<CenterRes>> existing = centerRespMap.putIfAbsent(type, hashSet);
            if (existing != null) {
                existing.add(handler);
            }
        }
        // Auto-removal on ON_DESTROY matches entries by equals against the lifecycle source. It
        // only works when the handler object is itself the LifecycleOwner, as this check requires.
        if (handler instanceof LifecycleOwner) {
            ((LifecycleOwner) handler).getLifecycle().addObserver(lifecycleObserver);
        }
    }

    /**
     * The handler is looked up under its current getType(), so it must report the same type it had
     * when registered or it stays in the map. When the last handler leaves, the key is dropped, so
     * handleCenterResp then finds null and calls nothing.
     */
    public void unregisterCenterResp(IBaseResp<CenterRes> handler) {
        byte type = handler.getType();
        CopyOnWriteArraySet<IBaseResp<CenterRes>> hashSet = centerRespMap.get(type);
        if (hashSet != null) {
            hashSet.remove(handler);
        }
        // This also covers a type that was never registered, where removing an absent key does
        // nothing. The lifecycle observer added at registration is not detached here, and its
        // ON_DESTROY sweep later simply finds no match.
        if (hashSet == null || hashSet.size() == 0) {
            centerRespMap.remove(type);
        }
    }

    /**
     * Uses the same add-or-putIfAbsent steps as registerCenterResp, on controlRespMap. The
     * constructor already puts the built-in forward handler under type 3.
     */
    public void registerControlResp(IBaseResp<ControlRes> handler) {
        byte type = handler.getType();
        CopyOnWriteArraySet<IBaseResp<ControlRes>> hashSet = controlRespMap.get(type);
        if (hashSet != null) { // 有对应的Map
            hashSet.add(handler);
        } else {
            hashSet = new CopyOnWriteArraySet<>();
            hashSet.add(handler);
            CopyOnWriteArraySet<IBaseResp<ControlRes>> existing = controlRespMap.putIfAbsent(type, hashSet);
            if (existing != null) {
                existing.add(handler);
            }
        }

        if (handler instanceof LifecycleOwner) {
            ((LifecycleOwner) handler).getLifecycle().addObserver(lifecycleObserver);
        }
    }

    /**
     * Mirrors unregisterCenterResp for controlRespMap. If the built-in type-3 handler is the last
     * one left, it is removed as well, since only equality decides what goes.
     */
    public void unregisterControlResp(IBaseResp<ControlRes> handler) {
        byte type = handler.getType();
        CopyOnWriteArraySet<IBaseResp<ControlRes>> hashSet = controlRespMap.get(type);
        if (hashSet != null) { // 有对应的Map
            hashSet.remove(handler);
        }
        if (hashSet == null || hashSet.size() == 0) {
            controlRespMap.remove(type);
        }
    }

    /**
     * Uses the same registration steps for screenControlRespMap. handleScreenControlResp has no
     * forwarding case, so every type here is looked up directly.
     */
    public void registerScreenControlResp(IBaseResp<ScreenControlRes> handler) {
        byte type = handler.getType();
        CopyOnWriteArraySet<IBaseResp<ScreenControlRes>> hashSet = screenControlRespMap.get(type);
        if (hashSet != null) { // 有对应的Map
            hashSet.add(handler);
        } else {
            hashSet = new CopyOnWriteArraySet<>();
            hashSet.add(handler);
            CopyOnWriteArraySet<IBaseResp<ScreenControlRes>> existing = screenControlRespMap.putIfAbsent(type, hashSet);
            if (existing != null) {
                existing.add(handler);
            }
        }

        if (handler instanceof LifecycleOwner) {
            ((LifecycleOwner) handler).getLifecycle().addObserver(lifecycleObserver);
        }
    }
    /**
     * Mirrors the other unregister methods and drops the key once the set is empty.
     */
    public void unregisterScreenControlResp(IBaseResp<ScreenControlRes> handler) {
        byte type = handler.getType();
        CopyOnWriteArraySet<IBaseResp<ScreenControlRes>> hashSet = screenControlRespMap.get(type);
        if (hashSet != null) {
            hashSet.remove(handler);
        }
        if (hashSet == null || hashSet.size() == 0) {
            screenControlRespMap.remove(type);
        }
    }




    /**
     * Uses the same registration steps for cameraHostRespMap. No built-in handler is installed for
     * this map.
     */
    public void registerCameraHostResp(IBaseResp<CameraHostRes> handler) {
        byte type = handler.getType();
        CopyOnWriteArraySet<IBaseResp<CameraHostRes>> hashSet = cameraHostRespMap.get(type);
        if (hashSet != null) { // 有对应的Map
            hashSet.add(handler);
        } else {
            hashSet = new CopyOnWriteArraySet<>();
            hashSet.add(handler);
            CopyOnWriteArraySet<IBaseResp<CameraHostRes>> existing = cameraHostRespMap.putIfAbsent(type, hashSet);
            if (existing != null) {
                existing.add(handler);
            }
        }

        if (handler instanceof LifecycleOwner) {
            ((LifecycleOwner) handler).getLifecycle().addObserver(lifecycleObserver);
        }
    }

    /**
     * Mirrors the other unregister methods for cameraHostRespMap.
     */
    public void unregisterCameraHostResp(IBaseResp<CameraHostRes> handler) {
        byte type = handler.getType();
        CopyOnWriteArraySet<IBaseResp<CameraHostRes>> hashSet = cameraHostRespMap.get(type);
        if (hashSet != null) {
            hashSet.remove(handler);
        }
        if (hashSet == null || hashSet.size() == 0) {
            cameraHostRespMap.remove(type);
        }
    }

    /**
     * Uses the same registration steps for cameraClientRespMap. The constructor puts the built-in
     * forward handler under type 3, so user handlers for type 3 share that set with it.
     */
    public void registerCameraClientResp(IBaseResp<CameraClientRes> handler) {
        byte type = handler.getType();
        CopyOnWriteArraySet<IBaseResp<CameraClientRes>> hashSet = cameraClientRespMap.get(type);
        if (hashSet != null) { // 有对应的Map
            hashSet.add(handler);
        } else {
            hashSet = new CopyOnWriteArraySet<>();
            hashSet.add(handler);
            CopyOnWriteArraySet<IBaseResp<CameraClientRes>> existing = cameraClientRespMap.putIfAbsent(type, hashSet);
            if (existing != null) {
                existing.add(handler);
            }
        }
        if (handler instanceof LifecycleOwner) {
            ((LifecycleOwner) handler).getLifecycle().addObserver(lifecycleObserver);
        }
    }

    /**
     * Mirrors the other unregister methods for cameraClientRespMap.
     */
    public void unregisterCameraClientResp(IBaseResp<CameraClientRes> handler) {
        byte type = handler.getType();
        CopyOnWriteArraySet<IBaseResp<CameraClientRes>> hashSet = cameraClientRespMap.get(type);
        if (hashSet != null) { // 有对应的Map
            hashSet.remove(handler);
        }
        if (hashSet == null || hashSet.size() == 0) {
            cameraClientRespMap.remove(type);
        }
    }









    /**
     * Lifecycle callback for ON_DESTROY
     */
    public final LifecycleObserver lifecycleObserver = new LifecycleEventObserver() {
        // Runs on every state change of each owner that registered a handler, but only ON_DESTROY
        // is acted on.
        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                //自动移除
                source.getLifecycle().removeObserver(this);//移除当前对象的Lifecycle对象，以免影响source释放。
                // Sweeps all five maps, because the observer does not know which map or type the
                // destroyed owner was filed under. Removing inside the for-each loop is allowed,
                // since a CopyOnWriteArraySet iterator walks a snapshot. The break is enough
                // because a set holds at most one equal entry. Emptied sets stay in the maps,
                // unlike after the unregister methods.
                for (Map.Entry<Byte, CopyOnWriteArraySet<IBaseResp<CenterRes>>> entry : centerRespMap.entrySet()) {
                    CopyOnWriteArraySet<IBaseResp<CenterRes>> baseRespSet = entry.getValue();
                    // The null and empty guard appears only in this first loop. ConcurrentHashMap
                    // never stores null values, so the later loops can iterate directly.
                    if (baseRespSet != null && baseRespSet.size() != 0) {
                        for (IBaseResp<CenterRes> respItem : baseRespSet) {
                            if (respItem.equals(source)) {
                                baseRespSet.remove(respItem);
                                LogX.info("auto unregister centerHashMap");
                                break;
                            }
                        }
                    }
                }

                for (Map.Entry<Byte, CopyOnWriteArraySet<IBaseResp<ControlRes>>> entry : controlRespMap.entrySet()) {
                    CopyOnWriteArraySet<IBaseResp<ControlRes>> baseRespSet = entry.getValue();
                    for (IBaseResp<ControlRes> respItem : baseRespSet) {
                        if (respItem.equals(source)) {
                            baseRespSet.remove(respItem);
                            LogX.info("auto unregister controlHashMap");
                            break;
                        }
                    }
                }
                for (Map.Entry<Byte, CopyOnWriteArraySet<IBaseResp<ScreenControlRes>>> entry : screenControlRespMap.entrySet()) {
                    CopyOnWriteArraySet<IBaseResp<ScreenControlRes>> baseRespSet = entry.getValue();
                    for (IBaseResp<ScreenControlRes> respItem : baseRespSet) {
                        if (respItem.equals(source)) {
                            baseRespSet.remove(respItem);
                            LogX.info("auto unregister screenHashMap");
                            break;
                        }
                    }
                }

                for (Map.Entry<Byte, CopyOnWriteArraySet<IBaseResp<CameraHostRes>>> entry : cameraHostRespMap.entrySet()) {
                    CopyOnWriteArraySet<IBaseResp<CameraHostRes>> baseRespSet = entry.getValue();
                    for (IBaseResp<CameraHostRes> respItem : baseRespSet) {
                        if (respItem.equals(source)) {
                            baseRespSet.remove(respItem);
                            LogX.info("auto unregister cameraHostMap");
                            break;
                        }
                    }
                }
                for (Map.Entry<Byte, CopyOnWriteArraySet<IBaseResp<CameraClientRes>>> entry : cameraClientRespMap.entrySet()) {
                    CopyOnWriteArraySet<IBaseResp<CameraClientRes>> baseRespSet = entry.getValue();
                    for (IBaseResp<CameraClientRes> respItem : baseRespSet) {
                        if (respItem.equals(source)) {
                            baseRespSet.remove(respItem);
                            LogX.info("auto unregister cameraClientMap");
                            break;
                        }
                    }
                }
            }
        }
    };



    /**
     * Every handler gets its own CameraClientRes with a null extra, so changes to the wrapper's
     * public fields do not reach the next handler, although all of them share the same data array.
     * For type 3, the built-in handler in this set re-parses the data through
     * handleCameraClientForward.
     */
    public void handleCameraClientResp(byte type, byte[] data) {
        LogX.infoWithTag("ResponseManager", "handleCameraClientResp type=" + type);
        CopyOnWriteArraySet<IBaseResp<CameraClientRes>> set = cameraClientRespMap.get(type);
        if (set != null) {
            for (IBaseResp<CameraClientRes> handler : set) {
                if (handler != null) {
                    CameraClientRes cameraClientRes = new CameraClientRes(type, data,null);
                    handler.onResp(cameraClientRes);
                }
            }
        }
    }

    /**
     * Plain lookup and fan-out with no forwarding case. A type with no handlers is dropped
     * silently.
     */
    public void handleCameraHostResp(byte type, byte[] data) {
        LogX.infoWithTag("ResponseManager", "handleCameraHostResp type=" + type);
        CopyOnWriteArraySet<IBaseResp<CameraHostRes>> set = cameraHostRespMap.get(type);
        if (set != null) {
            for (IBaseResp<CameraHostRes> handler : set) {
                if (handler != null) {
                    CameraHostRes cameraHostRes = new CameraHostRes(type, data,null);
                    handler.onResp(cameraHostRes);
                }
            }
        }
    }

    /**
     * Dispatches a center server response by its type.
     */
    public synchronized void handleCenterResp(byte type, byte[] data) {
        // every type except -18 updates the relay retry state
        if (type != -18) {
            // The method is synchronized, so center responses on this instance are handled one at
            // a time. Each onResp call runs while the lock is held, so a slow handler delays the
            // next center response. handleCenterResult is also synchronized on the same object and
            // simply re-enters the lock.
            LogX.infoWithTag("ResponseManager", "ProtoHelper handleCenterResp type=" + type + ",relay type=" + CenterServerRetryStatus.Companion.getReqRelayType());
            CenterBridge.INSTANCE.doBreak();
            // Which types keep the relay state depends on its current value. At 1, only types 1
            // and 2 keep it. At any other value, types 1, 2 and 16 keep it. For example, with
            // relay type 1, an incoming type 16 resets it to 0. With relay type 3, a type 16
            // leaves it at 3.
            if (CenterServerRetryStatus.Companion.getReqRelayType() == 1) {
                if (type != 1 && type != 2) {
                    CenterServerRetryStatus.Companion.setReqRelayType(0);
                }
            } else {
                if (type != 16 &&
                        type != 1 &&
                        type != 2) {
                    CenterServerRetryStatus.Companion.setReqRelayType(0);
                }
            }
        }

        // Type 12 never reaches the centerRespMap lookup here; it is parsed straight away by
        // handleCenterResult.
        if (type == 12) {
            //执行转发
            handleCenterResult(type, data);
        } else {
            // 执行普通回调
            CopyOnWriteArraySet<IBaseResp<CenterRes>> set = centerRespMap.get(type);
            // The set is concatenated straight after the type with no separator, so the log shows
            // its toString(), or "null" when no handler is registered.
            LogX.infoWithTag("ResponseManager", "handleCenterResp type=" + type + set);
            if (set != null) {
                for (IBaseResp<CenterRes> handler : set) {
                    if (handler != null) {
                        CenterRes centerRes = new CenterRes(type, data,null);
                        handler.onResp(centerRes);
                    }
                }
            }
        }
    }


    /**
     * Parses the payload as Center.ResultMsg and dispatches on idmsg narrowed to a byte. For
     * example, idmsg 300 becomes (byte) 300 = 44, so the handlers for type 44 receive it. Each
     * wrapper keeps the outer type and the full data and carries the parsed message as extra. A
     * handler can use that to tell a forwarded result from a direct type-44 response, whose extra
     * is null. On a parse failure the error is logged and no handler runs.
     */
    private synchronized void handleCenterResult(byte type, byte[] data) {
        try {
            Center.ResultMsg resultMsg = Center.ResultMsg.parseFrom(data);
            if (resultMsg != null) {
                int msgId = resultMsg.getIdmsg();
                LogX.infoWithTag("ResponseManager", "handleCenterResp msgId=" + msgId);
                CopyOnWriteArraySet<IBaseResp<CenterRes>> set = centerRespMap.get((byte) msgId);
                if (set != null) {
                    //执行转发
                    for (IBaseResp<CenterRes> handler : set) {
                        CenterRes centerRes = new CenterRes(type, data,resultMsg);
                        handler.onResp(centerRes);
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            LogX.errorWithException(e);
        }
    }


    /**
     * Dispatches responses from the controlled side.
     */
    public void handleScreenControlResp(byte type, byte[] data) {
        // The log text says handleControlledResp, but the lookup is in screenControlRespMap. Every
        // type is dispatched as is, with a null extra.
        LogX.infoWithTag("ResponseManager", "handleControlledResp type=" + type);
        CopyOnWriteArraySet<IBaseResp<ScreenControlRes>> set = screenControlRespMap.get(type);
        if (set != null) {
            for (IBaseResp<ScreenControlRes> handler : set) {
                if (handler != null) {
                    LogX.infoWithTag("ResponseManager", "handleControlledResp type=" + type + ",resp=" + handler);
                    ScreenControlRes screenControlRes = new ScreenControlRes(type, data,null);
                    handler.onResp(screenControlRes);
                }
            }
        }
    }


    public void handleControlResp(byte type, byte[] data) {
        LogX.infoWithTag("ResponseManager", "handleForwardResp type=" + type);
        // Type 3 bypasses controlRespMap and is parsed directly by handleControlForward. The
        // built-in type-3 handler is not looked up on this path.
        if (type == 3) {
            //转发的分发处理
            handleControlForward(type, data);
        } else if (type == 121) {
            CopyOnWriteArraySet<IBaseResp<ControlRes>> set = controlRespMap.get(type);
            if (set != null) {
                for (IBaseResp<ControlRes> handler : set) {
                    if (handler != null) {
                        ControlRes controlRes = new ControlRes(type, data,null);
                        handler.onResp(controlRes);
                    }
                }
            }
            // type 121 is also delivered to the type 113 listeners
            CopyOnWriteArraySet<IBaseResp<ControlRes>> set_TextReq = controlRespMap.get((byte) 113);
            if (set_TextReq != null) {
                for (IBaseResp<ControlRes> handler : set_TextReq) {
                    if (handler != null) {
                        // The wrapper is labelled 113 rather than 121, so type-113 listeners
                        // cannot tell that this payload arrived as 121 except by inspecting data.
                        ControlRes controlRes = new ControlRes((byte) 113, data,null);
                        handler.onResp(controlRes);
                    }
                }
            }
        } else {
            CopyOnWriteArraySet<IBaseResp<ControlRes>> set = controlRespMap.get(type);
            // Clipboard sync is marked on before the lookup, so it is set even when no type-6
            // handler is registered.
            if (type==6){
                GlobalStat.INSTANCE.setClipboardSync(true);
            }
            if (set != null) {
                for (IBaseResp<ControlRes> handler : set) {
                    if (handler != null) {
                        ControlRes controlRes = new ControlRes(type, data,null);
                        handler.onResp(controlRes);
                    }
                }
            }
        }
    }

    /**
     * Called only from the constructor. None of these anonymous handlers is a LifecycleOwner, so
     * the observer never removes them. They live as long as the manager unless passed to an
     * unregister method.
     */
    private void registerDefaultHandlers() {
        //注册Center回调监听HashMap
        registerCenterResp(new ICenterResp() {
            @Override
            public void onResp(CenterRes res) {
                if (res==null)return;
                // The built-in type-12 handler routes back into handleCenterResult on the same
                // manager, the path handleCenterResp also takes directly for type 12.
                dispatchCenterResult(ResponseManager.this,res.type, res.data);
            }

            @Override
            public byte getType() {
                return 12;
            }
        });
        //Control端转发消息
        registerControlResp(new IControlResp() {
            @Override
            public void onResp(ControlRes res) {
                if (res==null)return;
                // Sends control type-3 payloads in this set through handleControlForward, which
                // re-dispatches them by ForwardMsg idmsg.
                dispatchControlForward(ResponseManager.this,res.type, res.data);
            }

            @Override
            public byte getType() {
                return 3;
            }
        });

        //CameraClient端消息转发的处理,注册客户端到呼叫端转发回调
        registerCameraClientResp(new ICameraClientResp() {
            @Override
            public void onResp(CameraClientRes res) {
                if (res==null)return;
                // This handler is the only route by which camera-client forwards get parsed, since
                // handleCameraClientResp has no type-3 branch of its own.
                dispatchCameraClientForward(ResponseManager.this,res.type, res.data);
            }
            @Override
            public byte getType() {
                return 3;
            }
        });

        //注册探针任务回调
        registerCenterResp(new ICenterResp() {
            @Override
            public void onResp(CenterRes res) {
                LogX.debugWithTag("probe_task", "ProbeTaskWorker");
                center.Center.probe_task result;
                try {
                    // A parse failure, or the null case thrown just below, lands in the empty
                    // catch, so a bad type-101 payload is dropped without a log entry or a reply.
                    result = center.Center.probe_task.parseFrom(res.data);
                    if (result == null) {
                        throw new InvalidProtocolBufferException("result is null");
                    }

                    if (ProbeTaskConnector.probeTaskRunning) {//如果已经有探针任务在执行了，直接向云端回复不执行的结果
                        // The rejection reply carries the task id from the new message, so the
                        // server can match it to the task it sent.
                        ReqProbeResult reqProbeResult = new ReqProbeResult(result.getId(), ReqProbeResult.DURATION_NOT_EXECUTE, null);
                        CenterBridge.INSTANCE.sendMessage(ReqProbeResult.getByteBuffer(reqProbeResult), true);
                        return;
                    }

                    List<PacketInfoBean> packetInfos = new ArrayList<>();
                    // The task fields are written to the connector before the connection check
                    // below. A task rejected there still leaves its id, address, port and ticket
                    // stored in the connector.
                    ProbeTaskConnector.getInstance().setConnection_type(result.getConnectionType());
                    ProbeTaskConnector.getInstance().setTask_id(result.getId());
                    ProbeTaskConnector.getInstance().setProbe_ip(result.getIp());
                    ProbeTaskConnector.getInstance().setTask_ticket(result.getTicket());
                    ProbeTaskConnector.getInstance().setProbe_port(result.getPort());
                    LogX.debugWithTag("probe_task", "connect type:" + result.getConnectionType() + ",task id:" + result.getId() + ",probe ip:" + result.getIp() + ",probe port:" + result.getPort());
                    LogX.debugWithTag("probe_task", "ticket:" + result.getTicket());

                    if (ControlConnector.getInstance().isConnected() || ScreenProjectionConnector.getInstance().isConn()) {
                        //当绘制通路或屏显通路已存在的时候，直接向云端回复结果
                        ReqProbeResult reqProbeResult = new ReqProbeResult(result.getId(), ReqProbeResult.DURATION_NOT_EXECUTE, null);
                        CenterBridge.INSTANCE.sendMessage(ReqProbeResult.getByteBuffer(reqProbeResult), true);
                        return;
                    }

                    List<center.Center.packetinfo> packetList = result.getPacketList();

                    for (center.Center.packetinfo packetinfo : packetList) {
                        // Null entries are skipped. An empty packet list gives an empty bean list,
                        // and the connection is still started.
                        if (packetinfo != null) {
                            PacketInfoBean packetInfoBean = new PacketInfoBean();
                            packetInfoBean.setPacket_size(packetinfo.getPacket());
                            packetInfoBean.setIntervals_ms(packetinfo.getIntervalsMs());
                            packetInfos.add(packetInfoBean);
                            LogX.debugWithTag("probe_task", "packetinfo,size:" + packetinfo.getPacket() + ",intervalsMs:" + packetinfo.getIntervalsMs());
                        }
                    }
                    ProbeTaskConnector.getInstance().setPacketInfoBeanList(packetInfos);
                    // The running flag is set only after the connect call returns. Because
                    // handleCenterResp is synchronized, a second type-101 response on this
                    // instance waits until then and is rejected by the check above.
                    ProbeTaskConnector.getInstance().connectClientThread();
                    ProbeTaskConnector.probeTaskRunning = true;
                } catch (InvalidProtocolBufferException e) {

                }

            }

            @Override
            public byte getType() {
                return 101;
            }
        });


        //注册通知修改账号类型的回调 0x36
        registerCenterResp(new ICenterResp() {
            @Override
            public void onResp(CenterRes res) {
                center.Center.pushaccess result;
                try {
                    // Only the access field is read and saved. A bad payload falls into the empty
                    // catch and leaves the stored account right unchanged.
                    result = center.Center.pushaccess.parseFrom(res.data);
                    if (result == null) {
                        throw new InvalidProtocolBufferException("result is null");
                    }
                    UserPref.saveAccountRight(result.getAccess());
                } catch (InvalidProtocolBufferException e) {

                }

            }

            @Override
            public byte getType() {
                return 54;
            }
        });


        //注册注销回调
        registerCenterResp(new ICenterResp() {
            @Override
            public void onResp(CenterRes res) {
                LogX.debugWithTag("ResponseManager", "cancelAccount 收到了0x27 ");
                // The provider is looked up on every type-39 response rather than cached. If none
                // is found, the response is ignored.
                ILoginService service = RouteServiceManager.findProvider(ILoginService.class);
                if (service != null) {
                    // Type 39 signs the account out through the login service when one is registered.
                    // Nothing from the payload is read.
                    service.logout();
                }
            }

            @Override
            public byte getType() {
                return 39;
            }
        });
    }

    /**
     * These static helpers let the anonymous handlers call private instance methods on the manager
     * passed in. At registration that manager is ResponseManager.this, so each handler forwards
     * into the instance that owns it.
     */
    private static void dispatchCenterResult(ResponseManager manager, byte type, byte[] data) {
        manager.handleCenterResult(type,data);
    }
    private static void dispatchControlForward(ResponseManager manager, byte type, byte[] data) {
        manager.handleControlForward(type,data);
    }

    private static void dispatchCameraClientForward(ResponseManager manager, byte type, byte[] data) {
        manager.handleCameraClientForward(type,data);
    }



    /**
     * Parses the payload as ForwardMsg and dispatches on idmsg narrowed to a byte, in the same way
     * as handleCenterResult. Each wrapper keeps the outer type 3 and the raw data and carries the
     * parsed ForwardMsg as extra. Unlike handleCenterResult, this method takes no lock. A parse
     * failure is logged and dropped.
     */
    private void handleControlForward(byte type, byte[] data) {
        try {
            ForwardOuterClass.ForwardMsg resultMsg = ForwardOuterClass.ForwardMsg.parseFrom(data);
            if (resultMsg != null) {
                int msgId = resultMsg.getIdmsg();
                LogX.infoWithTag("ResponseManager", "handleForwardResp msgId=" + msgId);
                CopyOnWriteArraySet<IBaseResp<ControlRes>> set = controlRespMap.get((byte) msgId);
                if (set != null) {
                    //执行转发
                    for (IBaseResp<ControlRes> handler : set) {
                        ControlRes  controlRes = new ControlRes(type, data,resultMsg);
                        handler.onResp(controlRes);
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            LogX.errorWithException(e);
        }
    }
    /**
     * Reached through the built-in camera-client type-3 handler. It re-dispatches within
     * cameraClientRespMap by idmsg narrowed to a byte, with the parsed ForwardMsg as extra and the
     * outer type and data unchanged.
     */
    private void handleCameraClientForward(byte type, byte[] data) {
        try {
            ForwardOuterClass.ForwardMsg resultMsg = ForwardOuterClass.ForwardMsg.parseFrom(data);
            if (resultMsg != null) {
                int msgId = resultMsg.getIdmsg();
                LogX.infoWithTag("ResponseManager", "CameraClientRespResult msgId=" + msgId);
                CopyOnWriteArraySet<IBaseResp<CameraClientRes>> set = cameraClientRespMap.get((byte) msgId);
                if (set != null) {
                    //执行转发
                    for (IBaseResp<CameraClientRes> handler : set) {
                        CameraClientRes cameraClientRes = new CameraClientRes(type, data,resultMsg);
                        handler.onResp(cameraClientRes);
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            LogX.errorWithException(e);
        }
    }
}
