/*
 * Holds the one-byte codes that mark each message type, loosely grouped by feature, with request
 * and result codes usually given neighbouring values. The class has only static final byte fields
 * and no behaviour. Java's byte is signed, so codes from 0x80 upward are written either as (byte)
 * casts of hex literals or as negative decimals. Both forms store the same bits.
 */
package com.valdeto.desktop.common_module.core;

public class Type {

    //业务类型
    public final static byte Type_AddGroup = 0x11;
    public final static byte Type_DeleteGroup = 0x12;
    public final static byte Type_EditGroup = 0x13;
    public final static byte Type_HitsData = 0x51;
    public final static byte Type_UpdateReq = 0x61;
    public final static byte Type_UpdateResult = 0x62;
    public final static byte Type_UpdateInfo = 0x26;

    /**
     * Codes up to 0x7F fit a signed byte as written, so they need no cast.
     */
    public final static byte Type_AddDevice = 0x07;

    public final static byte Type_MachineState = 0x29;//主控用户检查被控端是否在线
    public final static byte Type_Verify_Code = 0x63;// 验证码检验
    public final static byte Type_UserToken = 0x38;// Token信息
    public final static byte Type_Register = 0x04;//注册
    public final static byte Type_UserLogin = 0x05;//登录帐号
    public final static byte Type_DeleteDevice = 0x15;//删掉该设备


    /**
     * 0xee is 238, past the byte maximum of 127, so the cast stores -18. A code held as an int
     * from 0 to 255 matches this field only after the int is cast to byte or this field is masked
     * with & 0xFF.
     */
    public final static byte Type_Center_Ping_Pong_Break = (byte) 0xee;
    public final static byte Type_ResultMsg = 0x0c;    // 操作失败返回给APP
    public final static byte Type_CameraConnect = 0x31;  // 连接摄像头(请求)
    public final static byte Type_CameraListen = 0x32;    // 摄像头监听(请求)
    public final static byte Type_UnlockMachine = 0x30;   // 屏幕解锁
    public final static byte Type_OpenTd = 0x25;  //唤醒显示器
    public final static byte Type_UserLogout = 0x06;//用户退出
    //主控与被控
    public final static byte Type_ActiveTry = 0x44;
    public final static byte Type_Connect = 0x09;//APP请求连接主控
    public final static byte Type_ConnectResult = 0x0d;
    public final static byte Type_ClientBreak = 0x0f;//APP请求断开主控
    public final static byte Type_OnOffline = 0x18;
    public final static byte Type_PhoneCode = 0x03;
    public final static byte Type_LoginResult = 0x02;
    public final static byte Type_EditDevice = 0x16;
    public final static byte Type_ResetPassword = 0x17;
    public final static byte Type_ChangeNick = 0x19;
    public final static byte Type_ChangeSignature = 0x34;
    public final static byte Type_UserLoginResult = 0x10;//帐号登录返回
    public final static byte Type_Login = 0x01;    //默认联网
    public final static byte Type_ConnectFile = 0x0a;//文件服务连接
    public final static byte Type_ConnectFileResult = 0x0e;
    public final static byte Type_ReLogin = 0x27;//被控端换了一个数据连接,需要重新连接一次
    //推送
    public final static byte Type_PushList = 0x35;//被控端推送事件过来
    public final static byte Type_PushAccess = 0x36;//被控端推送事件过来
    public final static byte Type_PluginCheck = 0x46;
    public final static byte Type_PluginCheckResult = 0x47;
    public final static byte Type_Probe_Task = 0x65;
    public final static byte Type_Probe_Task_Result = 0x66;
    /**
     * In value the meeting codes run from 0xa0 to 0xa5, although member update (0xa3) is declared
     * after leave (0xa4); only the values matter.
     */
    public final static byte TYPE_CREATE_MEETING_ROOM = (byte) 0xa0;
    public final static byte TYPE_MEETING_ROOM_RES = (byte) 0xa1;
    public final static byte TYPE_JOIN_MEETING = (byte) 0xa2;
    public final static byte TYPE_LEAVE_MEETING = (byte) 0xa4;
    public final static byte TYPE_MEETING_MEMBER_UPDATE = (byte) 0xa3;
    public final static byte TYPE_MEETING_STATE_UPDATE = (byte) 0xa5;

    public static final byte Type_Remote_Req = 0x21;// 远控设置
    public static final byte Type_Remote_Resp = 0x22;// 远控返回
    public static final byte Type_VoipRequest = 0x54;
    public static final byte Type_VoipResponse = 0x55;
    //对讲
    public static final byte Type_VoipConfirm = 0x56;// 主控客户端的确认
    /**
     * -27, -26 and -25 are the signed forms of 0xE5, 0xE6 and 0xE7, so these equal (byte) 0xE5,
     * (byte) 0xE6 and (byte) 0xE7.
     */
    public static final byte Type_VoipRequestC = -27;
    public static final byte Type_VoipResponseC = -26;
    public static final byte Type_VoipConfirmC = -25;
    public static final byte Type_CancelAccount = 0x41;
    public static final byte TYPE_CAST_CONNECT = (byte) 0xf2;
    public static final byte TYPE_CAST_CONNECT_RESULT = (byte) 0xf3;
    /**
     * -16 is 0xF0. It sits just below the call log upload code -15 (0xF1) and the 0xf2/0xf3 cast
     * pair.
     */
    public static final byte TYPE_SECURE_CONNECTION = -16;
    public static final byte Type_SosLogin_Req = (byte) 0x90;    // SOS端 — 登录(请求)
    public static final byte Type_SosLogin_Result = (byte) 0x91;    // SOS端 — 登录(返回)
    public static final byte Type_Add_Android_Device = 0x70;    //添加移动端设备（请求）
    public static final byte Type_Edit_Android_Device = 0x71;
    public static final byte Type_Double_Verify = 0x70;
    public static final byte Type_Get_Double_Verify_Code = 0x78;
    public static final byte TYPE_UPLOAD_CALL_LOG = -15;    //上传通话记录
    /**
     * -28 is 0xE4, and -29 on the next line is 0xE3.
     */
    public static final byte TYPE_KICK_OUT_CURRENT_DEVICE_LOGIN = -28;    //踢出当前用户所有账号
    public static final byte TYPE_GET_USER_LOGIN_DEVICE_LIST = -29;   //获取当前用户登录的pc端信息
    /**
     * -31 is 0xE1, and its acknowledgment -30 is 0xE2.
     */
    public static final byte TYPE_PUSH_MESSAGE = -31;
    public static final byte TYPE_PUSH_MESSAGE_ACK = -30;
    /**
     * 0xF9 and 0xFA cast to -7 and -6, and the product pair 0xF5 and 0xF6 casts to -11 and -10.
     */
    public static final byte TYPE_FUNCTION_CHECK = (byte) 0xF9;    //功能开关 请求
    public static final byte TYPE_FUNCTION_CHECK_RESULT = (byte) 0xFA;    //功能开关 返回
    public static final byte TYPE_GET_PRODUCT_REQUEST = (byte) 0xF5;    //版本检测 请求
    public static final byte TYPE_GET_PRODUCT_RESULT = (byte) 0xF6;    //版本检测 返回
    public static final byte TYPE_UPDATE_PRODUCT_RESULT = (byte) 0xF7;    //版本更新 返回

    //扫码登录
    public static final byte TYPE_QR_MSG = -12;    //qr code
    //获取登录的相关返回
    public static final byte TYPE_USER_LOGIN_RESULT_NEW = (byte) 0xf8;

    //文件传输相关返回
    public static final byte TYPE_FILE_TRANSPORT_RECORD_REPORT = (byte) 0x99;

    //设备管理
    public static final byte TYPE_DEVICE_LIST = (byte) 0x82;
    public static final byte TYPE_DEVICE_LIST_RESULT = (byte) 0x83;
    public static final byte TYPE_DEVICE_PERMISSION = (byte) 0x87;
    public static final byte TYPE_DEVICE_PERMISSION_RESULT = (byte) 0x88;
    public static final byte TYPE_KICK_USER_RESULT = (byte) 0x84;

    //分组
    public static final byte TYPE_GROUP_LIST = (byte) 0x80;
    public static final byte TYPE_GROUP_LIST_RESULT = (byte) 0x81;


    //主机权限
    public static final byte TYPE_MACHINE_PERMISSION_REQ = 0x76;
    public static final byte TYPE_MACHINE_PERMISSION_RESULT = 0x77;

    /**
     * -24 is 0xE8, and -23 below is 0xE9.
     */
    public static final byte TYPE_ANTI_FRAUD = -24;

    public static final byte TYPE_CHANGE_LANGUAGE = -23;

}
