/*
 * Byte codes for the type of a forwarded message. Constants named with a hex suffix hold that hex
 * value, so Type_Forward65 is 0x65, which is 101.
 */
package com.valdeto.desktop.common_module.core;

public class ForwardType {

    public final static byte Type_Forward = 1;
    public final static byte Type_ForwardConnect = 2;
    public final static byte Type_ForwardError = 3;
    public final static byte Type_ForwardDisconnected = 5;
    public final static byte Type_ForwardFd = 6;
    public final static byte Type_ForwardBreak = 7;
    public final static byte Type_ForwardDisConn = 8;
    public final static byte Type_Forward65 = 101;
    public final static byte Type_Forward66 = 102;
    public final static byte Type_Forward67 = 103;
    public final static byte Type_Forward71 = 113;
    public final static byte Type_text_chat = 115;
    public final static byte Type_Forward78 = 120;
    public final static byte Type_Forward79 = 121;
    public final static byte Type_Forward7b = 123;
    public final static byte Type_Forward7a = 122;
    /**
     * Same value 115 as Type_text_chat, so code matching on the type byte cannot tell the two
     * apart, and they cannot both be case labels in one switch.
     */
    public final static byte Type_Forward73 = 115;
    public final static byte Type_Forward7e = 126;
    //Socket 关闭通道
    public final static byte Type_ForwardClose = 119;
    public final static byte Type_Audio = 117;
    //用于发送键盘打点的术发送状态
    public final static byte Type_Point_Keyboard = 116;
    //剪贴板
    public final static byte Type_Clipboard = 112;
}
