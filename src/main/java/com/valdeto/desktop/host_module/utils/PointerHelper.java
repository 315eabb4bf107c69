/*
 * Sends mouse/pointer input to the remote side as ReqPointer messages through ProtoHelper.
 * sendPointers checks UserPref rights, the bound flag and the proxy/Android-device state, then
 * sends each pointer in order. In game-keyboard mode it delays a release that follows a button
 * press. sendPointersAsync runs that path on AppExecutor's single-thread runner. addPointers only
 * appends to the shared pointerList.
 */
package com.valdeto.desktop.host_module.utils;

import com.valdeto.desktop.common_module.common.EnumClientType;
import com.valdeto.desktop.common_module.common.executors.AppExecutor;
import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.net.request.ProtoHelper;
import com.valdeto.desktop.common_module.utils.LogX;
import com.valdeto.desktop.host_module.config.RemotePageConfig;
import com.valdeto.desktop.host_module.req.ReqPointer;
import com.valdeto.desktop.host_module.viewcomp.GameKeyBoardViewComp;

import java.util.Collections;
import java.util.concurrent.CopyOnWriteArrayList;

public class PointerHelper {

    /**
     * A CopyOnWriteArrayList, so readers can iterate it while addPointers appends from another
     * thread without a ConcurrentModificationException.
     */
    public static CopyOnWriteArrayList<ReqPointer> pointerList = new CopyOnWriteArrayList<>();

    /**
     * 发送鼠标事件
     *
     * @param pointers
     * @return
     */
    public static Object sendPointers(ReqPointer[] pointers) {
        if (EnumClientType.Client_ToB.getType() == 3) {
            if (UserPref.isUiLoggedIn() && ((UserPref.getDeviceRight() & 0x10) == 0)) {
                return null;
            }
        } else {
            // Compared with the keyboard gate, the non-ToB branch also refuses to send when a
            // proxy is in use and the remote page reports an Android device.
            if ((UserPref.isUiLoggedIn() && (UserPref.getAccountRight() & 0x80000) == 0)
                    || UserPref.isBoundFlag()
                    || (UserPref.isUsingProxy() && RemotePageConfig.Companion.getInstance().isAndroidDevice())) {
                // The log reports each blocking condition separately, so you can see which flag
                // stopped the events.
                LogX.infoWithTag("PointerHelperTag",
                        "22, Do not send mouse events, because getAccountRight = " + ((UserPref.getAccountRight() & 0x80000) == 0) +
                                "  isWatchMode = " + UserPref.isBoundFlag() +
                                "  isIsScreenConnectType = " + (UserPref.isUsingProxy() && RemotePageConfig.Companion.getInstance().isAndroidDevice())
                );
                return null;
            }
        }

        try {
            int size = pointers.length;
            // isDown records that a mask 1, 2 or 4 event was seen. Only the first mask 0 event
            // after it is delayed. For masks [1, 0, 0] the sequence is: send, sleep 55 ms, send,
            // send. Other mask values leave isDown unchanged.
            boolean isDown = false;
            for (int i = 0; i < size; i++) {
                ReqPointer pointer = pointers[i];
                if (GameKeyBoardViewComp.Companion.isGameKeyboardMode()) {
                    if (pointer.getMask() == 1 || pointer.getMask() == 2 || pointer.getMask() == 4) {
                        isDown = true;
                    } else if (pointer.getMask() == 0) {
                        if (isDown) {
                            // The sleep blocks whichever thread called sendPointers. If the sleep
                            // is interrupted, the exception is logged and the remaining pointers
                            // are not sent.
                            Thread.sleep(55);
                            isDown = false;
                        }
                    }
                }
                ProtoHelper.getInstance().sendMessage(pointer, null);
            }
        } catch (Exception e) {
            LogX.errorWithException(e);
        }
        return null;
    }


    public static void sendPointersAsync(ReqPointer... pointers) {
        // No gate is checked before queuing; sendPointers applies the gate when it runs on the
        // executor thread.
        AppExecutor.INSTANCE.runInSingleThread(() -> sendPointers(pointers));
    }


    public static void addPointers(ReqPointer... pointers) {
        Collections.addAll(pointerList, pointers);
    }

}
