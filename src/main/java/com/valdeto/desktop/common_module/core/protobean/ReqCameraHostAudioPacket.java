/*
 * Builds the wire frame for one audio packet sent from the camera host. An optional audio format
 * block and any number of data chunks are wrapped in a CamHostToClient protobuf message,
 * encrypted, and prefixed with a length, a forward-type byte and a zero int. Callers pick a
 * constructor, queue chunks through addData, then call getByteBuffer once the packet is complete.
 * The encryption key is chosen from stored preferences at the moment getByteBuffer runs.
 */
package com.valdeto.desktop.common_module.core.protobean;

import com.google.protobuf.ByteString;
import com.valdeto.desktop.common_module.common.EnumClientType;
import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.core.ForwardType;
import com.valdeto.desktop.common_module.net.request.CameraHostReq;
import com.valdeto.desktop.common_module.utils.MySodiumUtil;
import com.valdeto.desktop.module_mmkv.MmkvManager;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import belvitec.android.todesk.proto.Protocol;
import belvitec.android.todesk.proto.Session;

/**
 * 音频数据包
 *
 */
public class ReqCameraHostAudioPacket extends CameraHostReq<ReqCameraHostAudioPacket> {

    /**
     * Audio format values, copied unchanged into Protocol.AudioFormat; they reach the wire only
     * when the full constructor was used.
     */
    private int cbSize;
    private int nAvgBytesPerSec;
    private int nBlockAlign;
    private int wBitsPerSample;
    private int wFormatTag;
    private int nChannels;
    private int nSamples;
    private int nSamplesPerSec;


    /**
     * Chunks queued by addData and emitted in insertion order; a null entry is kept here but
     * skipped when the packet is built.
     */
    private List<ByteString> dataList;
    /**
     * Set to true only by the full constructor; it decides whether getByteBuffer attaches an
     * AudioFormat at all.
     */
    private boolean initialized;
    public ReqCameraHostAudioPacket(int nSamplesPerSec,int nChannels,int nSamples,int cbSize,
                                    int nAvgBytesPerSec,int nBlockAlign,int wBitsPerSample,int wFormatTag){
        dataList=new ArrayList<>();
        this.nSamplesPerSec=nSamplesPerSec;
        this.nChannels=nChannels;
        this.nSamples=nSamples;
        this.cbSize=cbSize;
        this.nAvgBytesPerSec=nAvgBytesPerSec;
        this.nBlockAlign=nBlockAlign;
        this.wBitsPerSample=wBitsPerSample;
        this.wFormatTag=wFormatTag;
        initialized=true;
    }

    /**
     * Data-only packet: getByteBuffer omits the audio format field and sends just the queued
     * chunks.
     */
    public ReqCameraHostAudioPacket() {
        dataList=new ArrayList<>();
        initialized=false;
    }

    public void addData(ByteString byteString){
        dataList.add(byteString);
    }


    /**
     * Reads this instance's fields and chunk list, not those of reqBean.
     */
    @Override
    public  ByteBuffer getByteBuffer(ReqCameraHostAudioPacket reqBean) {
        Session.CamHostToClient.Builder builder = Session.CamHostToClient.newBuilder();
        Protocol.AudioPacket.Builder  audioPacket =Protocol.AudioPacket.newBuilder();
        Protocol.AudioFormat.Builder audioFormat=Protocol.AudioFormat.newBuilder();

        if(initialized){
            audioFormat.setCbSize(cbSize);
            audioFormat.setNAvgBytesPerSec(nAvgBytesPerSec);
            audioFormat.setNBlockAlign(nBlockAlign);
            audioFormat.setWFormatTag(wFormatTag);
            audioFormat.setNChannels(nChannels);
            audioFormat.setNSamples(nSamples);
            audioFormat.setNSamplesPerSec(nSamplesPerSec);
            audioFormat.setWBitsPerSample(wBitsPerSample);
            audioPacket.setAudioFormat(audioFormat.build());
        }

        // Null chunks are dropped here rather than in addData.
        for(int i=0;i<dataList.size();i++){
            ByteString byteString=dataList.get(i);
            if(byteString!=null){
                audioPacket.addData(byteString);
            }
        }
        builder.setAudioPacket(audioPacket.build());

       byte[] bodyBytes = builder.build().toByteArray();
        // Key choice: when Client_ToB's type is 3, the key stored under encrypt_key in the
        // accountPref store is used. Otherwise a pending count of exactly 1 selects the local
        // device id, and any other count uses the temporary password concatenated with the user
        // id.
        if (3 == EnumClientType.Client_ToB.getType()) {
            bodyBytes = MySodiumUtil.encryptWithKey(bodyBytes, MmkvManager.getProcessor("accountPref").getString("encrypt_key"));

        } else {
            if (UserPref.getPendingCount() == 1) {
                bodyBytes = MySodiumUtil.encryptWithKey(bodyBytes, UserPref.getLocalDeviceId());
            } else {
                bodyBytes = MySodiumUtil.encryptWithKey(bodyBytes, UserPref.getTemporaryPassword() + UserPref.getId());
            }
        }
        // Frame layout, big-endian by ByteBuffer default: a 4-byte length, 1 type byte, a 4-byte
        // zero, then the body. The length counts everything after itself, so a 100-byte body gives
        // 105 and a 109-byte buffer.
        ByteBuffer buffer = ByteBuffer.allocate(bodyBytes.length + 9);
        buffer.putInt(bodyBytes.length + 5);
        buffer.put(ForwardType.Type_Forward79);
        buffer.putInt(0);
        buffer.put(bodyBytes);
        // flip sets the limit to the bytes written and rewinds to 0, so the caller reads the whole
        // frame.
        buffer.flip();
        return buffer;
    }
}
