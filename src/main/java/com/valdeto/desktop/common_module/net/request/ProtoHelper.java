/*
 * Sends outgoing requests and manages their response listeners on one handler thread named
 * proto_send, and holds requests back for resending while the center connection or the user
 * subscription is missing. sendMessage chooses between the ToDeskAdapter data channel and an
 * encrypted frame with a length prefix. send and sendAsync apply the retry check: when Client_ToC
 * or Client_ToDeskIn reports type 3 and the request's retry type is above zero, a missing center
 * connection (or, for type 2, a missing subscription) parks the request in pendingRequests and
 * posts a retry toast. Otherwise deliverAndSend registers the listener with ResponseManager and
 * passes the request to RequestManager. resendPending and redoLastCenterRequestsAsync later drain
 * the queue on the same thread, using the loading, toast and relay-type state kept in
 * CenterServerRetryStatus.
 */
package com.valdeto.desktop.common_module.net.request;

import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.Nullable;

import com.valdeto.desktop.common_module.bridge.CenterBridge;
import com.valdeto.desktop.common_module.common.EnumClientType;
import com.valdeto.desktop.common_module.config.Action;
import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.core.CenterServerRetryStatus;
import com.valdeto.desktop.common_module.core.callback.Callback;
import com.valdeto.desktop.common_module.core.connector.ControlConnector;
import com.valdeto.desktop.common_module.net.response.IBaseResp;
import com.valdeto.desktop.common_module.net.response.ICameraClientResp;
import com.valdeto.desktop.common_module.net.response.ICameraHostResp;
import com.valdeto.desktop.common_module.net.response.ICenterResp;
import com.valdeto.desktop.common_module.net.response.IControlResp;
import com.valdeto.desktop.common_module.net.response.IScreenControlResp;
import com.valdeto.desktop.common_module.net.response.ResponseManager;
import com.valdeto.desktop.common_module.utils.LogX;
import com.valdeto.desktop.common_module.utils.MySodiumUtil;
import com.valdeto.module_eventbus.BusProvider;
import com.valdeto.zulerengine.ToDeskAdapter;
import com.valdeto.zulerengine.model.SendStatus;

import java.nio.ByteBuffer;
import java.util.LinkedList;

public class ProtoHelper {

    /**
     * Volatile so the double-checked creation publishes a fully built instance; the first
     * getInstance call also starts the handler thread.
     */
    public static volatile ProtoHelper instance = null;
    public RequestManager requestManager = null;
    public ResponseManager responseManager = null;
    public final Handler mHandler;
    /**
     * Holds parked requests for resending; the save, resend and redo paths touch it on the handler
     * thread.
     */
    public final LinkedList<RequestData> pendingRequests = new LinkedList<RequestData>();

    public static synchronized ProtoHelper getInstance() {
        if (instance == null) {
            synchronized (ProtoHelper.class) {
                if (instance == null) {
                    instance = new ProtoHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Runs on the handler thread. A null request has retry type 0 and goes straight to
     * deliverAndSend. For example, with the center connected but the user not subscribed, a type-2
     * request is saved and a type-1 request is sent.
     */
    private void sendWithRetry(IBaseReq req, IBaseResp resp) {
            if ((3 == EnumClientType.Client_ToC.getType() || 3 == EnumClientType.Client_ToDeskIn.getType()) && getRetryType(req) > 0) {

                CenterServerRetryStatus.Companion companion = CenterServerRetryStatus.Companion;
                // Records the retry type even when the request is sent right away below.
                companion.setReqRelayType(req.autoRetryType());


                boolean centerLogin = CenterBridge.INSTANCE.isConnecting();
                boolean userLogin = UserPref.isSubscribed();


                LogX.infoWithTag("ProtoHelper","centerLogin=" + centerLogin + ",userLogin=" + userLogin);


                // Saving replaces any request parked earlier, because saveRetryRequest clears the
                // queue first.
                if(!centerLogin || (!userLogin && getRetryType(req) ==2)){
                    this.saveRetryRequest(req, resp);
                    return;
                }

            }


            this.deliverAndSend(req, resp);

    }

    /**
     * Posts the checked send to the handler thread, so sends queued here run one at a time in
     * posting order.
     */
    public void sendAsync(@Nullable IBaseReq req, @Nullable IBaseResp resp) {
        mHandler.post(() -> sendWithRetry(req, resp));
    }

    /**
     * Same gating as sendWithRetry but on the caller's thread; storing a request is posted to the
     * handler thread so pendingRequests stays single-threaded.
     */
    public void send(@Nullable IBaseReq req, @Nullable IBaseResp resp) {

        if ((3 == EnumClientType.Client_ToC.getType() || 3 == EnumClientType.Client_ToDeskIn.getType()) && getRetryType(req) > 0) {

            CenterServerRetryStatus.Companion companion = CenterServerRetryStatus.Companion;
            companion.setReqRelayType(req.autoRetryType());


            boolean centerLogin = CenterBridge.INSTANCE.isConnecting();
            boolean userLogin = UserPref.isSubscribed();


            LogX.infoWithTag("ProtoHelper","centerLogin=" + centerLogin + ",userLogin=" + userLogin);


            if(!centerLogin || (!userLogin && getRetryType(req) ==2)){
                mHandler.post(() -> saveRetryRequest(req, resp));
                return;
            }

        }

        // Registration and sending happen here on the caller's thread, not on proto_send.
        deliverAndSend(req, resp);


    }

    /**
     * A null request skips channel selection and only posts the response registration.
     */
    public void sendMessage(@Nullable IBaseReq req, @Nullable IBaseResp resp) {
        if (req == null) {
            sendAsync(req, resp);
            return;
        }
        int connectCount = UserPref.getConnectCount();
        int protocolVersion = UserPref.protocolVersion;
        boolean supportChannel = connectCount == protocolVersion;
        supportChannel = supportChannel && req.dataChannelType() == 1;
        LogX.infoWithTag("DataChannelSend", "send msg support = " + UserPref.getConnectCount() + ",getForwardType= " + req.getForwardType() + ",su=" + supportChannel);
        // The data channel is used only when UserPref's connect count equals protocolVersion and
        // dataChannelType is 1. The four base request classes return -1, so their subclasses take
        // the encrypted path unless they override it.
        if (!supportChannel) {
            sendEncrypted(req, resp);
        }else {
            // The request is passed as its own getByteBuffer argument, and the status callback
            // decides whether to fall back.
            ToDeskAdapter.getInstance().sendData(req.getByteBuffer(req) ,UserPref.getRoomJoinInfo().getRoom(), sendStatus -> onSendStatus(req, resp, sendStatus));
        }
    }

    /**
     * Success registers the response listener; any other status resends through the encrypted
     * socket path.
     */
    private void onSendStatus(IBaseReq req, IBaseResp resp, SendStatus sendStatus) {
        LogX.infoWithTag("DataChannelSend","send msg status = " + sendStatus);
        if (sendStatus == SendStatus.SUCCESS) {
            // A null request makes sendAsync register only the listener, because the payload
            // already went out on the data channel.
            sendAsync(null, resp);
        } else {
            sendEncrypted(req, resp);
        }
    }

    /**
     * Wraps the request in an anonymous ControlReq whose getByteBuffer builds the frame only when
     * it is invoked. Because ControlReq reports retry type 0, the wrapper skips the retry check
     * whatever the inner request's own type is.
     */
    public final void sendEncrypted(IBaseReq req, IBaseResp resp) {
        sendAsync(new ControlReq() {
            @Override
            public ByteBuffer getByteBuffer(Object dstData) {
                ByteBuffer byteBuffer = req.getByteBuffer(req);
                // Copies capacity() bytes from the current position, so the buffer must start at
                // position 0 with its limit at capacity, or get throws BufferUnderflowException.
                byte[] toServeData = new byte[byteBuffer.capacity()];
                byteBuffer.get(toServeData);

                final String key = ControlConnector.getInstance().getKey();
                byte[] encrypted = MySodiumUtil.encryptWithKey(toServeData, key);
                // Frame layout: a 4-byte big-endian length, one forward-type byte, then the
                // ciphertext, where the length counts the type byte plus the ciphertext. For
                // example, 100 ciphertext bytes give a 105-byte frame with the prefix 101.
                ByteBuffer frameBuffer = ByteBuffer.allocate(5 + encrypted.length);
                frameBuffer.putInt(encrypted.length + 1);
                byte forwardType = req.getForwardType();
                frameBuffer.put(forwardType);
                frameBuffer.put(encrypted);
                // flip sets position 0 and the limit to the frame size, so the reader sees the
                // whole frame.
                frameBuffer.flip();
                return frameBuffer;
            }
        }, resp);
    }

    /**
     * Every Async method posts to this thread's looper, which runs those tasks in sequence.
     */
    public ProtoHelper() {
        HandlerThread handlerThread = new HandlerThread("proto_send");
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper());
        requestManager = RequestManager.getInstance();
        responseManager = ResponseManager.getInstance();
    }

    /**
     * 在处理线程中重新处理请求列表
     * @param handlerData 请求列表
     */

    public void resendPending(LinkedList<RequestData> handlerData) {
        // The list is iterated later on the handler thread, so changes the caller makes meanwhile
        // are seen by that pass.
        mHandler.post(() -> processPendingList(handlerData));

    }

    /**
     * Does nothing unless the client-type check passes and the list is non-empty. needCheckStore
     * starts true when the center is not connected, and it becomes true once an item of retry type
     * 2 is found while the user is unsubscribed.
     */
    private void processPendingList(LinkedList handlerData) {

        if ((3 == EnumClientType.Client_ToC.getType() || 3 == EnumClientType.Client_ToDeskIn.getType()) ) {
            boolean needCheckStore = !CenterBridge.INSTANCE.isConnecting();


            if (!handlerData.isEmpty()) {
                int relayType = 0;
                boolean needStore = false;
                int sentCount = 0;

                LogX.infoWithTag("ProtoHelper","needCheckStore=" + needCheckStore);

                // For example, with the center disconnected and items A (type 0) then B (type 1):
                // A is sent and sentCount becomes 1, B sets needStore, and only B is queued again.
                for (Object pendingData : handlerData) {

                    RequestData rawData = (RequestData) pendingData;

                    if(!UserPref.isSubscribed() && getRetryType((IBaseReq) rawData.getReqBean()) ==2){
                        needCheckStore = true;
                    }

                    if (needCheckStore) {
                        if (((RequestData) pendingData).getReqBean() != null) {
                            // Updated only while needCheckStore holds; a null request keeps the
                            // previous value, so relayType ends as the last value read.
                            relayType = ((IBaseReq) ((RequestData) pendingData).getReqBean()).autoRetryType();
                        }
                        if (relayType > 0) {
                            CenterServerRetryStatus.Companion companion = CenterServerRetryStatus.Companion;
                            companion.setIsLoading(true);
                            showRetryToast((IBaseReq) rawData.getReqBean());
                            needStore = true;

                        }
                    }

                    // Records the retry type of every item with a positive type, whether or not it
                    // is stored.
                    if(getRetryType((IBaseReq) rawData.getReqBean()) >0){
                        CenterServerRetryStatus.Companion companion = CenterServerRetryStatus.Companion;
                        companion.setReqRelayType(((IBaseReq) rawData.getReqBean()).autoRetryType());
                    }

                    LogX.infoWithTag("ProtoHelper","needStore=" + needStore + ",showloading=" +  CenterServerRetryStatus.Companion.getIsLoading());


                    // Items before the first stored one are already sent; once needStore is set,
                    // the rest are not sent, and only those are re-queued below.
                    if (!needStore) {
                        deliverAndSend((IBaseReq) ((RequestData) pendingData).getReqBean(), (IBaseResp) ((RequestData) pendingData).getResp());
                        sentCount++;
                    }

                }

                // Replaces the pending queue with the items not sent above.
                if (needStore) {
                    clearPendingRequests();

                    CenterServerRetryStatus.Companion companion = CenterServerRetryStatus.Companion;
                    companion.resetInfo();
                    pendingRequests.addAll(handlerData.subList(sentCount, handlerData.size()));
                    // The stored relay type comes from the last item inspected, which may differ
                    // from the first stored item.
                    companion.setReqRelayType(relayType);
                    companion.setIsLoading(true);
                    CenterBridge.INSTANCE.isConnecting();


                    LogX.infoWithTag("ProtoHelper","save req serial relayType=" + relayType +",showloading=" + companion.getIsLoading());

                }
            }
        }
    }

    /**
     * A null request counts as 0, so it is never held for retry.
     */
    public final int getRetryType(@Nullable IBaseReq req) {

        return req == null ? 0 : req.autoRetryType();
    }

    public final void clearPendingRequests() {
        pendingRequests.clear();
        LogX.infoWithTag("ProtoHelper","clearLastReq");
    }

    /**
     * Registers resp under the first interface it matches, in the order center, control, screen
     * control, camera client, camera host, so it is registered once. A sendable request then goes
     * to RequestManager.sendToServer with no callback. Either argument may be null on its own.
     */
    public final void deliverAndSend(@Nullable IBaseReq req, @Nullable IBaseResp resp) {
        if (resp != null) {
            if (resp instanceof ICenterResp) {
                responseManager.registerCenterResp(resp);
            } else if (resp instanceof IControlResp) {
                responseManager.registerControlResp(resp);
            } else if (resp instanceof IScreenControlResp) {
                responseManager.registerScreenControlResp(resp);
            } else if (resp instanceof ICameraClientResp) {
                responseManager.registerCameraClientResp(resp);
            } else if (resp instanceof ICameraHostResp) {
                responseManager.registerCameraHostResp(resp);
            }
        }
        if(req != null){
            if (req.canSend()) {
                requestManager.sendToServer(req, null);
            } else {
                LogX.warnWithTag("ProtoHelper", "can not send to server " + req);
            }
        }

    }


    /**
     * Posted to the handler thread, so it runs after any registration posted there earlier.
     */
    public void handleResponseAsync(@Nullable IBaseResp resp) {
        mHandler.post(() -> handleResponse(resp));
    }

    /**
     * Checks the same interfaces as deliverAndSend, but tests camera host before camera client.
     */
    private void handleResponse(IBaseResp resp) {
        if(resp == null)return;

        if (resp instanceof ICenterResp) {
            responseManager.unregisterCenterResp(resp);
        } else if (resp instanceof IControlResp) {
            responseManager.unregisterControlResp(resp);
        } else if (resp instanceof IScreenControlResp) {
            responseManager.unregisterScreenControlResp(resp);
        } else if (resp instanceof ICameraHostResp) {
            responseManager.unregisterCameraHostResp(resp);
        } else if (resp instanceof ICameraClientResp) {
            responseManager.unregisterCameraClientResp(resp);
        }
    }

    /**
     * Keeps at most one parked request: it clears the queue and resets the status before adding.
     * With a null request the queue ends empty, yet loading is still set true.
     */
    public final void saveRetryRequest(@Nullable IBaseReq req, @Nullable IBaseResp resp) {

        clearPendingRequests();

        CenterServerRetryStatus.Companion companion = CenterServerRetryStatus.Companion;

        companion.resetInfo();
        companion.setIsLoading(true);
        if(req != null){
            companion.setReqRelayType(req.autoRetryType());

            RequestData requestData = new RequestData(req, resp);
            pendingRequests.add(requestData);
        }


        CenterBridge.INSTANCE.isConnecting();
        // showRetryToast returns early for a null request.
        showRetryToast(req);


        LogX.infoWithTag("ProtoHelper","save req =" + req +",showloading = " + companion.getIsLoading());
    }

    public void sendToServerAsync(@Nullable IBaseReq req, Callback callback) {
        mHandler.post(() -> sendToServer(req, callback));

    }

    /**
     * Unlike deliverAndSend, this registers no listener and uses RequestManager.sendRequest with
     * the caller's callback; a null request is dropped.
     */
    private void sendToServer(IBaseReq req, Callback callback) {
        if(req == null)return;
        if (req.canSend()) {

            requestManager.sendRequest(req, callback);
        } else {
            LogX.warnWithTag("ProtoHelper", "can not send to server " + req);
        }
    }

    /**
     * Posts SHOW_RETRY_TOAST only when the retry type is positive, loading is on and the toast has
     * not yet been shown. Setting toastHasShow stops later calls from posting again until that
     * flag is cleared.
     */
    public final void showRetryToast(@Nullable IBaseReq req) {

        if(req == null)return;
        if(req.autoRetryType() > 0 ) {
            CenterServerRetryStatus.Companion companion = CenterServerRetryStatus.Companion;

            if (!companion.getToastHasShow() && companion.getIsLoading()) {
                BusProvider.getInstance().post(Action.SHOW_RETRY_TOAST, null);
                companion.setToastHasShow(true);

            }
        }


    }

    /**
     * Posted so the drain cannot overlap with saves or pending-list work on the same thread.
     */
    public void redoLastCenterRequestsAsync(int relayType) {
        mHandler.post(() -> redoLastCenterRequests(relayType));
    }

    /**
     * Drains only when the client-type check passes, the queue is non-empty, loading is on and
     * trickRelayType equals the stored relay type. For example, a stored type 2 is not resent by a
     * call with 1.
     */
    private void redoLastCenterRequests(int trickRelayType) {

        CenterServerRetryStatus.Companion companion = CenterServerRetryStatus.Companion;

        LogX.info("redoLastCenterReq  need showloading = " + companion.getIsLoading()
                +",trickrelayTpye=" +trickRelayType
                +",relay type=" + companion.getReqRelayType());



        if ((3 == EnumClientType.Client_ToC.getType() || 3 == EnumClientType.Client_ToDeskIn.getType())
                && !pendingRequests.isEmpty() && companion.getIsLoading()
                 && (trickRelayType == companion.getReqRelayType())


        ) {
            try {
                while (true) {
                    // The loop ends when removeFirst throws NoSuchElementException on the emptied
                    // list, and the catch logs it. An exception from deliverAndSend also stops the
                    // loop, and the finally block then drops the items still queued.
                    RequestData data = pendingRequests.removeFirst();
                    if (data == null) break;
                    LogX.info("redoLastCenterReq doCallBack reqbean=" + data.getReqBean());

                    deliverAndSend((IBaseReq) data.getReqBean(), (IBaseResp) data.getResp());
                }
            }catch (Exception e){
                LogX.error("redoLastCenterReq e=" + e);

            }finally {
                clearPendingRequests();

            }
        }
    }
}
