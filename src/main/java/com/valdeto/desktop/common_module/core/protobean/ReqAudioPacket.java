/*
 * Builds an audio packet message, with its format description when one was given, wraps it in a
 * HostToClient message, encrypts the serialized bytes and frames them for sending. The format
 * fields come from the eight-argument constructor. Data chunks are appended one at a time through
 * addData before getByteBuffer serializes them. The key is chosen from stored settings each time
 * getByteBuffer runs, so the same instance can produce different bytes if those settings change
 * between calls.
 */
package com.valdeto.desktop.common_module.core.protobean;

import com.google.protobuf.ByteString;
import com.valdeto.desktop.common_module.common.EnumClientType;
import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.net.request.ScreenControlReq;
import com.valdeto.desktop.common_module.utils.MySodiumUtil;
import com.valdeto.desktop.module_mmkv.MmkvManager;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import belvitec.android.todesk.proto.Protocol;
import belvitec.android.todesk.proto.Session;

public class ReqAudioPacket extends ScreenControlReq<ReqAudioPacket> {

    private int nSamplesPerSec;
    private int nChannels;
    private int nSamples;
    private int cbSize;
    private int nAvgBytesPerSec;
    private int nBlockAlign;
    private int wBitsPerSample;
    private int wFormatTag;
    private List<ByteString> dataList = new ArrayList<>();
    /**
     * True only after the eight-argument constructor. getByteBuffer attaches an AudioFormat only
     * in that case, so a packet built with the no-argument constructor carries data alone.
     */
    private boolean initialized = false;

    public ReqAudioPacket(
            int nSamplesPerSec,
            int nChannels,
            int nSamples,
            int cbSize,
            int nAvgBytesPerSec,
            int nBlockAlign,
            int wBitsPerSample,
            int wFormatTag) {
        this.nSamplesPerSec = nSamplesPerSec;
        this.nChannels = nChannels;
        this.nSamples = nSamples;
        this.cbSize = cbSize;
        this.nAvgBytesPerSec = nAvgBytesPerSec;
        this.nBlockAlign = nBlockAlign;
        this.wBitsPerSample = wBitsPerSample;
        this.wFormatTag = wFormatTag;
        initialized = true;
    }

    public ReqAudioPacket(
    ) {
        initialized = false;
    }


    /**
     * Appends with no null check; getByteBuffer later drops null chunks and keeps the rest in
     * insertion order.
     */
    public void addData(ByteString dataList) {
        this.dataList.add(dataList);
    }


    @Override
    public ByteBuffer getByteBuffer(ReqAudioPacket reqAudioFormat) {
        Session.HostToClient.Builder hostToClient = Session.HostToClient.newBuilder();
        Protocol.AudioPacket.Builder builder = Protocol.AudioPacket.newBuilder();
        Protocol.AudioFormat.Builder format = Protocol.AudioFormat.newBuilder();
        if (initialized) {
            format.setCbSize(cbSize);
            format.setNAvgBytesPerSec(nAvgBytesPerSec);
            format.setNBlockAlign(nBlockAlign);
            format.setWFormatTag(wFormatTag);
            format.setNChannels(nChannels);
            format.setNSamples(nSamples);
            format.setNSamplesPerSec(nSamplesPerSec);
            format.setWBitsPerSample(wBitsPerSample);

            builder.setAudioFormat(format.build());
        }
        for (int i = 0; i < dataList.size(); i++) {
            ByteString data = dataList.get(i);
            if (data != null) {
                builder.addData(data);
            }
        }

        hostToClient.setAudioPacket(builder.build());
        byte[] nativeRequest = hostToClient.build().toByteArray();
        byte[] encryptWithKey;
        // Key choice: when Client_ToB's type value is 3, the key is read from the accountPref
        // store under encrypt_key. Otherwise, a pending count of exactly 1 selects the local
        // device id, and any other count uses the temporary password concatenated with the user
        // id.
        if (3 == EnumClientType.Client_ToB.getType()) {
            String key = MmkvManager.withId("accountPref").getString("encrypt_key");
            encryptWithKey = MySodiumUtil.encryptWithKey(nativeRequest, key);
        } else {
            if (UserPref.getPendingCount() == 1) {
                //固定秘钥
                encryptWithKey = MySodiumUtil.encryptWithKey(nativeRequest, UserPref.getLocalDeviceId());
            } else {
                encryptWithKey = MySodiumUtil.encryptWithKey(nativeRequest, UserPref.getTemporaryPassword() + UserPref.getId());
            }
        }

        // The frame is a 4-byte big-endian length counting the marker byte, the 4-byte zero field
        // and the ciphertext, followed by those three parts: 100 ciphertext bytes give capacity
        // 109 and a header of 105. The following flip sets position 0 and the limit at the end, so
        // the whole frame is readable.
        ByteBuffer byteBuffer = ByteBuffer.allocate(encryptWithKey.length + 9);
        byteBuffer.putInt(encryptWithKey.length + 5);
        // 设置加密类型 117 表示加密过的数据
        byteBuffer.put((byte) 117);//加密类型 占 1 字节
        byteBuffer.putInt(0);
        byteBuffer.put(encryptWithKey);
        ((Buffer) byteBuffer).flip();
        return byteBuffer;
    }
}
