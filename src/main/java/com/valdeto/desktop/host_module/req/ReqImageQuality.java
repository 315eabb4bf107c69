/*
 * Builds a request that sets the remote image quality: a LocalSetting ImageQuality event with a
 * min and max quality, frame rate, gear and upper quality. It is encrypted with the
 * ControlConnector key and framed behind a four-byte length and the type byte 0x79. Three
 * constructors fill the fields from a preset index, a preset plus an upper-tier index, or an
 * explicit range whose upper tier comes from product availability. Every constructor picks 60 fps
 * when the stored user refresh-rate value is above 1 and 30 otherwise, so a missing value gives
 * 30.
 */
package com.valdeto.desktop.host_module.req;

import center.Center;

import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.core.connector.ControlConnector;
import com.valdeto.desktop.common_module.mmkv.RemoteProcessor;
import com.valdeto.desktop.common_module.net.request.ControlReq;
import com.valdeto.desktop.common_module.setting.SettingConsumerKt;
import com.valdeto.desktop.common_module.setting.abflag.ABFlags;
import com.valdeto.desktop.common_module.utils.LogX;
import com.valdeto.desktop.common_module.utils.MySodiumUtil;
import com.valdeto.desktop.module_mmkv.MmkvManager;
import com.valdeto.desktop.product_module.ProductHelper;

import java.nio.ByteBuffer;

import belvitec.android.todesk.proto.Protocol;
import belvitec.android.todesk.proto.Session;

public class ReqImageQuality extends ControlReq<ReqImageQuality> {

    /**
     * minQuality and maxQuality bound the range sent to the host, and each preset pairs them, for
     * example gear 2 uses 35 to 47.
     */
    public int minQuality;

    public int maxQuality;
    public int fps;

    public int gear;
    /**
     * 可上调的最大画质
     */
    public int upperQuality;

    public ReqImageQuality(int type) {
        boolean is60Hz = MmkvManager.getProcessor("remote").getInt(RemoteProcessor.userRateRefreshKey, 0) > 1;
        int frameRate = is60Hz ? 60 : 30;
        // A type outside 0 to 3 matches no branch and leaves range, fps and gear at 0, while
        // upperQuality is still set to 3.
        if (type == 0) {//标清
            this.minQuality = 47;
            this.maxQuality = 63;
            this.fps = frameRate;
            gear = 1;
        } else if (1 == type) {//高清
            this.minQuality = 35;
            this.maxQuality = 47;
            this.fps = frameRate;
            gear = 2;
        } else if (2 == type) {//超清
            this.minQuality = 12;
            this.maxQuality = 35;
            this.fps = frameRate;
            gear = 3;
        } else if (3 == type) {//极限
            this.minQuality = 5;
            this.maxQuality = 12;
            this.fps = frameRate;
            gear = 4;
        }
        upperQuality = 3;
    }

    public ReqImageQuality(int i, int j) {
        boolean is60Hz = MmkvManager.getProcessor("remote").getInt(RemoteProcessor.userRateRefreshKey, 0) > 1;
        int frameRate = is60Hz ? 60 : 30;
        if (i == 0) {//标清
            this.minQuality = 47;
            this.maxQuality = 63;
            this.fps = frameRate;
            gear = 1;
        } else if (1 == i) {//高清
            this.minQuality = 35;
            this.maxQuality = 47;
            this.fps = frameRate;
            gear = 2;
        } else if (2 == i) {//超清
            this.minQuality = 12;
            this.maxQuality = 35;
            this.fps = frameRate;
            gear = 3;
        } else if (3 == i) {//极限
            this.minQuality = 5;
            this.maxQuality = 12;
            this.fps = frameRate;
            gear = 4;
        } else if (4 == i) { //原画质 比例1:1
            this.minQuality = 5;
            this.maxQuality = 12;
            this.fps = frameRate;
            gear = 5;
        }
        // Each j from 0 to 4 maps to upperQuality j+1, so (2, 1) yields range 12 to 35, gear 3 and
        // upperQuality 2. Any other j leaves upperQuality at 0.
        if (j == 0) {
            upperQuality = 1;
        } else if (1 == j) {
            upperQuality = 2;
        } else if (2 == j) {
            upperQuality = 3;
        } else if (3 == j) {
            upperQuality = 4;
        } else if (4 == j){
            upperQuality = 5;
        }
    }

    public ReqImageQuality(int minQuality, int maxQuality, int gear) {
        int fps0 = 30;
        if (MmkvManager.getProcessor("remote").getInt(RemoteProcessor.userRateRefreshKey, 0) > 1) {
            fps0 = 60;
        }
        this.minQuality = minQuality;
        this.maxQuality = maxQuality;
        this.fps = fps0;
        this.gear = gear;

        // The upper tier is 4 when the 60hz function is available for the stored verify code, else
        // 3 with the normal VIP product, else 2.
        if (ProductHelper.INSTANCE.isFunctionAvailable(Center.FunctionID.FUNC_60hz, UserPref.getVerifyCode())) {
            upperQuality = 4;
        } else if (ProductHelper.INSTANCE.isProductAvailable(Center.ProductID.PROD_VIP_NORMAL)) {
            upperQuality = 3;
        } else {
            upperQuality = 2;
        }
    }

    @Override
    public ByteBuffer getByteBuffer(ReqImageQuality req) {

        Session.ClientToHost.Builder bean = Session.ClientToHost.newBuilder();
        Protocol.LocalSetting.Builder builder = Protocol.LocalSetting.newBuilder();
        // The gear is read before the A/B override, so the check uses the value the caller set.
        int gear = req.gear;
        ABFlags flags = SettingConsumerKt.getABFlags();
        // With the ftoh flag at 1, gear 1 is rewritten to gear 2 with range 35 to 47. The override
        // writes into req itself, so the object keeps the new values after this call.
        if (flags != null) {
            int i = flags.ftoh;
            if (i==1) {
                //如果是标清，修改为原高清梯度
                if (gear == 1) {
                    req.minQuality = 35;
                    req.maxQuality = 47;
                    req.gear = 2;
                }
            }
        }
        Protocol.ImageQuality.Builder qualityBuilder = Protocol.ImageQuality.newBuilder();
        qualityBuilder.setMinQuality(req.minQuality);
        qualityBuilder.setMaxQuality(req.maxQuality);
        qualityBuilder.setFps(req.fps);
        qualityBuilder.setGear(req.gear);
        qualityBuilder.setUpperQuality(req.upperQuality);
        builder.setQualityEvent(qualityBuilder);

        bean.setLocalsettingEvent(builder.build());
        Session.ClientToHost build1 = bean.build();
        LogX.i("ReqImageQualitySelect","reqImageQuality = "+build1);

        // A 60-byte ciphertext gives a 65-byte buffer with length prefix 61, the prefix counting
        // the type byte and the ciphertext.
        byte[] reqBytes = MySodiumUtil.encryptWithKey(build1.toByteArray(), ControlConnector.getInstance().getKey());
        ByteBuffer buffer = ByteBuffer.allocate(4 + 1 + reqBytes.length);
        buffer.putInt(reqBytes.length + 1);
        buffer.put((byte) 0x79);
        buffer.put(reqBytes);
        buffer.flip();
        return buffer;
    }
}
