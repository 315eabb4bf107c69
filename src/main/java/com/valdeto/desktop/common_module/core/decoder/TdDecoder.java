/*
 * Single process-wide entry point that forwards received video packets to one DecodeUtil. The
 * instance is created lazily with double-checked locking on the volatile field. initDecoder or
 * initVpx must create the DecodeUtil before decode or decodeVpx has any effect; until then, and
 * after stopDecodeVpx releases it, packets are dropped silently. A callback given to
 * setDecoderCallback is kept here and pushed into the current DecodeUtil and into any one that
 * initVpx creates later.
 */
package com.valdeto.desktop.common_module.core.decoder;

import com.valdeto.desktop.common_module.utils.DecodeUtil;
import com.valdeto.desktop.common_module.utils.LogX;
import com.valdeto.desktop.module_vpx.DecoderCallback;

import belvitec.android.todesk.proto.Protocol;

public class TdDecoder {
    private String TAG = "TdDecoder";
    private volatile static TdDecoder instance = null;

    public static TdDecoder getInstance() {
        if (instance == null) {
            synchronized (TdDecoder.class) {
                if (instance == null) {
                    instance = new TdDecoder();
                }
            }
        }
        return instance;
    }

    private DecodeUtil mDecodeUtil = null;
    private DecoderCallback decoderCallback = null;

    /**
     * Reuses an existing DecodeUtil and only runs init on it again. The callback passed here goes
     * to DecodeUtil but is not stored in decoderCallback, so getDecoderCallback does not return
     * it.
     */
    public synchronized void initDecoder(DecoderCallback callback,boolean isSoftDecodeFirst) {
        LogX.infoWithTag(TAG, "initDecoder");

        if(mDecodeUtil == null){
            LogX.infoWithTag(TAG, "initDecoder,mDecodeUtil is null");
            mDecodeUtil = new DecodeUtil();

        }
        mDecodeUtil.init(callback,isSoftDecodeFirst);
    }

    /**
     * Unlike initDecoder, this creates the DecodeUtil without calling init and wires in whatever
     * setDecoderCallback stored, which may be null; it does nothing if a DecodeUtil already
     * exists.
     */
    public void initVpx(){
        if(mDecodeUtil == null){
            mDecodeUtil = new DecodeUtil();
            mDecodeUtil.setCallback(decoderCallback);
        }
    }
    public DecoderCallback getDecoderCallback() {
        return decoderCallback;
    }

    public void setDecoderCallback(DecoderCallback callback) {
        LogX.infoWithTag(TAG, "setDecoderCallback");
        this.decoderCallback = callback;
        if(mDecodeUtil != null){
            mDecodeUtil.setCallback(decoderCallback);
        }
    }

    public synchronized void decode(Protocol.VideoPacket videoPacket) {
        if(mDecodeUtil != null){
            mDecodeUtil.decodeVideoPacket(videoPacket);
        }
    }
    public synchronized void  decodeVpx(Protocol.VideoPacket videoPacket){
        if(mDecodeUtil != null){
            mDecodeUtil.decodeVideoPacket(videoPacket);
        }
    }

    /**
     * Releasing and nulling the decoder makes later decode calls no-ops, and the next initDecoder
     * or initVpx builds a fresh DecodeUtil.
     */
    public synchronized void stopDecodeVpx(){
        LogX.infoWithTag(TAG, "stop DecodeUtil");
        if(mDecodeUtil != null){
            mDecodeUtil.release();
            mDecodeUtil = null;
        }
    }
}
