package com.valdeto.zulerengine;

import com.valdeto.zulerengine.model.ErizoMessage;
import com.valdeto.zulerengine.model.RemoteSDPInfo;
import com.valdeto.zulerengine.model.RoomSetting;
import com.valdeto.zulerengine.model.Stream;

/**
 *  信令回调
 *
 */
public interface ToDeskSignalObserver {

    /* ---------------------
        服务器连接的状态回调
        --------------------- */
    void onConnect();
    void onDisconnect();
    void onReconnect();
    void onReconnecting();
    void onAttemptReconnect();

    void onError();

    /* ---------------------
        远端的流变化回调 ⬇️
        --------------------- */
    void onAutomaticStreamsSubscription();

    /**
     * streamType is passed through as a raw number; its values are not defined in this interface.
     */
    void onPublishMe(String streamId, long streamType);

    void onUnpublishMe(String streamId, long streamType);

    void onUpdateStreams();

    void onUpdateAttributeStream(String streamId, boolean value);

    /**
     * Here the stream id is a long, while onPublishMe and onUnpublishMe take a String.
     */
    void onRemoveStream(long streamId);

    void onAddStream(Stream stream);

    /* ---------------------
          房间状态回调
       --------------------- */
    void onJoinNotification();
    void onLeaveNotification();

    void onConnected(RoomSetting roomSetting);
    void onConnectionFailed(String info);


    /* ---------------------
          Erizo P2P 状态回调
       --------------------- */
    void onConnectionErizoMessage(ErizoMessage erizoMessage);

    /**
     * These no-argument callbacks only signal that an event happened; any detail has to be read
     * elsewhere.
     */
    void onErizoMessage();

    void onP2PMessage(RemoteSDPInfo sdpInfo);

    void onDataStream();

    /* ---------------------
        服务器前端连接的状态回调
        --------------------- */
    void onConnectTimeout();
    void onReconnectFailed();
    void onReconnectError();
    void onBandwidthAlert();

    /* ---------------------
      Forward状态回调
   --------------------- */
    void onForwardFallback();
    void onForwardReget();
}
