/*
 * Builds the Center CastConnect request that asks the center server to start a cast session with a
 * device. Constructors capture the target id, an empty or given password, a mode bit, the rtc flag
 * and a connection id. getByteBuffer adds reget entries for signed or visitor users, then
 * serializes the message unencrypted behind a length field and the TYPE_CAST_CONNECT byte.
 * autoRetryType returns 2 when force login is set, else 1.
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

public class ReqCastConnect extends CenterReq<ReqCastConnect> {
    //--------------------------模式------------------------
    public static final int MODE_DEVICE_LIST = 1 << 3;//设备列表模式
    /**
     * Modes are distinct single bits: 8, 16, 32, 512 and 256.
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
    /**
     * Defaults to empty so setConnid never receives null from the constructors that don't take a
     * connId; protobuf setters throw on null.
     */
    private String connId = "";//连接id


    /**
     * 转播屏幕到被控端
     */
    public ReqCastConnect(int mode, String connId) {
        this.id =  ControlConnector.getInstance().getControlledId();
        pass =  "";
        this.mode = mode;
        this.rtc =  UserPref.isPaid();
        this.connId = connId;
    }

    /**
     * Leaves mode at 0 and connId empty; the target id comes from ControlConnector and rtc from
     * the paid flag.
     */
    public ReqCastConnect() {
        this.id =  ControlConnector.getInstance().getControlledId();
        pass =  "";
        this.rtc =  UserPref.isPaid();
    }

    /**
     * connId stays at its empty default.
     */
    public ReqCastConnect(String id, String pass, int mode, boolean rtc) {
        this.id = id;
        this.pass = pass;
        this.mode = mode;
        this.rtc = rtc;
    }

    @Override
    public int autoRetryType() {
        if (SettingConsumerKt.isForceLogin()) {
            return 2;
        }else{
            return 1;
        }
    }

    @Override
    public String toString() {
        return "ReqCastConnect{" +
                "id='" + id + '\'' +
                ", pass='" + pass + '\'' +
                ", mode=" + mode +
                ", rtc=" + rtc +
                ", connId='" + connId + '\'' +
                '}';
    }

    @Override
    public ByteBuffer getByteBuffer(ReqCastConnect reqBean) {
        Center.CastConnect.Builder builder = Center.CastConnect.newBuilder();
        builder.setId(reqBean.id);
        builder.setPass(reqBean.pass);
        builder.setRtc(reqBean.rtc);
        // Reget entries are included only for signed-in or visitor users; others send an empty
        // list.
        if (UserPref.isSigned() || UserPref.isVisitor()) {
            builder.addAllReget(UserPref.getRegetInfoList());
        }

        LogX.i("reconnectFlag",
                "0x09 发起连接是否是重连=" + builder.getRtc() +
                        ",重连的中转ip=" +
                        builder.getRegetList()
                        + ",reget= " + UserPref.isSigned() + " or " + UserPref.isVisitor()
        );
        LogX.i("AirDrop", "mode is " + mode);
        builder.setMode(reqBean.mode);
        builder.setConnid(reqBean.connId);
        byte[] bodyBytes = builder.build().toByteArray();
        ByteBuffer buffer;
        // When Client_ToDeskIn's type is 3, a 4-byte zero follows the length and precedes the type
        // byte, giving 9 bytes of overhead. For example, a 20-byte body gets length 25 and a
        // 29-byte buffer; otherwise it gets length 21 and 25 bytes.
        if (3 == EnumClientType.Client_ToDeskIn.getType()) {
            buffer = ByteBuffer.allocate(bodyBytes.length + 9);
            buffer.putInt(bodyBytes.length + 5);
            buffer.putInt(0);
        } else {
            buffer = ByteBuffer.allocate(bodyBytes.length + 5);
            buffer.putInt(bodyBytes.length + 1);
        }
        buffer.put(Type.TYPE_CAST_CONNECT);
        buffer.put(bodyBytes);
        buffer.flip();
        return buffer;
    }


}
