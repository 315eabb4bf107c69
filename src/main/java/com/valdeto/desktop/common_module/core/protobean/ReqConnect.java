/*
 * Builds the Center Connect request that asks the center server to connect this client to a
 * device. Constructors fix the target id, password, mode, rtc flag, watch-mode flag and a
 * connectType code. getByteBuffer decides which mode value, if any, is sent, attaches reget
 * entries for signed or visitor users, and frames the unencrypted protobuf with a length and the
 * Type_Connect byte. The framing matches ReqCastConnect, including the extra zero int in the
 * Client_ToDeskIn case.
 */
package com.valdeto.desktop.common_module.core.protobean;

import center.Center;

import com.valdeto.desktop.common_module.common.EnumClientType;
import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.core.Type;
import com.valdeto.desktop.common_module.core.connector.ControlConnector;
import com.valdeto.desktop.common_module.net.request.CenterReq;
import com.valdeto.desktop.common_module.setting.SettingConsumerKt;
import com.valdeto.desktop.common_module.utils.LogX;

import java.nio.ByteBuffer;

/**
 * 连接到被控端
 */
public class ReqConnect extends CenterReq<ReqConnect> {
    //--------------------------模式------------------------
    public static final int MODE_DEVICE_LIST = 1 << 3;//设备列表模式
    /**
     * Single-bit modes: 8, 16, 32, 512 and 256; only MODE_CAST_SCREEN is tested by getByteBuffer.
     */
    public static final int MODE_TEMPORARY_CONNECT = 1 << 4;//临时连接模式
    public static final int MODE_PROJECTION_SCREEN = 1 << 5; //屏幕投影
    public static final int MODE_CAST_SCREEN = 1 << 9;//转播屏幕
    public static final int MODE_EXTEND_SCREEN = 1 << 8;//扩展屏幕

    //------------------------------------------------------
    private String id;
    private String pass;
    private int mode;//连接模式
    private boolean rtc;
    private boolean isWatchMode;//为 true 时 0x09 的 mode 传 1

    /**
     * Always sent as the message's connect type; the constants below name values 1 (connect page)
     * and 2 (device detail).
     */
    private int connectType;
    public static final int CONNECT_TYPE_CONNECT_PAGE = 1;
    public static final int CONNECT_TYPE_DEVICE_DETAIL = 2;

    /**
     * 连接到指定id的设备
     */
    public ReqConnect(int connectType, Boolean watchMode) {
        // mode stays 0 with this constructor, so a mode is sent only through the ToB branch or as
        // the watch/bound value 1.
        this.id = ControlConnector.getInstance().getControlledId();
        pass = "";
        this.rtc = UserPref.isPaid();
        // Unboxes watchMode, so passing null throws NullPointerException; the same holds for the
        // other two constructors.
        isWatchMode = watchMode;
        this.connectType = connectType;
    }

    /**
     * 以指定模式连接到指定id的设备
     */
    public ReqConnect(int connectType, int mode, Boolean watchMode) {
        this.id = ControlConnector.getInstance().getControlledId();
        pass = "";
        this.mode = mode;
        this.rtc = UserPref.isPaid();
        isWatchMode = watchMode;
        this.connectType = connectType;
    }

    /**
     * This constructor stores the given connectType, which is sent in the message.
     */
    public ReqConnect(int connectType, String id, String pass, int mode, boolean rtc, Boolean watchMode) {
        this.id = id;
        this.pass = pass;
        this.mode = mode;
        this.rtc = rtc;
        this.isWatchMode = watchMode;
        this.connectType = connectType;
    }

    @Override
    public int autoRetryType() {
        if (SettingConsumerKt.isForceLogin()) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public String toString() {
        return "ReqConnect{" +
                "id='" + id + '\'' +
                ", pass='" + pass + '\'' +
                ", mode=" + mode +
                ", rtc=" + rtc +
                '}';
    }

    @Override
    public ByteBuffer getByteBuffer(ReqConnect reqBean) {
        Center.Connect.Builder builder = Center.Connect.newBuilder();
        builder.setId(reqBean.id);
        builder.setPass(reqBean.pass);
        builder.setRtc(reqBean.rtc);
        if (UserPref.isSigned() || UserPref.isVisitor()) {
            builder.addAllReget(UserPref.getRegetInfoList());
        }

        LogX.i("reconnectFlag",
                "0x09 发起连接是否是重连=" + builder.getRtc() +
                        ",重连的中转ip=" +
                        builder.getRegetList()
                        + ",reget= " + UserPref.isSigned() + " or " + UserPref.isVisitor()
                        + ",reqBean.connectType=" + reqBean.connectType
        );
        // Mode selection: the stored mode is sent unchanged when Client_ToB's type is 3 or the
        // mode is MODE_CAST_SCREEN. Otherwise a bound device or watch mode sends 1. If none of
        // these hold, no mode is set and the field keeps its protobuf default. For example, mode
        // 16 with watch mode on a non-ToB client sends 1, not 16.
        if (3 == EnumClientType.Client_ToB.getType() ||
                reqBean.mode == MODE_CAST_SCREEN) {
            LogX.i("AirAccept", "mode is " + mode);
            builder.setMode(reqBean.mode);
        } else if (UserPref.isBoundFlag() || reqBean.isWatchMode) {
            builder.setMode(1);
        }
        // connectType is set unconditionally, whichever constructor was used.
        builder.setConnectType(reqBean.connectType);
        byte[] bodyBytes = builder.build().toByteArray();
        ByteBuffer buffer;
        // Same framing as ReqCastConnect: 9 bytes of overhead with the zero int when
        // Client_ToDeskIn's type is 3, else 5.
        if (3 == EnumClientType.Client_ToDeskIn.getType()) {
            buffer = ByteBuffer.allocate(bodyBytes.length + 9);
            buffer.putInt(bodyBytes.length + 5);
            buffer.putInt(0);
        } else {
            buffer = ByteBuffer.allocate(bodyBytes.length + 5);
            buffer.putInt(bodyBytes.length + 1);
        }
        buffer.put(Type.Type_Connect);
        buffer.put(bodyBytes);
        buffer.flip();
        return buffer;
    }


}
