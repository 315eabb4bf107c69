/*
 * Holds screen file-transfer session values in static fields that live only in memory. The client
 * type and password-encrypted flag go to the accountPref MMKV store shared with FileUserPerf.
 * isFileTransportActivityVisible combines the top activity's name with the fileTransferActive
 * flag.
 */
package com.valdeto.desktop.common_module.config;

import com.valdeto.desktop.common_module.base_activity.BaseActivity;
import com.valdeto.desktop.module_mmkv.MmkvManager;

/**
 * Static screen file transfer state. fdNum starts at -1.
 */
public class ScreenFileUserPref {
    public static String p2pServer;

    public static String toUid;

    public static int udpPort;
    public static String udpServer;
    public static String token;

    public static String times;
    public static int p2pPort;
    public static int fdNum = -1;

    /**
     * Compared with the top activity's getLocalClassName in isFileTransportActivityVisible.
     */
    public static String activityClassName = "com.valdeto.desktop.filetransport_module.activity.FileTransportUploadActivity";

    public static boolean fileTransferActive;

    public static boolean isFileTransferActive() {
        return fileTransferActive;
    }

    public static int getFdNum() {
        return fdNum;
    }

    public static String getToUid() {
        return toUid;
    }


    public static int getP2pPort() {
        return p2pPort;
    }

    public static String getP2pServer() {
        return p2pServer;
    }

    public static String getToken() {
        return token;
    }

    public static String getTimes() {
        return times;
    }

    public static int getUdpPort() {
        return udpPort;
    }

    public static String getUdpServer() {
        return udpServer;
    }

    /**
     * True when the top activity's name matches activityClassName or fileTransferActive is set.
     * Any exception while reading the top activity makes it false even when the flag is true,
     * because the flag is read inside the same try.
     */
    public static boolean isFileTransportActivityVisible() {

        boolean result = false;
        try {
            result = activityClassName.equals(BaseActivity.getTopActivity2().getLocalClassName()) || isFileTransferActive();
        } catch (Exception e) {
            result = false;
        }

        return result;
    }

    public static boolean isPasswordEncrypted() {
        return MmkvManager.getProcessor("accountPref").getBoolean("file_is_password_encrypt",false);
    }

    /**
     * Writes the same fileClientType key that FileUserPerf.getClientType reads.
     */
    public static void setFileClientType(int clientType) {
        MmkvManager.getProcessor("accountPref").putInt("fileClientType", clientType);
    }


    public static void setToUid(String toUid) {
        ScreenFileUserPref.toUid = toUid;
    }

    public static void setFdNum(int fdNum) {
        ScreenFileUserPref.fdNum = fdNum;
    }

    /**
     * Setting this makes isFileTransportActivityVisible true whichever activity is on top, unless
     * reading the top activity throws.
     */
    public static void setFileTransferActive(boolean fileTransferActive) {
        ScreenFileUserPref.fileTransferActive = fileTransferActive;
    }

    public static void setP2pPort(int p2pPort) {
        ScreenFileUserPref.p2pPort = p2pPort;
    }

    public static void setP2pServer(String p2pServer) {
        ScreenFileUserPref.p2pServer = p2pServer;
    }

    public static void setToken(String token) {
        ScreenFileUserPref.token = token;
    }

    public static void setPasswordEncrypted(boolean passwordEncrypted) {
        MmkvManager.getProcessor("accountPref").putBoolean("file_is_password_encrypt",passwordEncrypted);
    }

    public static void setTimes(String times) {
        ScreenFileUserPref.times = times;
    }

    public static void setUdpPort(int udpPort) {
        ScreenFileUserPref.udpPort = udpPort;
    }

    public static void setUdpServer(String udpServer) {
        ScreenFileUserPref.udpServer = udpServer;
    }
}
