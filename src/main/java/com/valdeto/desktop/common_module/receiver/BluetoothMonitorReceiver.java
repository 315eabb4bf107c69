/*
 * Tracks whether a Bluetooth mouse and keyboard are connected and routes call audio when headsets
 * appear, and every received action with a non-null name ends in a "bus_head_set_change" bus post.
 * Connection flags and device names are static, so checkConnectState, onReceive and reset all read
 * and write one shared state, while each receiver instance has its own listener. Devices are
 * filtered by per-brand black and white lists from the external device setting, and only entries
 * whose brandModel equals this phone's brand-model or lowercase brand apply. Hidden adapter and
 * device methods are reached by reflection, and only when the Bluetooth connect permission is
 * granted to a live top activity.
 */
package com.valdeto.desktop.common_module.receiver;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.InputDevice;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.valdeto.desktop.common_module.base_activity.BaseActivity;
import com.valdeto.desktop.common_module.common.EnumClientType;
import com.valdeto.desktop.common_module.setting.SettingConsumerKt;
import com.valdeto.desktop.common_module.setting.external_device.Device;
import com.valdeto.desktop.common_module.setting.external_device.ExternalDeviceSetting;
import com.valdeto.desktop.common_module.utils.DeviceUtils;
import com.valdeto.desktop.common_module.utils.LogX;
import com.valdeto.module_eventbus.BusProvider;
import com.valdeto.zulerengine.ToDeskAdapter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BluetoothMonitorReceiver extends BroadcastReceiver {
    //连接状态
    public static boolean mouseConnected;
    public static boolean keyboardConnected;
    public static String mouseName;
    public static String keyboardName;
    public static String connectedDeviceName;
    public static String disconnectedDeviceName;
    /**
     * Overwritten with a fresh setting on every black or white list lookup.
     */
    public static ExternalDeviceSetting externalDeviceSetting;

    public interface BluetoothDeviceListener {
        /**
         * In the calls below, type 1 means the mouse branch and type 2 the keyboard branch; the
         * name that does not apply is passed as "" and the add flag is passed as written at each
         * call.
         */
        void onDeviceChange(int type, String mouseName, String keyboardName, boolean add);
    }

    public BluetoothDeviceListener listener;

    /**
     * Returns 1 for mouse only, 2 for keyboard only, 3 for both and 0 for none, no permission or a
     * reflection error. For example, a connected mouse plus one whitelisted keyboard name for this
     * brand yields 3.
     */
    public static int checkConnectState() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        boolean isGrant = false;
        // Without a live top activity, isGrant stays false and the method returns 0 without asking
        // for permission.
        if (BaseActivity.getTopActivity2() != null && !BaseActivity.getTopActivity2().isFinishing() && !BaseActivity.getTopActivity2().isDestroyed()) {
            isGrant = XXPermissions.isGranted(BaseActivity.getTopActivity2(), Manifest.permission.BLUETOOTH_CONNECT);
        }
        LogX.infoWithTag("BluetoothMonitorReceiver", "checkConnectState,  isGrant = " + isGrant);
        if (isGrant) {
            try {
                Method getConnectionState = BluetoothAdapter.class.getDeclaredMethod("getConnectionState");
                getConnectionState.setAccessible(true);
                // getConnectionState is a hidden method; if the lookup or call throws, the catch
                // below prints the trace and 0 is returned, though flags set before the throw stay
                // set.
                int state = (int) getConnectionState.invoke(bluetoothAdapter);
                if (state == BluetoothAdapter.STATE_CONNECTED) {
                    // Bonded devices include ones not currently connected, so each is filtered
                    // through the hidden isConnected method.
                    Set<BluetoothDevice> connectedDevices = bluetoothAdapter.getBondedDevices();
                    for (BluetoothDevice device : connectedDevices) {
                        Method isConnected = BluetoothDevice.class.getDeclaredMethod("isConnected");
                        getConnectionState.setAccessible(true);
                        boolean isConnect = (boolean) isConnected.invoke(device);
                        if (isConnect) {
                            BluetoothClass bluetoothClass = device.getBluetoothClass();
                            // Devices with no class are skipped, since mouse and keyboard are told
                            // apart only by class number.
                            if (bluetoothClass == null) continue;
                            int deviceClass = bluetoothClass.getDeviceClass();
                            LogX.infoWithTag("BluetoothMonitorReceiver", "myBluetoothAdapter 扫描蓝牙设备 = " + deviceClass);
                            //为鼠标
                            if (deviceClass == 1408 || deviceClass == 1428) {
                                if (isBluetoothMouseBlackList(device.getName())) {
                                    LogX.errorWithTag("BluetoothMonitorReceiver", "myBluetoothAdapter,Filter mouse blacklist,  name = " + device.getName());
                                    // continue skips the keyboard test as well, which is harmless
                                    // because a class matching the mouse values cannot match the
                                    // keyboard value.
                                    continue;
                                }
                                mouseConnected = true;
                                mouseName = device.getName();
                            }

                            //为键盘
                            if (deviceClass == 1344) {
                                if (isBluetoothKeyboardBlackList(device.getName())) {
                                    LogX.errorWithTag("BluetoothMonitorReceiver", "myBluetoothAdapter,Filter keyboard blacklist,  name = " + device.getName());
                                    continue;
                                }
                                keyboardConnected = true;
                                keyboardName = device.getName();
                            }
                        }
                    }
                }

                // The whitelist is used only when no real mouse was found, and it needs no live
                // connection; with several names, the last one wins, so a list of A then B leaves
                // mouseName B.
                if (!mouseConnected) {
                    for (String mouse : getBluetoothMouseWhiteList()) {
                        mouseConnected = true;
                        mouseName = mouse;
                    }
                }
                // Same whitelist fallback for the keyboard, also reached when the adapter is not
                // connected.
                if (!keyboardConnected) {
                    for (String keyboard : getBluetoothKeyboardWhiteList()) {
                        keyboardConnected = true;
                        keyboardName = keyboard;
                    }
                }

                // Flags are not cleared at the start, so a flag left true by an earlier call or
                // event still counts here until reset or adapter off.
                if (mouseConnected && keyboardConnected) {
                    return 3;
                } else if (mouseConnected) {
                    return 1;
                } else if (keyboardConnected) {
                    return 2;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (BaseActivity.getTopActivity2() != null && !BaseActivity.getTopActivity2().isFinishing() && !BaseActivity.getTopActivity2().isDestroyed()) {
            // The permission is requested, with no callback, only when this client type's value
            // equals 3.
            if (3 == EnumClientType.Client_ToDeskIn.getType()) {
                XXPermissions.with(BaseActivity.getTopActivity2())
                        .permission(Manifest.permission.BLUETOOTH_CONNECT)
                        .request(null);
            }
        }
        return 0;
    }

    public static String getConnectedDeviceName() {
        return connectedDeviceName;
    }

    public static String getKeyboardName() {
        return keyboardName;
    }

    public static String getMouseName() {
        return mouseName;
    }

    public static String getDisconnectedDeviceName() {
        return disconnectedDeviceName;
    }

    /**
     * Collects the external device names of keyboard whitelist entries that match this phone's
     * brand-model or lowercase brand. A missing keyboard section or device list throws inside the
     * try, is logged, and gives the names gathered so far, which may be none.
     */
    public static List<String> getBluetoothKeyboardWhiteList() {
        List<String> list = new ArrayList<>();
        externalDeviceSetting = SettingConsumerKt.getExternalDeviceSetting();
        if (externalDeviceSetting != null && externalDeviceSetting.getBluetooth() != null && externalDeviceSetting.getBluetooth().getWhiteList() != null) {
            try {
                for (Device device : externalDeviceSetting.getBluetooth().getWhiteList().getKeyboard().getDeviceList()) {
                    LogX.infoWithTag("BluetoothMonitorReceiver", "getBluetoothKeyboardWhiteList,   getBrandModel = " + device.getBrandModel() + "   getExternalDeviceName = " + device.getExternalDeviceName());
                    // An entry matches if its brandModel equals either the full brand-model string
                    // or just the lowercase brand.
                    if (DeviceUtils.getBrandModel().equals(device.getBrandModel()) || DeviceUtils.getBrandLower().equals(device.getBrandModel())) {
                        list.add(device.getExternalDeviceName());
                    }
                }
            } catch (Exception e) {
                LogX.infoWithTag("BluetoothMonitorReceiver", "getBluetoothKeyboardWhiteList,   error = " + e.toString());
            }
        }
        return list;
    }

    /**
     * Mouse counterpart of the keyboard whitelist; same matching rule and same error handling.
     */
    public static List<String> getBluetoothMouseWhiteList() {
        List<String> list = new ArrayList<>();
        externalDeviceSetting = SettingConsumerKt.getExternalDeviceSetting();
        if (externalDeviceSetting != null && externalDeviceSetting.getBluetooth() != null && externalDeviceSetting.getBluetooth().getWhiteList() != null) {
            try {
                for (Device device : externalDeviceSetting.getBluetooth().getWhiteList().getMouse().getDeviceList()) {
                    LogX.infoWithTag("BluetoothMonitorReceiver", "getBluetoothMouseWhiteList,   getBrandModel = " + device.getBrandModel() + "   getExternalDeviceName = " + device.getExternalDeviceName());
                    if (DeviceUtils.getBrandModel().equals(device.getBrandModel()) || DeviceUtils.getBrandLower().equals(device.getBrandModel())) {
                        list.add(device.getExternalDeviceName());
                    }
                }
            } catch (Exception e) {
                LogX.infoWithTag("BluetoothMonitorReceiver", "getBluetoothMouseWhiteList,   error = " + e.toString());
            }
        }
        return list;
    }

    /**
     * Returns true when some connected bonded device's Bluetooth name is contained in the input
     * device's name; for example, input "Foo Mouse Pro" matches Bluetooth name "Foo Mouse".
     * Returns false for a null input device, without permission, when the adapter is not
     * connected, or on any exception.
     */
    public static boolean isBlueDevice(InputDevice inputDevice) {
        if (inputDevice == null) return false;
        boolean isGrant = false;
        if (BaseActivity.getTopActivity2() != null && !BaseActivity.getTopActivity2().isFinishing() && !BaseActivity.getTopActivity2().isDestroyed()) {
            isGrant = XXPermissions.isGranted(BaseActivity.getTopActivity2(), Manifest.permission.BLUETOOTH_CONNECT);
        }
        LogX.infoWithTag("BluetoothMonitorReceiver", "isBlueDevice, isGrant = " + isGrant);
        if (isGrant) {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            try {
                Method getConnectionState = BluetoothAdapter.class.getDeclaredMethod("getConnectionState");
                getConnectionState.setAccessible(true);
                int state = (int) getConnectionState.invoke(bluetoothAdapter);
                if (state == BluetoothAdapter.STATE_CONNECTED) {
                    Set<BluetoothDevice> connectedDevices = bluetoothAdapter.getBondedDevices();
                    for (BluetoothDevice device : connectedDevices) {
                        Method isConnected = BluetoothDevice.class.getDeclaredMethod("isConnected");
                        getConnectionState.setAccessible(true);
                        // A null input device name makes contains throw; the catch below logs it
                        // and the method returns false.
                        if ((boolean) isConnected.invoke(device)) {
                            String inputDeviceName = inputDevice.getName();
                            String bluetoothDeviceName = device.getName();
                            // A device with a null Bluetooth name is skipped and the search
                            // continues with the next device.
                            if (bluetoothDeviceName != null && inputDeviceName.contains(bluetoothDeviceName)) {
                                LogX.infoWithTag("BluetoothMonitorReceiver", "isBlueDevice, inputDeviceName = " + inputDeviceName + "   bluetoothDeviceName = " + bluetoothDeviceName);
                                return true;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                LogX.errorWithTag("BluetoothMonitorReceiver", "isBlueDevice error, msg = " + e.toString());
            }
        } else if (BaseActivity.getTopActivity2() != null && !BaseActivity.getTopActivity2().isFinishing() && !BaseActivity.getTopActivity2().isDestroyed()) {
            if (3 == EnumClientType.Client_ToDeskIn.getType()) {
                XXPermissions.with(BaseActivity.getTopActivity2())
                        .permission(Manifest.permission.BLUETOOTH_CONNECT)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean never) {
                                LogX.infoWithTag("BluetoothMonitorReceiver", "isBlueDevice, never = " + never);
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean all) {

                            }
                        });
            }
        }
        return false;
    }

    //重置状态
    public void reset() {
        mouseConnected = false;
        keyboardConnected = false;
        mouseName = null;
        keyboardName = null;
        connectedDeviceName = null;
        disconnectedDeviceName = null;
    }

    public void setListener(BluetoothDeviceListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (action != null) {
            LogX.infoWithTag("BluetoothMonitorReceiver", "myBluetoothAdapter, action = " + action);
            if (device != null) {
                LogX.infoWithTag("BluetoothMonitorReceiver", "myBluetoothAdapter, device = " + device.getName());
            }
            boolean outDevice = false;

            switch (action) {
                case BluetoothDevice.ACTION_ACL_CONNECTED: {
                    // Without a listener, connect events are ignored entirely, so the static flags
                    // and connectedDeviceName are not updated either.
                    if (device != null && listener != null) {
                        connectedDeviceName = device.getName();
                        // A name on either blacklist is ignored whatever its class, so a
                        // blacklisted keyboard name also blocks a mouse of the same name.
                        if (isBluetoothMouseBlackList(connectedDeviceName) || isBluetoothKeyboardBlackList(connectedDeviceName)) {
                            LogX.errorWithTag("BluetoothMonitorReceiver", "addDevice in blackList, break ..");
                        } else {
                            BluetoothClass bluetoothClass = device.getBluetoothClass();
                            if (bluetoothClass != null) {
                                int deviceClass = bluetoothClass.getDeviceClass();
                                LogX.infoWithTag("BluetoothMonitorReceiver", "ACTION_ACL_CONNECTED deviceClass=" + deviceClass);

                                //为鼠标
                                if (deviceClass == 1408 || deviceClass == 1428) {
                                    mouseConnected = true;
                                    listener.onDeviceChange(1, device.getName(), "", false);
                                }

                                //为键盘
                                if (deviceClass == 1344) {
                                    keyboardConnected = true;
                                    listener.onDeviceChange(2, "", device.getName(), true);
                                }

                                // Handsfree, wearable headset or headphones
                                if (deviceClass == 1032 || deviceClass == 1028 || deviceClass == 1048) {
                                    ToDeskAdapter.getInstance().switchToSpeaker();
                                    ToDeskAdapter.getInstance().switchToBlueTooth();
                                    LogX.infoWithTag("BluetoothMonitorReceiver", "ACTION_ACL_CONNECTED 切换到蓝牙耳机");
                                    outDevice = true;
                                }
                            }
                        }
                    }
                }
                break;
                case BluetoothDevice.ACTION_ACL_DISCONNECTED: {
                    // Like connect events, disconnects are dropped when no listener is set; only
                    // mouse and keyboard classes change flags here, and headset disconnects do not
                    // change the audio route.
                    if (device != null && listener != null) {
                        disconnectedDeviceName = device.getName();
                        if (isBluetoothMouseBlackList(disconnectedDeviceName) || isBluetoothKeyboardBlackList(disconnectedDeviceName)) {
                            LogX.errorWithTag("BluetoothMonitorReceiver", "removeDevice in blackList, break ..");
                        } else {
                            BluetoothClass bluetoothClass = device.getBluetoothClass();
                            if (bluetoothClass != null) {
                                int deviceClass = bluetoothClass.getDeviceClass();
                                //为鼠标
                                if (deviceClass == 1408 || deviceClass == 1428) {
                                    mouseConnected = false;
                                    listener.onDeviceChange(1, device.getName(), "", true);
                                }

                                //为键盘
                                if (deviceClass == 1344) {
                                    keyboardConnected = false;
                                    listener.onDeviceChange(2, "", device.getName(), false);
                                }
                            }
                        }
                    }
                }
                break;
                case BluetoothAdapter.ACTION_STATE_CHANGED: {
                    // A missing state extra reads as 0, which matches none of the cases below.
                    int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    LogX.infoWithTag("BluetoothMonitorReceiver", "myBluetoothAdapter, blueState = " + blueState);
                    switch (blueState) {
                        case BluetoothAdapter.STATE_ON: {
                            // checkConnectState may itself request the permission, and it returns
                            // 0 right away while the permission is missing.
                            int connectState = checkConnectState();
                            if (listener != null) {
                                if (1 == connectState) {
                                    listener.onDeviceChange(1, "", "", false);
                                } else if (2 == connectState) {
                                    listener.onDeviceChange(2, "", "", true);
                                } else if (3 == connectState) {
                                    listener.onDeviceChange(1, "", "", false);
                                    listener.onDeviceChange(2, "", "", true);
                                }
                            }
                            break;
                        }
                        case BluetoothAdapter.STATE_OFF: {
                            // Names are kept when the adapter turns off; only the flags are
                            // cleared, and the listener gets one mouse and one keyboard callback.
                            mouseConnected = false;
                            keyboardConnected = false;
                            if (listener != null) {
                                listener.onDeviceChange(1, "", "", true);
                                listener.onDeviceChange(2, "", "", false);
                            }
                            break;
                        }
                        case BluetoothAdapter.STATE_TURNING_ON: {
                            // Audio is moved to a Bluetooth headset already while the adapter is
                            // turning on, if the adapter reports one connected.
                            if (ToDeskAdapter.getInstance().isBlueToothHeadSetConnected()) {
                                ToDeskAdapter.getInstance().switchToSpeaker();
                                ToDeskAdapter.getInstance().switchToBlueTooth();
                                LogX.infoWithTag("BluetoothMonitorReceiver", "STATE_TURNING_ON 切换到蓝牙耳机");
                                outDevice = true;
                            }
                            break;
                        }
                    }
                }
                break;
                case Intent.ACTION_HEADSET_PLUG: {
                    //1 代表插入耳机
                    if (intent.getIntExtra("state", -1) == 1) {
                        ToDeskAdapter.getInstance().switchToWiredHeadSet();
                        LogX.infoWithTag("BluetoothMonitorReceiver", "ACTION_HEADSET_PLUG 切换到有线耳机");
                        outDevice = true;
                    }
                    break;
                }
            }
            // outDevice is false unless a headset branch above set it, so ordinary mouse or
            // keyboard events post false.
            Bundle bundle = new Bundle();
            bundle.putBoolean("outDevice", outDevice);
            BusProvider.getInstance().post("bus_head_set_change", bundle);
        }
    }

    /**
     * True only when the name exactly equals a keyboard blacklist entry that matches this phone's
     * brand; a null name, missing sections or a thrown exception give false.
     */
    public static boolean isBluetoothKeyboardBlackList(String deviceName) {
        externalDeviceSetting = SettingConsumerKt.getExternalDeviceSetting();
        if (deviceName != null && externalDeviceSetting != null && externalDeviceSetting.getBluetooth() != null && externalDeviceSetting.getBluetooth().getBlackList() != null) {
            try {
                for (Device device : externalDeviceSetting.getBluetooth().getBlackList().getKeyboard().getDeviceList()) {
                    LogX.infoWithTag("BluetoothMonitorReceiver", "isBluetoothKeyboardBlackList,   getBrandModel = " + device.getBrandModel() + "   getExternalDeviceName = "
                            + device.getExternalDeviceName() + "   deviceName = " + deviceName);
                    if (DeviceUtils.getBrandModel().equals(device.getBrandModel()) || DeviceUtils.getBrandLower().equals(device.getBrandModel())) {
                        if (deviceName.equals(device.getExternalDeviceName())) return true;
                    }
                }
            } catch (Exception e) {
                LogX.infoWithTag("BluetoothMonitorReceiver", "isBluetoothKeyboardBlackList,   error = " + e.toString());
            }
        }
        return false;
    }

    /**
     * Mouse counterpart of the keyboard blacklist check, with the same brand match, exact name
     * match and false on null or error.
     */
    public static boolean isBluetoothMouseBlackList(String deviceName) {
        externalDeviceSetting = SettingConsumerKt.getExternalDeviceSetting();
        if (deviceName != null && externalDeviceSetting != null && externalDeviceSetting.getBluetooth() != null && externalDeviceSetting.getBluetooth().getBlackList() != null) {
            try {
                for (Device device : externalDeviceSetting.getBluetooth().getBlackList().getMouse().getDeviceList()) {
                    LogX.infoWithTag("BluetoothMonitorReceiver", "isBluetoothMouseBlackList,   getBrandModel = " + device.getBrandModel() + "   getExternalDeviceName = "
                            + device.getExternalDeviceName() + "   deviceName = " + deviceName);
                    if (DeviceUtils.getBrandModel().equals(device.getBrandModel()) || DeviceUtils.getBrandLower().equals(device.getBrandModel())) {
                        if (deviceName.equals(device.getExternalDeviceName())) return true;
                    }
                }
            } catch (Exception e) {
                LogX.infoWithTag("BluetoothMonitorReceiver", "isBluetoothMouseBlackList,   error = " + e.toString());
            }
        }
        return false;
    }
}
