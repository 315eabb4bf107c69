package com.valdeto.zulerengine;

import com.valdeto.zulerengine.model.IceStateChangedInfo;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;

import org.webrtc.CandidatePairChangeEvent;
import org.webrtc.IceCandidate;
import org.webrtc.VideoTrack;

/**
 * Peer-connection level callbacks, keyed by peer or stream id.
 */
public interface TodeskRtcObserver {

    /* -------{
      zh_cn: p2p 连接的状态相关回调
       } ---------*/
    void onFailure(String description, String peerId);

    void onIceCandidate(String id, IceCandidate candidate);

    void onIceConnectionChange(IceStateChangedInfo evt);

    void onSelectedCandidatePair(String peerId, CandidatePairChangeEvent event);

    void onAddVideoTrack(String peerId, VideoTrack track);

    void onRemoveVideoTrack(String peerId, VideoTrack track);

    /* -------{
     zh_cn: 音视频及连接的状态统计,period为周期统计,final为开始到停止一次。
   } ---------*/

    void onPeriodStats(String peerId, Map<String, String> report, boolean isLive);// 周期统计回调。

    void onFinalStats(String peerId, Map<String,String> report, boolean isLive); // 视频连接生命周期内的统计。

    void onUpdateUsedCodec(String peerId, String codec);

    default void onUpdateInputAudioLevel(String streamId, String tag, int volume) {}

    default void onUpdateOutputAudioLevel(String peerId,String tag,int volume) {}

    /**
     * Unlike the other methods, the id comes last here.
     */
    void onUpdateRemoteVideoCodecs(List<String> codecs, String peerId);

    void onUpdateRtcData(String streamId, Map<String, String> data, boolean isLive);

    default void onUpdateFileRtcData(String streamId, Map<String, String> data, boolean isLive) {}

    /**
     * level is passed through as a raw number; this interface does not define its range.
     */
    void onConnectionNetworkPoor(int level);

    //Data channel events.
    void onUpdateDataChannelState(String channelId, DataChannelState state);

    void onDataChannelMessage(String channelId, ByteBuffer buffer);

    /**
     * Only the peer id is given; unlike ToDeskObserver there is no ready flag.
     */
    void onDataChannelReadyForSend(String peerId);
    void onDataChannelSuggestFragmentSize(String channelId, int fragmentSize);

}
