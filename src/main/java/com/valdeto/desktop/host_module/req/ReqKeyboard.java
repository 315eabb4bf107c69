/*
 * Turns one key press or release into a KeyEvent inside a ClientToHost message and returns its
 * plain serialized bytes, with forward type 0x74 on data channel 1. getByteBuffer builds a flag
 * word from the down state, the Caps Lock state, the extended flag and a numpad check. It converts
 * either the Android key code or the key name to a USB code through KeyboardCodeUtil.
 */
package com.valdeto.desktop.host_module.req;

import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.core.connector.ControlConnector;
import com.valdeto.desktop.common_module.net.GlobalStat;
import com.valdeto.desktop.common_module.net.request.ControlReq;
import com.valdeto.desktop.common_module.net.util.KeyboardCodeUtil;
import com.valdeto.desktop.common_module.utils.KeyboardNumUtil;
import com.valdeto.desktop.common_module.utils.LogX;
import com.valdeto.desktop.common_module.utils.MySodiumUtil;

import java.nio.ByteBuffer;

import belvitec.android.todesk.proto.Protocol;
import belvitec.android.todesk.proto.Session;

public class ReqKeyboard extends ControlReq<ReqKeyboard> {
    public final String TAG = "ReqKeyboard";

    public boolean isDown;
    public String keyName;
    public int keyCode;//键盘值
    public boolean isExtended;

    /**
     * Key-name constructor: keyCode stays 0, which makes getByteBuffer convert the name instead of
     * a code.
     */
    public ReqKeyboard(boolean isDown, String keyName) {
        this.isDown = isDown;
        this.keyName = keyName;
    }

    /**
     * Key-code constructor: keyName stays null, so keyCode must be nonzero for the code path to be
     * taken.
     */
    public ReqKeyboard(boolean isDown, boolean isExtended, int keyCode) {
        this.isDown = isDown;
        this.keyCode = keyCode;
        this.isExtended = isExtended;
    }

    @Override
    public int dataChannelType() {
        return 1;
    }

    @Override
    public byte getForwardType() {
        return 0x74;
    }

    @Override
    public ByteBuffer getByteBuffer(ReqKeyboard req) {
        Session.ClientToHost.Builder bean = Session.ClientToHost.newBuilder();
        Protocol.KeyEvent.Builder keyEventBuilder = Protocol.KeyEvent.newBuilder();
        int flags = 0;

        if (req.isDown) {
            flags |= 0x08;//按键按下
        }

        // When the controlled count equals the Windows device type number, the Caps Lock key (name
        // CapsLock or code 115) sets flag 1 only while Caps Lock is off, and other keys set it
        // only while Caps Lock is on. For other targets flag 1 simply follows the Caps Lock state.
        if (Session.DevType.Dev_Win.getNumber() == UserPref.getControlledCount()) {
            if ("CapsLock".equals(req.keyName) || 115 == req.keyCode) {//大小写
                if (!GlobalStat.INSTANCE.isCapsLockOn()) {
                    flags |= 1;
                }
            } else {
                if (GlobalStat.INSTANCE.isCapsLockOn()) {
                    flags |= 1;
                }
            }
        } else {
            if (GlobalStat.INSTANCE.isCapsLockOn()) {
                flags |= 1;
            }
        }

        if (req.isExtended) {
            flags |= 2;
        }

        //小键盘
        boolean isNumKey = KeyboardNumUtil.Companion.isNumKey(req.keyCode);
        LogX.i(TAG, "isNumKey = " + isNumKey);
        // 0x10 marks keys outside the numpad. For example, a Caps Lock press toward Windows with
        // Caps Lock off and no extended flag gives 0x08 | 1 | 0x10 = 0x19.
        if (!isNumKey) {
            flags |= 0x10;
        }

        keyEventBuilder.setFlags(flags);

        // A failed conversion is logged and leaves the keycode field at its protobuf default of 0
        // instead of aborting the request.
        try {
            if (req.keyCode == 0) {
                keyEventBuilder.setKeycode(KeyboardCodeUtil.keyNameToUsb(req.keyName));
            } else {
                keyEventBuilder.setKeycode(KeyboardCodeUtil.androidToUsb(req.keyCode));
            }
        } catch (Exception e) {
            LogX.e(e);
        }


        bean.setKeyEvent(keyEventBuilder.build());
        Session.ClientToHost build = bean.build();
        LogX.i(TAG, "bean = " + build.toString());

        MySodiumUtil.encryptWithKey(build.toByteArray(), ControlConnector.getInstance().getKey());
        ByteBuffer buffer = ByteBuffer.allocate(build.toByteArray().length);
        buffer.put(build.toByteArray());
        buffer.flip();
        return buffer;
    }
}
