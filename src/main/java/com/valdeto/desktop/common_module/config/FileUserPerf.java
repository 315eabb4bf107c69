/*
 * Keeps file-transfer settings as static state. Session values such as remote device, peer server,
 * ports, token and connect id live only in memory and reset with the process. Client type, the
 * password-encrypted flag and the fd number are written to the accountPref MMKV store, the last
 * one encrypted with MyAesUtil. Upload and download record lists go to the file_transport_mmkv
 * store under keys built from the user identity and the controlled device id.
 */
package com.valdeto.desktop.common_module.config;

import android.text.TextUtils;

import com.valdeto.desktop.common_module.core.connector.FileTransControlConnector;
import com.valdeto.desktop.common_module.core.filetrans_manager.databean.UpDownloadFileBean;
import com.valdeto.desktop.common_module.utils.LogX;
import com.valdeto.desktop.common_module.utils.MyAesUtil;
import com.valdeto.desktop.module_mmkv.MmkvManager;
import com.valdeto.desktop.module_mmkv.cofig.AMmkvProcessorImpl;

import java.util.List;

public class FileUserPerf {
    public static String connectId = "";

    /** 远端文件传输 (在线时有效)*/
    public static String remoteDeviceId;

    public static String storeFilePath;

    public static String p2pServer;

    public static int udpPort;

    public static String toUid;

    /**远端文件类型过滤器*/
    public static String fileFilter;

    public static String token;

    public static String times;

    public static int transportPort;


    public static int getClientType() {
        return MmkvManager.getProcessor("accountPref").getInt("fileClientType",0);
    }

    public static int getTransportPort() {
        return transportPort;
    }

    public static String getToUid() {
        return toUid;
    }

    public static String getConnectId() {
        return connectId;
    }

    /**
     * An empty stored value returns defaultValue, but a decrypt failure is logged and returns an
     * empty string, not the default.
     */
    public static String getStringPref(String storeName, String key, String defaultValue) {

        AMmkvProcessorImpl mmkvProcessor = MmkvManager.getProcessor(storeName);
        String encryptedValue =  mmkvProcessor.getString(key,"");
        if (TextUtils.isEmpty(encryptedValue)) {
            return defaultValue;
        }
        else{
            try {
                return  MyAesUtil.decrypt(encryptedValue);
            }catch (Exception e){
                LogX.e(e);
            }
        }
        return "";
    }

    public static String getStoreFilePath() {
        return storeFilePath;
    }


    /**
     * Traced: with nothing stored, getStringPref returns the default "-1" and this yields -1; if
     * decryption fails it returns "", parseInt throws, and the catch also yields -1.
     */
    public static int getFileFdNum() {
        try {
            String fileFdNumStr = FileUserPerf.getStringPref("accountPref","fileFdnum", "-1");
            return  Integer.parseInt(fileFdNumStr);
        }catch (NumberFormatException e){
            LogX.e(e);
            return -1;
        }
    }


    /**
     * The key joins UserPref.getIdentify(), the controlled device id and a suffix, so identity A
     * with device B reads "ABmaster_download_record"; the same controlled id must be current when
     * saving and reading, or a different list is used.
     */
    public static List<UpDownloadFileBean> getDownloadRecords() {
        return MmkvManager.getProcessor("file_transport_mmkv").getList(UserPref.getIdentify()+ FileTransControlConnector.getInstance().getControlledId()+"master_download_record", UpDownloadFileBean.class);
    }

    public static List<UpDownloadFileBean> getUploadRecords() {
        return MmkvManager.getProcessor("file_transport_mmkv").getList(UserPref.getIdentify()+ FileTransControlConnector.getInstance().getControlledId()+"master_upload_record", UpDownloadFileBean.class);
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

    public static String getRemoteDeviceId() {
        return remoteDeviceId;
    }

    public static boolean isPasswordEncrypted() {
        return MmkvManager.getProcessor("accountPref").getBoolean("file_is_password_encrypt",false);
    }



    /**
     * A null or empty value, or an encrypt failure, stores an empty string, which getStringPref
     * then treats as missing and answers with its default. Returns the result of putString.
     */
    public static boolean putEncryptedString(String storeName, String key, String value) {
        String encryptedValue = "";
        if (!TextUtils.isEmpty(value)) {
            try {
                encryptedValue = MyAesUtil.encrypt(value);
            }catch (Exception e){
                LogX.e(e);
            }
        }
        AMmkvProcessorImpl mmkvProcessor = MmkvManager.getProcessor(storeName);
        return  mmkvProcessor.putString(key,encryptedValue);
    }
    /**
     * 保存下载记录列表
     * @param records
     */
    public static void saveDownloadRecords(List<UpDownloadFileBean> records) {
        // Stores under the same key getDownloadRecords reads, so both depend on the controlled id
        // at call time.
        MmkvManager.getProcessor("file_transport_mmkv").putList(UserPref.getIdentify()+ FileTransControlConnector.getInstance().getControlledId()+"master_download_record", records);
    }

    /**
     * 保存上传记录列表
     * @param records
     */
    public static void saveUploadRecords(List<UpDownloadFileBean> records) {
        MmkvManager.getProcessor("file_transport_mmkv").putList(UserPref.getIdentify()+ FileTransControlConnector.getInstance().getControlledId()+"master_upload_record", records);
    }

    /**
     * Writes the same accountPref key as ScreenFileUserPref.setFileClientType, so the two share
     * one value; getClientType reads 0 until it is set.
     */
    public static void setClientType(int clientType) {
        MmkvManager.getProcessor("accountPref").putInt("fileClientType", clientType);
    }

    public static void setToUid(String toUid) {
        FileUserPerf.toUid = toUid;
    }

    public static void setConnectId(String connectId) {
        FileUserPerf.connectId = connectId;
    }


    public static void setStoreFilePath(String storeFilePath) {
        FileUserPerf.storeFilePath = storeFilePath;
    }

    /**
     * Goes through putEncryptedString, so the number is stored encrypted as text; getFileFdNum
     * reverses this.
     */
    public static boolean setFileFdNum(int fileFdNum) {
       return  putEncryptedString("accountPref","fileFdnum", String.valueOf(fileFdNum));
    }

    public static void setFileFilter(String fileFilter) {
        FileUserPerf.fileFilter = fileFilter;
    }

    public static void setToken(String token) {
        FileUserPerf.token = token;
    }

    /**
     * Shares the file_is_password_encrypt key with ScreenFileUserPref, which reads and writes the
     * same flag.
     */
    public static void setPasswordEncrypted(boolean passwordEncrypted) {
        MmkvManager.getProcessor("accountPref").putBoolean("file_is_password_encrypt",passwordEncrypted);
    }

    public static void setTimes(String times) {
        FileUserPerf.times = times;
    }

    public static void setTransportPort(int transportPort) {
        FileUserPerf.transportPort = transportPort;
    }

    public static void setUdpPort(int udpPort) {
        FileUserPerf.udpPort = udpPort;
    }

    public static void setP2pServer(String p2pServer) {
        FileUserPerf.p2pServer = p2pServer;
    }

    public static void setRemoteDeviceId(String remoteDeviceId) {
        FileUserPerf.remoteDeviceId = remoteDeviceId;
    }
}
