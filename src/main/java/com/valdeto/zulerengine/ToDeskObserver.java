package com.valdeto.zulerengine;

import androidx.annotation.Nullable;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;

import org.webrtc.CursorPosition;
import org.webrtc.VideoCodecInfo;
import org.webrtc.VideoFrame;
import org.webrtc.VideoTrackInfo;

public interface ToDeskObserver {
    /* -------{
       zh_cn: 网络及数据相关的状态)
     } ---------*/
    void onUpdateRtcData(String streamId, Map<String, String> data, boolean isLive);
    void onUpdateUsedCodec(String streamId, CodecAttribute usedCodec);
    void onReport(String streamId, Map<String, String> report);
    void onUpdateRemoteVideoCodecs(String streamId, List<CodecCapacity> remoteCodecs);
    void onForwardReGet(String streamId);
    void onUpdateDataChannelState(String channelLabel, DataChannelState state, boolean remote);
    void onDataChannelMessage(String channelLabel, ByteBuffer buffer, boolean remote);
    void onDataChannelReadyForSend(String channelLabel, boolean ready);
    void onDataChannelSuggestFragmentSize(String channelLabel, int fragmentSize);

    void onReportPeriodStats(String streamId, Map<String, String> report, boolean ended);
    void onReportConnectStats(String streamId, Map<String, String> report, boolean ended);

    void onReportCustomized(String streamId, Map<String,String> report);

    /* -------{
        zh_cn: 当前的视频编码器是 Hardware 还是 Software
       } ---------*/
    void onEncoderSelect(boolean isHardwareEncoder,@Nullable VideoCodecInfo info);

    //  todesk的视频数据回调
    void onVideoFrame(VideoTrackInfo trackInfo, VideoFrame.I420Buffer i420Buffer, @Nullable CursorPosition info);

    /**
     * Frames in copied-array form. The arrays are reused for the next frame, so copy them before
     * keeping them.
     */
    void onVideoFrame(VideoTrackInfo trackInfo,byte[] dataY, int strideY, byte[] dataU, int strideU, byte[] dataV, int strideV,
                      int width, int height,@Nullable CursorPosition info);

    /* -------{
       zh_cn: 发生错误时回调
     } ---------*/
    void onError(String streamId, EngineStatus error);

    // 分辨率改变时
    void onChangeResolution(boolean isBefore, int height);


    void onNewVideoTrack(VideoTrackInfo trackInfo);
    void onRemoveVideoTrack(VideoTrackInfo trackInfo);


    void onLocalInputAudioLevel(String streamId,int level);
    void onRemoteOutputAudioLevel(String streamId,int level);
}
