/*
 * Sends keyboard input to the remote side as ReqKeyboard messages over ProtoHelper. sendKeyNames
 * turns key names into a press-then-release sequence and passes it to sendKeyEvents, which sends
 * each message in order. sendKeyNamesAsync runs that same path on AppExecutor's single-thread
 * runner. Every sending path first applies the same permission gate based on UserPref rights and
 * the bound flag, and sends nothing when the gate fails. numKeyList holds the numpad key codes,
 * built once when the class loads.
 */
package com.valdeto.desktop.host_module.utils;

import android.view.KeyEvent;

import com.valdeto.desktop.common_module.common.EnumClientType;
import com.valdeto.desktop.common_module.common.executors.AppExecutor;
import com.valdeto.desktop.common_module.config.RemoteModuleConstant;
import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.net.GlobalStat;
import com.valdeto.desktop.common_module.net.request.ProtoHelper;
import com.valdeto.desktop.common_module.utils.LogX;
import com.valdeto.desktop.host_module.req.ReqKeyboard;

import java.util.ArrayList;
import java.util.List;

public class KeyboardHelper {

    /**
     * Filled once by the static block below with the NumLock, numpad-dot and numpad 0 to 9 key
     * codes. It is a public mutable list, so other code can change it.
     */
    public static List<Integer> numKeyList = new ArrayList<>();

    static {
        LogX.infoWithTag("RemoteOnKey", "------>>  init numKeyList ...");

        numKeyList.add(KeyEvent.KEYCODE_NUM_LOCK);
        numKeyList.add(KeyEvent.KEYCODE_NUMPAD_DOT);
        numKeyList.add(KeyEvent.KEYCODE_NUMPAD_0);
        numKeyList.add(KeyEvent.KEYCODE_NUMPAD_1);
        numKeyList.add(KeyEvent.KEYCODE_NUMPAD_2);
        numKeyList.add(KeyEvent.KEYCODE_NUMPAD_3);
        numKeyList.add(KeyEvent.KEYCODE_NUMPAD_4);
        numKeyList.add(KeyEvent.KEYCODE_NUMPAD_5);
        numKeyList.add(KeyEvent.KEYCODE_NUMPAD_6);
        numKeyList.add(KeyEvent.KEYCODE_NUMPAD_7);
        numKeyList.add(KeyEvent.KEYCODE_NUMPAD_8);
        numKeyList.add(KeyEvent.KEYCODE_NUMPAD_9);
    }

    /**
     * 发送按键信息
     *
     * @param keys
     * @return
     */
    public static Object sendKeyNames(String[] keys) {
        try {
            // The array has two slots per key. Presses fill the front half in the given order, and
            // releases fill the back half in reverse order. For keys {"Ctrl","C"} the result is
            // [down Ctrl, down C, up C, up Ctrl], so modifiers stay held until the last key is
            // released.
            ReqKeyboard[] reqKeyboards = new ReqKeyboard[keys.length * 2];
            for (int i = 0; i < keys.length; i++) {
                String key = keys[i];
                // Only the key name "CapsLock" flips the CapsLock flag in GlobalStat, and it does
                // so before anything is sent. A null element throws here, the exception is logged,
                // and nothing is sent, because sendKeyEvents runs only after the loop.
                if (key.equals("CapsLock")) {
                    boolean isCaplock = GlobalStat.instance.isCapsLockOn();
                    LogX.info("ReqKeyboard  KeyboardWorker isCaplock=" + isCaplock);
                    GlobalStat.instance.setCapsLockOn(!isCaplock);
                }
                reqKeyboards[i] = new ReqKeyboard(true, key);
                reqKeyboards[reqKeyboards.length - 1 - i] = new ReqKeyboard(false, key);
            }
            // If the permission gate in sendKeyEvents fails, the events are dropped silently, but
            // the CapsLock flag has already been toggled.
            sendKeyEvents(reqKeyboards);

        } catch (Exception e) {
            LogX.errorWithException(e);
        }
        // Always returns null, on success and on failure alike.
        return null;
    }

    /**
     * 发送按键事件
     *
     * @param req
     */
    public static void sendKey(ReqKeyboard req) {
        // Permission gate, repeated in the other send methods. When Client_ToB's type value is 3,
        // a logged-in UI needs bit 0x10 of getDeviceRight. Otherwise a logged-in UI needs bit
        // 0x80000 of getAccountRight, and a set bound flag blocks sending regardless of login.
        if (EnumClientType.Client_ToB.getType() == 3) {
            if (UserPref.isUiLoggedIn() && ((UserPref.getDeviceRight() & 0x10) == 0)) {
                return;
            }
        } else {
            if ((UserPref.isUiLoggedIn() && ((UserPref.getAccountRight() & 0x80000) == 0)) || UserPref.isBoundFlag()) {
                return;
            }
        }
        try {
            ProtoHelper.getInstance().sendMessage(req, null);
        } catch (Exception e) {
            LogX.errorWithException(e);
        }
    }

    /**
     * 发送按键事件
     *
     * @param reqs
     */
    public static void sendKeyEvents(ReqKeyboard... reqs) {
        if (EnumClientType.Client_ToB.getType() == 3) {
            if (UserPref.isUiLoggedIn() && ((UserPref.getDeviceRight() & 0x10) == 0)) {
                return;
            }
        } else {
            if ((UserPref.isUiLoggedIn() && ((UserPref.getAccountRight() & 0x80000) == 0)) || UserPref.isBoundFlag()) {
                return;
            }
        }

        try {
            // Messages go out in array order, so a press-then-release array keeps its order on the
            // wire. An exception partway through skips the remaining messages and the audio reset
            // below.
            for (ReqKeyboard req : reqs) {
                ProtoHelper.getInstance().sendMessage(req, null);
            }
            // After a successful batch, the audio-on flag in RemoteModuleConstant is turned off.
            if (RemoteModuleConstant.getInstance().isAudioOn()) {
                RemoteModuleConstant.getInstance().setAudioOn(false);
            }
        } catch (Exception e) {
            LogX.errorWithException(e);
        }
    }

    public static void sendKeyNamesAsync(String... keys) {
        // The gate is checked here on the caller's thread and checked again inside sendKeyEvents
        // on the executor thread. A rights change in between is therefore caught at the second
        // check.
        if (EnumClientType.Client_ToB.getType() == 3) {
            if (UserPref.isUiLoggedIn() && ((UserPref.getDeviceRight() & 0x10) == 0)) {
                return;
            }
        } else {
            if ((UserPref.isUiLoggedIn() && ((UserPref.getAccountRight() & 0x80000) == 0)) || UserPref.isBoundFlag()) {
                return;
            }
        }

        AppExecutor.INSTANCE.runInSingleThread(() -> sendKeyNames(keys));
    }
}
