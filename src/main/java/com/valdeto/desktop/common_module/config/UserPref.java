/*
 * Keeps the account's and the current connection's state in two tiers: static fields that last
 * only as long as the process, and values stored through MmkvManager processors, nearly all under
 * the "accountPref" store. Strings such as token, phone, email, password, MAC and temporary
 * password go through saveEncryptedPref and getDecryptedPref, which wrap MyAesUtil. With that
 * pair, an empty value is written as an empty string and a failed decrypt reads back as empty.
 * Some readers mix the tiers: getIv and getSecretKey prefer a non-empty in-memory cache, and
 * isUiLoggedIn loads the stored login flag once into uiLoginStatus. The later part of the class
 * adds alias methods that forward to earlier ones or read and write the connection fields declared
 * there.
 */
package com.valdeto.desktop.common_module.config;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import center.Center;

import com.google.protobuf.ByteString;
import com.valdeto.desktop.common_module.R;
import com.valdeto.desktop.common_module.common.BaseApplication;
import com.valdeto.desktop.common_module.core.filetrans_manager.file_structure.ScreenUpDownLoadFileStatus;
import com.valdeto.desktop.common_module.mmkv.BaseSettingProcessor;
import com.valdeto.desktop.common_module.net.GlobalStat;
import com.valdeto.desktop.common_module.router.RouteServiceManager;
import com.valdeto.desktop.common_module.router.service.IDeviceService;
import com.valdeto.desktop.common_module.utils.LogX;
import com.valdeto.desktop.common_module.utils.MatchUtil;
import com.valdeto.desktop.common_module.utils.MyAesUtil;
import com.valdeto.desktop.common_module.utils.PhoneUtil;
import com.valdeto.desktop.common_module.utils.RandomPwdUtil;
import com.valdeto.desktop.module_mmkv.MmkvManager;
import com.valdeto.module_eventbus.BusProvider;
import com.valdeto.zulerengine.model.RoomJoinInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import belvitec.android.todesk.proto.Session;

/**
 * 用户信息存储
 */
public class UserPref {

    /**
     * Store name passed to MmkvManager.getProcessor for the account values. Only setOpenControlled
     * and isOpenControlled use a different store, "base_setting".
     */
    private static final String AccountPref = "accountPref";
    /**
     * The download and upload record lists are written whole by saveFileDownRecords and
     * saveFileUploadRecords. Each save replaces the earlier list under its key rather than
     * appending to it.
     */
    private static final String KeyFileDownRecord = "key_file_down_record";
    private static final String KeyFileUploadRecord = "key_file_upload_record";
    private static final String KeyPasswordFreeGuid = "key_password_free_guid";
    private static final String OpenControlled = "open_controlled";
    private static final String DAY_OF_YEAR_DEVICE_BANNER = "day_of_year_device_banner";
    private static final String IsOpenRemote = "isOpenRemote";

    private static final String KeyNameDevice = "key_name_device";  // 设备名称
    private static final String UserEmail = "user_email";
    private static final String MacKey = "mac";
    private static final String NewMacKey = "newMac";
    private static final String Password = "password";
    private static final String KeyOAID = "OAID";
    /**
     * The IV and the secret key are stored with a plain putString, not through saveEncryptedPref.
     * Their getters also read them back without decrypting.
     */
    private static final String KeyIv = "key_iv";
    private static final String CONNECT_AD_BANNER_DAY_OF_YEAR = "connect_ad_banner_day_of_year";
    private static final String LOCK_DEVICE_NUM = "lock_device_num";

    private static final String REGISTER_DATE = "registerDate";
    private static final String TempPwdUpdateTime = "temp_pwd_update_time";
    private static final String DAY_OF_YEAR = "day_of_year";
    private static final String KeySecretKey = "key_secret_key";
    private static final String LoginAccount = "login_account";
    /**
     * Key for the flag behind saveFirstLaunch460 and isFirstLaunch460. When nothing was saved, the
     * flag reads as false.
     */
    private static final String FirstLaunch460 = "first_launch_460";
    private static final String IS_CONNECT_CONTROL = "is_connect_control";
    private static final String DEVICE_RIGHT = "device_right";
    private static final String CLIENT_TYPE = "clientType";
    private static final String IS_AUTO_LOGIN = "isAutoLogin";
    private static final String KIP_ADD_DEVICE = "kip_add_device";
    private static final String isAgreeProtocol = "isAgreeProtocol";
    private static final String COMPANY_INFO = "company_info";
    private static final String ACCOUNTRIGHT = "accountright";
    private static final String Delete_Device = "delete_device";
    private static final String Delete_Device_Date = "delete_device_date";
    private static final String SAVE_DEVICE = "save_device";
    /**
     * Key for the flag behind setPasswordEncrypted. It is independent of the in-memory
     * isPwdEncrypted field declared further down, and neither one updates the other.
     */
    private static final String IS_PASSWORD_ENCRYPT = "is_password_encrypt";

    public static boolean online;
    public static String lastAccount;
    public static String loginToken;
    public static int loginMode;
    public static String userName;
    public static String deviceId;
    /**
     * Most String fields start as "" so callers can compare them without a null check. Fields
     * declared with no initializer, such as lastAccount or userName, start as null.
     */
    public static String connectCode = "";
    public static String userRemark;
    public static Session.AuthType authType;
    public static int controlSlot;
    public static RoomJoinInfo roomJoinInfo;
    public static RoomJoinInfo peerJoinInfo;
    public static String pendingCode;
    public static String cachedEmail = "";
    public static int groupNum;
    public static int functionRight;
    public static boolean needRefresh;
    public static String sessionKey = "";
    public static long sessionTime;
    public static String ivCache = "";
    public static String secretKeyCache = "";
    public static boolean subscribed;
    /**
     * -1 means the stored login status has not been loaded yet. isUiLoggedIn replaces it with 0 or
     * 1 on its first call, and setUiLoggedIn sets it directly.
     */
    public static int uiLoginStatus = -1;
    public static int spare;
    public static int authLevel = 1;
    public static int protocolVersion = 2;
    public static int connectCount;
    public static boolean usingProxy;
    public static boolean checkingUpdate;
    public static boolean firstRun = true;
    public static boolean paid;
    public static int connectState;
    public static boolean locked;
    public static boolean signed;
    public static boolean visitor;
    public static boolean trialing;
    public static boolean verified;
    public static String remoteId = "";
    public static long longValues;
    public static String remoteAddr;
    public static boolean loginCached;
    public static String userCode;
    public static String verifyCode;
    public static String deviceModel;
    public static int controlledCount;
    public static int controllingCount;
    public static String hostAddress;
    public static int maxConnections = 10;
    public static boolean sessionActive;
    public static int maxDevices = 10;
    public static int lockedCount;
    /**
     * setRegetInfoList replaces this reference instead of copying into it. A list obtained earlier
     * from getRegetInfoList no longer reflects a later set.
     */
    public static List<Center.regetinfo> regetInfoList = new ArrayList<>();
    /**
     * These four start at -1, not 0, except sessionMode. A value of -1 shows that no setter has
     * run yet.
     */
    public static int sessionStatus = -1;
    public static int sessionFlag = -1;
    public static int sessionMode = 0;
    public static int lockedState = -1;
    public static boolean suspended = false;
    public static boolean autoStart = false;
    public static boolean cloudSynced = false;
    /**
     * CopyOnWriteArrayList copies on each add, so a thread iterating the list sees a snapshot
     * while addIntValue or addLongValue appends from another thread.
     */
    public static CopyOnWriteArrayList<Integer> intValues = new CopyOnWriteArrayList<>();
    public static CopyOnWriteArrayList<Long> longValuesList = new CopyOnWriteArrayList<>();
    public static boolean runningSession = false;
    public static boolean retrying = false;
    public static boolean recording = false;
    public static int pendingCount = 0;
    public static String localIp = "";
    public static String localMac = "";
    public static String localDeviceName = "";
    public static String localDeviceCode = "";
    public static int retryLimit = 0;
    public static int retryCount = 0;
    public static String lastPeerId = "";
    public static String lastPeerName = "";
    public static String remoteName = "";
    public static String remoteMac = "";
    public static int maxChannel = -1;
    /**
     * The same list instance is kept for the whole process. setTryPluginList clears and refills
     * it, so a reference taken from getTryPluginList stays current.
     */
    public static CopyOnWriteArrayList<Center.TryPluginSwitch> tryPluginList = new CopyOnWriteArrayList<>();
    public static boolean bound = false;
    public static int phoneAreaIndex = -1;
    /**
     * Filled through putExtraValue. Putting a repeated key overwrites its earlier value.
     */
    public static Map<String, String> extraValues = new HashMap<>();
    public static String cachedSessionId = "";
    public static boolean pairing = false;
    public static boolean privacyMode = false;
    /**
     * The day-only pattern makes two moments on the same calendar day format to equal strings.
     * increaseDeleteDeviceCount relies on this to detect a new day.
     */
    @SuppressLint("SimpleDateFormat")
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public static long getSessionTime() {
        return sessionTime;
    }

    public static CopyOnWriteArrayList<Integer> getIntValues() {
        return intValues;
    }

    public static boolean isUsingProxy() {
        return usingProxy;
    }

    /**
     * Stored in plain text, unlike the encrypted entries. getDeviceName and getHostName read it
     * back.
     */
    public static void setDeviceName(String str){
        MmkvManager.getProcessor(AccountPref).putString(KeyNameDevice,str);
    }

    public static boolean saveOaid(String str){

        // Returns the result of the store's putString. An empty or null OAID clears the entry to
        // "", and getOaid then returns "".
        return saveEncryptedPref(AccountPref,KeyOAID, str);
    }


    // 用来判断前一次任务与后一次任务是不是在同一天进行
    public static int getDayOfYear(){
        // Returns -1 when nothing was saved, which no Calendar day-of-year (1 to 366) can equal. A
        // first comparison against today therefore always counts as a different day.
        return MmkvManager.getProcessor(AccountPref).getInt(DAY_OF_YEAR,-1);
    }

    public static RoomJoinInfo getRoomJoinInfo() {
        // Lazily creates an empty RoomJoinInfo, so callers never get null and the same instance is
        // shared until the field is reassigned.
        if (roomJoinInfo == null) {
            roomJoinInfo = new RoomJoinInfo();
        }
        return roomJoinInfo;
    }

    public static boolean isPairing() {
        return pairing;
    }

    public static boolean setEmail(String email){
        LogX.info("setEmail email="+email);
        return saveEncryptedPref(AccountPref,UserEmail,email);
    }

    public static void setOpenControlled(boolean isOpenRemote){
        // Shares the "base_setting" store and key with BaseSettingProcessor, so this flag and that
        // processor read and write the same value.
        MmkvManager.getProcessor("base_setting").putBoolean(BaseSettingProcessor.controlledEnableKey,isOpenRemote);
    }


    public static int getDayOfYearDeviceBanner(){
        return MmkvManager.getProcessor(AccountPref).getInt(DAY_OF_YEAR_DEVICE_BANNER,-1);
    }

    public static String getHostAddress() {
        return hostAddress;
    }

    public static int getConnectCount() {
        return connectCount;
    }

    public static void saveIv(String iv){
        // ivCache is not touched here. If the cache is non-empty, getIv keeps returning it instead
        // of the newly saved IV.
        MmkvManager.getProcessor(AccountPref).putString(KeyIv, iv);
    }

    public static String getIv(){
        // A non-empty cache wins, and the store is read only when ivCache is "". The stored IV
        // then defaults to "" if it was never saved.
        if(!TextUtils.isEmpty(ivCache)) {
            return ivCache;
        }
        return MmkvManager.getProcessor(AccountPref).getString(KeyIv, "");
    }

    public static boolean saveRemoteOpenEnabled(boolean isOpenRemote){
        // Written to the "accountPref" store under "isOpenRemote". It is a different entry from
        // the controlled flag in "base_setting", and neither setter updates the other.
        return MmkvManager.getProcessor(AccountPref).putBoolean(IsOpenRemote,isOpenRemote);
    }


    public static String getDecryptedPref(String fileName,String pref, String defaultF){
        // Reads the raw stored text and decrypts it with MyAesUtil. The default is returned only
        // when the stored text is missing or empty.
        String newStr = "";
        String str = MmkvManager.getProcessor(fileName).getString(pref,"");
        // A missing key reads as "" and so also returns defaultF. For example, getFdnum passes
        // "-1", so a device with no saved fdnum parses -1.
        if(TextUtils.isEmpty(str)){
            return defaultF;
        }
        // A decrypt failure is only logged, and the method then returns "" rather than defaultF. A
        // corrupt fdnum entry therefore yields "", which fails Integer.parseInt and makes getFdnum
        // return -1 through its catch.
        try{
            newStr = MyAesUtil.decrypt(str);
        }catch (Exception e){
            LogX.errorWithException(e);
        }
        return newStr;
    }

    public static boolean saveEncryptedPref(String fileName, String key, String value){
        String encode;
        // Null and empty values skip encryption and store "". getDecryptedPref maps a stored ""
        // back to the caller's default, so saving "" acts as clearing the entry.
        if (!TextUtils.isEmpty(value)) {
            try {
                encode = MyAesUtil.encrypt(value);
            } catch (Exception e) {
                LogX.errorWithException(e);
                // If encryption throws, "" is stored in place of the new value, so the earlier
                // value is also lost. Later reads return the caller's default.
                encode = "";
            }
        }else {
            encode = "";
        }
        // The return value is the store's putString result. Callers such as setTempPassword drop
        // it.
        return MmkvManager.getProcessor(fileName).putString(key, encode);
    }


    public static List<ScreenUpDownLoadFileStatus> getFileDownRecords(){
        // The element class is passed so the store can rebuild ScreenUpDownLoadFileStatus objects
        // from the saved list.
        return MmkvManager.getProcessor(AccountPref).getList(KeyFileDownRecord,ScreenUpDownLoadFileStatus.class);
    }

    public static List<ScreenUpDownLoadFileStatus> getFileUploadRecords(){
        return MmkvManager.getProcessor(AccountPref).getList(KeyFileUploadRecord,ScreenUpDownLoadFileStatus.class);
    }

    public static void saveFileDownRecords(List<ScreenUpDownLoadFileStatus> list){
        MmkvManager.getProcessor(AccountPref).putList(KeyFileDownRecord, list);
    }

    public static void saveFileUploadRecords(List<ScreenUpDownLoadFileStatus> list){
        MmkvManager.getProcessor(AccountPref).putList(KeyFileUploadRecord, list);
    }

    public static boolean isAutoStart() {
        return autoStart;
    }

    public static void saveSecretKey(String secretKey){
        // Like saveIv, this leaves secretKeyCache as it is. A non-empty cache keeps shadowing the
        // stored key in getSecretKey.
        MmkvManager.getProcessor(AccountPref).putString(KeySecretKey, secretKey);
    }

    public static String getSecretKey(){
        // The cache is checked first, and the store is consulted only when secretKeyCache is "".
        if(!TextUtils.isEmpty(secretKeyCache)) {
            return secretKeyCache;
        }
        return MmkvManager.getProcessor(AccountPref).getString(KeySecretKey, "");
    }

    public static void setLoginMode(int loginMode) {
        UserPref.loginMode = loginMode;
    }

    public static int getLoginMode() {
        return loginMode;
    }

    public static String getDeviceName(){
        // Stored in plain text by setDeviceName. Returns "" when it was never set.
        return MmkvManager.getProcessor(AccountPref).getString(KeyNameDevice,"");
    }

    public static String getDeleteDeviceDate() {
        return getDecryptedPref(AccountPref, Delete_Device_Date, "");
    }

    public static boolean saveDeleteDeviceDate(String date) {
        return saveEncryptedPref(AccountPref, Delete_Device_Date, date);
    }

    public static void increaseDeleteDeviceCount() {
        // An unset or undecryptable date reads as "", which never equals a formatted date. The
        // first call of any day, or on a fresh install, resets the count to 1.
        if (!dateFormat.format(new Date()).equals(getDeleteDeviceDate())) {
            saveEncryptedPref(AccountPref, Delete_Device, String.valueOf(1));
        } else {
            // On the same day, the count is read and stored back incremented. For example, 2
            // becomes 3. If the stored count is unreadable, getDeleteDeviceCount gives -1 and this
            // writes 0.
            saveEncryptedPref(AccountPref, Delete_Device, String.valueOf(getDeleteDeviceCount() + 1));
        }
        // The date is written after the count, so the comparison above always sees the date of the
        // previous call. Writing it first would make every call look like the same day.
        saveDeleteDeviceDate(dateFormat.format(new Date()));
    }

    public static boolean setPhone(String phone){
        LogX.info("setPhone phone="+phone);
        // Stored encrypted under the literal key "phone", the same key getPhone and getPhoneNumber
        // read.
        return saveEncryptedPref(AccountPref, "phone", phone);
    }

    public static String getPhone(){
        String phone = getDecryptedPref(AccountPref, "phone", "");
        LogX.info("getPhone phone="+phone);
        return phone;
    }

    public static String getEmail(){
        String email = getDecryptedPref(AccountPref, UserEmail, "");
        LogX.info("getEmail email="+email);
        return email;
    }

    public static int getFdnum(){
        try {
            // A missing entry gives the "-1" default and parses to -1. A corrupt entry decrypts to
            // "", and the NumberFormatException path below also returns -1.
            return Integer.parseInt(getDecryptedPref(AccountPref, "fdnum", "-1"));
        } catch (NumberFormatException e) {
            LogX.errorWithException(e);
        }
        return -1;
    }

    public static void setPhoneAreaCode(String phoneAreaCode){
        // The putString runs while the log message is being built, because Java evaluates the
        // argument before calling infoWithTag. The write therefore happens whatever LogX does with
        // the message.
        LogX.infoWithTag("PhoneCodeAreaUtil", "setPhoneAreaCode phoneAreaCode="+phoneAreaCode+",result="
                + MmkvManager.getProcessor(AccountPref).putString("user_phone_area_code",phoneAreaCode));
    }

    public static void setPhoneCodeLocale(String phoneCodeLocale) {
        LogX.infoWithTag("PhoneCodeAreaUtil", "setPhoneCodeLocale locale="+phoneCodeLocale+",result="
                + MmkvManager.getProcessor(AccountPref).putString("user_phone_area_locale",phoneCodeLocale));
    }

    public static boolean saveFingerPrint(String str){
        return saveEncryptedPref(AccountPref, "finger_print", str);
    }

    public static String getFingerPrint(){
        return getDecryptedPref(AccountPref, "finger_print", "");
    }

    public static void setSessionMode(int sessionMode){
        UserPref.sessionMode = sessionMode;
    }

    public static boolean isOpenControlled(){
        // Defaults to true, so a device that never called setOpenControlled is treated as enabled.
        return MmkvManager.getProcessor("base_setting").getBoolean(BaseSettingProcessor.controlledEnableKey,true);
    }

    /**
     * Generates a fresh 8-character temporary password only when all three conditions hold: the
     * type is 3 (also the default when none is stored), a refresh is pending in GlobalStat, and no
     * retry is running. It then clears the pending code and posts TEMP_PASSWORD_UPDATED so
     * listeners reload it. The pending flag and the retrying flag are always cleared afterwards,
     * whether or not a new password was made, so a skipped refresh is not retried later.
     */
    public static  void resetTempPwd(){
        // getTempPwdType defaults to 3, so a device that never stored a type takes this path
        // whenever the other two conditions hold.
        if (3 == getTempPwdType() && GlobalStat.INSTANCE.getAudioEnabled() && !isRetrying()) {
            // Goes through setTempPassword, so the new value is stored encrypted under
            // "temporary_password" and is what getTempPassword and getTemporaryPassword return
            // next.
            setTempPassword(RandomPwdUtil.generate(8));
            // Clearing pendingCode to null makes getPendingCode return null from here on, not "".
            setPendingCode(null);
            BusProvider.getInstance().post(Action.TEMP_PASSWORD_UPDATED, null);
        }
        GlobalStat.INSTANCE.setAudioEnabled(false);
        setRetrying(false);
    }

    public static boolean saveFdnum(int fdnum) {
        LogX.infoWithTag("ReqForward66","SecureConnectTag, ReqForward66"+ " fdnum ="+fdnum);
        // Stored as encrypted decimal text. For example, 12 is written as the encryption of "12"
        // and parsed back to 12 by getFdnum.
        return saveEncryptedPref(AccountPref, "fdnum", String.valueOf(fdnum));
    }

    public static boolean saveControlledFdnum(int fdnum) {
        return saveEncryptedPref(AccountPref, "controlled_fdnum", String.valueOf(fdnum));
    }

    public static int getControlledFdnum(){
        try {
            // Same scheme as getFdnum under its own key "controlled_fdnum": -1 when the entry is
            // missing and -1 when its text is not a number.
            return Integer.parseInt(getDecryptedPref (AccountPref, "controlled_fdnum", "-1"));
        } catch (NumberFormatException e) {
            LogX.errorWithException(e);
        }
        return -1;
    }

    public static String getHeadImg(){
        return getDecryptedPref(AccountPref, "headimg", "");
    }

    public static String getHeadImgUrl() {
        // An empty result is returned unchanged, so callers get "" and never the bare image base
        // URL.
        String url = getHeadImg();
        if (!TextUtils.isEmpty(url)) {
            String lower = url.toLowerCase();
            if (!lower.startsWith("http://") && !lower.startsWith("https://")) {
                url = Constant.getImageBaseUrl() + url;
            }
        }
        return url;
    }

    public static String getImgUrl(String url) {
        // TextUtils.isEmpty is true for null, so a null url is returned as null, and "" is
        // returned as "".
        if (!TextUtils.isEmpty(url)) {
            String lower = url.toLowerCase();
            if (!lower.startsWith("http://") && !lower.startsWith("https://")) {
                url = Constant.getImageBaseUrl() + url;
            }
        }
        return url;
    }

    public static boolean saveIp(String str){
        return saveEncryptedPref(AccountPref, "ip", str);
    }


    public static boolean isPrefTrue(String str) {
        // A missing key yields the default "true", so an unset flag counts as true. A value that
        // fails to decrypt reads as "" and counts as false. The values are written as "true" or
        // "false" by saveBooleanPref.
        return "true".equals(getDecryptedPref(AccountPref, str, "true"));
    }

    public static String getUserName() {
        return userName;
    }

    public static void setUserName(String userName) {
        UserPref.userName = userName;
    }

    public static String getPhoneAreaCode() {
        // The "86" argument covers a missing key. The isEmpty check below covers the "" that
        // clearUserInfo(true) writes through setPhoneAreaCode.
        String code = MmkvManager.getProcessor(AccountPref).getString("user_phone_area_code", "86");
        LogX.infoWithTag("PhoneCodeAreaUtil", "getPhoneAreaCode result="+code);
        if(code.isEmpty()){
            return "86";
        }
        return code;
    }

    public static String getPhoneCodeLocale() {
        // Same two-step fallback as the area code. A missing key and a stored "" both end as "CN".
        String locale = MmkvManager.getProcessor(AccountPref).getString("user_phone_area_locale", "CN");
        LogX.infoWithTag("PhoneCodeAreaUtil", "getPhoneCodeLocale result="+locale);
        if(locale.isEmpty()){
            return "CN";
        }
        return locale;
    }

    public static String getPhoneExcludeAreaCode() {
        // Starts from the decrypted phone and falls back to the login account when the phone is
        // empty or holds an address containing "@".
        String phoneNumber = getPhone();
        LogX.info("getPhoneExcludeAreaCode phoneNumber=" + phoneNumber);
        if (TextUtils.isEmpty(phoneNumber) || phoneNumber.contains("@")) {
            phoneNumber = getLoginAccount();
        }
        String areaCode = getPhoneAreaCode();
        // String.replace removes every occurrence of "+" plus the area code. With area code "1",
        // "+1555" gives "555". A number without a leading "+" is returned unchanged.
        return phoneNumber.startsWith("+") ? phoneNumber.replace("+" + areaCode, "") : phoneNumber;
    }

    public static boolean hasBindPhone() {
        String phone = getPhone();
        String email = getEmail();
        String phoneAreaCode = getPhoneAreaCode();
        LogX.infoWithTag("hasBindPhone", "ConnectFragment phone=" + phone + ",email=" + email + ",phoneAreaCode=" + phoneAreaCode);
        // Area code "86" selects the domestic validators and any other code the overseas ones.
        // Either the phone or the email passing the check counts as bound.
        if ("86".equals(phoneAreaCode)) {
            return MatchUtil.isValidDomestic(phone) || MatchUtil.isValidDomestic(email);
        }
        return MatchUtil.isValidOverseas(phone) || MatchUtil.isValidOverseas(email);
    }

    public static String getIp(){
        return getDecryptedPref(AccountPref, "ip", "");
    }

    public static String getToken(){
        // Returns "" when the token was never saved or was cleared by clearUserInfo, which saves
        // "".
        return getDecryptedPref(AccountPref, "token", "");
    }

    public static boolean saveToken(String str){
        return saveEncryptedPref(AccountPref, "token", str);
    }

    public static boolean saveId(String str){
        return saveEncryptedPref(AccountPref, "id", str);
    }

    public static String getId(){
        return getDecryptedPref(AccountPref, "id", "");
    }

    public static boolean saveIdentify(String str){
        return saveEncryptedPref(AccountPref, "identify", str);
    }

    public static String getIdentify(){
        return getDecryptedPref(AccountPref, "identify", "");
    }

    public static void setLastAccount(String account){
        lastAccount = account;
    }

    public static String getLastAccount() {
        return lastAccount;
    }

    public static boolean saveMac(String str){
        return saveEncryptedPref(AccountPref, MacKey, str);
    }

    //获取永久设备ID
    public static String getMac(){
        // Reads the entry written by saveMac, kept apart from the "newMac" and "latest_newMac"
        // entries.
        return getDecryptedPref(AccountPref, MacKey, "");
    }

    public static boolean setNewMac(String str){
        return saveEncryptedPref(AccountPref, NewMacKey, str);
    }

    public static String getNewMac(){
        // Written by setNewMac and by its alias saveNewMac.
        return getDecryptedPref(AccountPref, NewMacKey, "");
    }

    //获取最后一次成功绑定的永久设备ID
    public static String getLatestNewMac(){
        // Written by saveLatestNewMac. It is a separate entry from "newMac", so updating one
        // leaves the other as it was.
        return getDecryptedPref(AccountPref, "latest_newMac", "");
    }

    public static void saveLoginAccount(String account) {
        // Stored in plain text. getPhoneExcludeAreaCode falls back to it, and setLoginAccount and
        // getClientAccount are aliases.
        MmkvManager.getProcessor(AccountPref).putString(LoginAccount,account);
    }

    public static String getLoginAccount() {
        return MmkvManager.getProcessor(AccountPref).getString(LoginAccount,"");
    }

    public static int getLoginType() {
        // Defaults to 0 when no login type was saved by saveLoginType.
        return MmkvManager.getProcessor(AccountPref).getInt("logintype", 0);
    }


    public static void saveTempPwdUpdateTime(long time) {
        MmkvManager.getProcessor(AccountPref).putLong(TempPwdUpdateTime, time);
    }

    public static long getTempPwdUpdateTime() {
        return MmkvManager.getProcessor(AccountPref).getLong(TempPwdUpdateTime);
    }

    public static void setConnectAdBannerDay(int day) {
        MmkvManager.getProcessor(AccountPref).putInt(CONNECT_AD_BANNER_DAY_OF_YEAR, day);
    }

    public static int getConnectAdBannerDay() {
        // Defaults to -1 so an unset banner day never matches a real day-of-year.
        return MmkvManager.getProcessor(AccountPref).getInt(CONNECT_AD_BANNER_DAY_OF_YEAR, -1);
    }

    public static boolean isConnectControl() {
        // Defaults to false until setConnectControl writes it.
        return MmkvManager.getProcessor(AccountPref).getBoolean(IS_CONNECT_CONTROL, false);
    }

    public static void setLockDeviceNum(int lockDeviceNum) {
        MmkvManager.getProcessor(AccountPref).putInt(LOCK_DEVICE_NUM, lockDeviceNum);
    }

    public static int getLockDeviceNum() {
        // Defaults to 0 when setLockDeviceNum was never called.
        return MmkvManager.getProcessor(AccountPref).getInt(LOCK_DEVICE_NUM, 0);
    }


    // 用来判断前后任务做的时间
    public static void saveDayOfYear(int dayOfYear){
        // Paired with getDayOfYear: callers store today's day here and compare it on the next run.
        MmkvManager.getProcessor(AccountPref).putInt(DAY_OF_YEAR, dayOfYear);
    }

    // 用来判断前一次任务与后一次任务是不是在同一天进行
    public static void saveDayOfYearDeviceBanner(int dayOfYear){
        // Paired with getDayOfYearDeviceBanner, which defaults to -1 so the first comparison
        // differs.
        MmkvManager.getProcessor(AccountPref).putInt(DAY_OF_YEAR_DEVICE_BANNER, dayOfYear);
    }

    public static void setInstallTime(long date) {
        MmkvManager.getProcessor(AccountPref).putLong("install_time",date);
    }

    public static boolean saveFirstLaunch460(boolean firstLaunch460){
        return MmkvManager.getProcessor(AccountPref).putBoolean(FirstLaunch460, firstLaunch460);
    }

    public static boolean isFirstLaunch460(){
        // Reads false until saveFirstLaunch460 has stored true.
        return MmkvManager.getProcessor(AccountPref).getBoolean(FirstLaunch460,false);
    }

    public static void setPasswordEncrypted(boolean isEncrypted){
        MmkvManager.getProcessor(AccountPref).putBoolean(IS_PASSWORD_ENCRYPT, isEncrypted);
    }

    public static boolean isPasswordEncrypted(){
        // Defaults to false when setPasswordEncrypted was never called.
        return MmkvManager.getProcessor(AccountPref).getBoolean(IS_PASSWORD_ENCRYPT,false);
    }

    public static boolean savePassword(String password){
        // Stored encrypted. setUserPwd and setLoginPassword both forward here, so all three write
        // the same entry.
        return saveEncryptedPref(AccountPref, Password, password);
    }

    public static String getPassword(){
        return getDecryptedPref(AccountPref, Password, "");
    }

    public static boolean saveLoginType(int loginType){
        return MmkvManager.getProcessor(AccountPref).putInt("logintype", loginType);
    }

    public static int getClientType(){
        // Defaults to 0 when saveClientType was never called. getClientTypeString turns the same
        // value into text, for example 0 into "0".
        return MmkvManager.getProcessor(AccountPref).getInt(CLIENT_TYPE, 0);
    }

    public static void saveClientType(int clientType){
        MmkvManager.getProcessor(AccountPref).putInt(CLIENT_TYPE, clientType);
    }

    public static String getClientTypeString() {
        return String.valueOf(getClientType());
    }

    public static String buildClientId() {
        // The name is the nickname while UI-logged-in and the phone's device name otherwise.
        // Unlike saveClientId, an empty name is still formatted into the string resource.
        String name = isUiLoggedIn() ? getNickname() : PhoneUtil.getDeviceName();
        return BaseApplication.getInstance().getString(R.string.who_de_android, name);
    }

    public static boolean saveClientId() {
        String name;
        if (isUiLoggedIn()) {
            name = getNickname();
        } else {
            name = PhoneUtil.getDeviceName();
        }
        // Nothing is written when the chosen name is empty, and false is returned. Otherwise the
        // formatted resource string is stored encrypted under "clientId".
        if (!TextUtils.isEmpty(name)) {
            return saveEncryptedPref(AccountPref, "clientId", BaseApplication.getInstance().getString(R.string.who_de_android, name));
        }
        return false;
    }

    public static boolean setAutoLogin(boolean autoLogin){
        return MmkvManager.getProcessor(AccountPref).putBoolean(IS_AUTO_LOGIN,autoLogin);
    }

    public static boolean isAutoLogin(){
        return MmkvManager.getProcessor(AccountPref).getBoolean(IS_AUTO_LOGIN, false);
    }

    public static boolean saveBooleanPref(String key, boolean value){
        // ""+value gives "true" or "false", the exact strings isPrefTrue compares against.
        return saveEncryptedPref(AccountPref, key, ""+value);
    }

    public static boolean setKipAddDevice(boolean isSave){
        return MmkvManager.getProcessor(AccountPref).putBoolean(KIP_ADD_DEVICE,isSave);
    }

    public static boolean isKipAddDevice(){
        return MmkvManager.getProcessor(AccountPref).getBoolean(KIP_ADD_DEVICE, false);
    }

    public static boolean setAgreeProtocol(boolean isSave) {
        return MmkvManager.getProcessor(AccountPref).putBoolean(isAgreeProtocol,isSave);
    }

    public static boolean isAgreeProtocol(){
        return MmkvManager.getProcessor(AccountPref).getBoolean(isAgreeProtocol, false);
    }

    public static Center.CompanyInfo getCompanyInfo() {
        // The stored text's UTF-8 bytes are parsed as a protobuf CompanyInfo message.
        String json = MmkvManager.getProcessor(AccountPref).getString(COMPANY_INFO, "");
        try {
            if (!TextUtils.isEmpty(json)) {
                // Only non-empty text is parsed. Empty text falls through to return null.
                return Center.CompanyInfo.parseFrom(ByteString.copyFromUtf8(json));
            }
        } catch (Exception ignore) {

        }
        // Null means either nothing stored or a parse failure, since the exception above is
        // swallowed without logging.
        return null;
    }

    public static void saveAccountRight(int accountRight){
        MmkvManager.getProcessor(AccountPref).putInt(ACCOUNTRIGHT, accountRight);
    }

    public static int getAccountRight(){
        return MmkvManager.getProcessor(AccountPref).getInt(ACCOUNTRIGHT, 0);
    }

    public static void saveSubAccount(int subAccount){
        MmkvManager.getProcessor(AccountPref).putInt("subAccount", subAccount);
    }

    public static int getSubAccount(){
        // Defaults to -1 when saveSubAccount was never called, so 0 stays distinct from unset.
        return MmkvManager.getProcessor(AccountPref).getInt("subAccount", -1);
    }

    public static void saveBlackScreen(int blackScreen){
        MmkvManager.getProcessor(AccountPref).putInt("blackScreen", blackScreen);
    }

    public static void saveFunctionRight(int functionRight){
        MmkvManager.getProcessor(AccountPref).putInt("function_right", functionRight);
    }

    public static void saveGroupNum(int groupNum){
        MmkvManager.getProcessor(AccountPref).putInt("group_num", groupNum);
    }

    public static boolean saveRegisterDate(String date){
        return MmkvManager.getProcessor(AccountPref).putString(REGISTER_DATE,date);
    }

    public static boolean saveHeadImg(String str) {
        return saveEncryptedPref(AccountPref, "headimg", str);
    }

    public static void saveMachinesCount(int count){
        MmkvManager.getProcessor(AccountPref).putInt("MachinesCount",count);
    }

    public static int getMachinesCount(){
        // Defaults to 0. clearUserInfo also writes 0 here.
        return MmkvManager.getProcessor(AccountPref).getInt("MachinesCount",0);
    }

    public static boolean saveNickname(String str) {
        return saveEncryptedPref(AccountPref, "nickname", str);
    }

    public static String getNickname() {
        return getDecryptedPref(AccountPref, "nickname", "");
    }

    public static String getOaid() {
        return getDecryptedPref(AccountPref, KeyOAID, "");
    }

    public static boolean saveSignature(String str) {
        return saveEncryptedPref(AccountPref, "signature", str);
    }

    public static boolean saveLatestNewMac(String str){
        return saveEncryptedPref(AccountPref, "latest_newMac", str);
    }

    public static boolean saveAvatarFrame(String str) {
        return saveEncryptedPref(AccountPref, "avatarframe", str);
    }

    public static int getVip() {
        // Defaults to -1 when saveVip was never called. getAccountLevel forwards here.
        return MmkvManager.getProcessor(AccountPref).getInt("vip", -1);
    }

    public static void saveVip(int vip) {
        MmkvManager.getProcessor(AccountPref).putInt("vip", vip);
    }

    public static void saveSessionId(String sessionId) {
        MmkvManager.getProcessor(AccountPref).putString("session_id", sessionId);
    }

    public static String getSessionId() {
        // Stored in plain text, unlike most account strings. Defaults to "".
        return MmkvManager.getProcessor(AccountPref).getString("session_id", "");
    }

    public static Session.AuthType getAuthType() {
        return authType;
    }

    public static void setAuthType(Session.AuthType type) {
        authType = type;
    }

    public static void setFunctionRight(int functionRight) {
        UserPref.functionRight = functionRight;
    }

    public static int getFunctionRight() {
        return functionRight;
    }

    public static void setMaxDevices(int maxDevices) {
        UserPref.maxDevices = maxDevices;
    }

    public static int getMaxDevices() {
        return maxDevices;
    }

    public static void setLocked(boolean locked) {
        UserPref.locked = locked;
    }

    public static boolean isLocked() {
        return locked;
    }

    public static int getLockedCount() {
        return lockedCount;
    }

    public static void setHostAddress(String deviceAddress) {
        hostAddress = deviceAddress;
    }

    public static void setConnectState(int connectState) {
        UserPref.connectState = connectState;
    }

    public static int getConnectState() {
        return connectState;
    }

    public static void setLoginCached(boolean loginCached) {
        UserPref.loginCached = loginCached;
    }

    public static boolean isLoginCached() {
        return loginCached;
    }

    public static void setCachedEmail(String cachedEmail) {
        UserPref.cachedEmail = cachedEmail;
    }

    public static String getCachedEmail() {
        return cachedEmail;
    }

    public static void setSessionActive(boolean sessionActive) {
        UserPref.sessionActive = sessionActive;
    }

    public static boolean isSessionActive() {
        return sessionActive;
    }

    public static boolean isRunningSession() {
        return runningSession;
    }

    public static CopyOnWriteArrayList<Long> getLongValuesList() {
        return longValuesList;
    }

    public static void addLongValue(long value) {
        longValuesList.add(Long.valueOf(value));
    }

    public static void addIntValue(int value) {
        intValues.add(Integer.valueOf(value));
    }

    public static void setPendingCount(int pendingCount) {
        UserPref.pendingCount = pendingCount;
    }

    public static int getPendingCount() {
        return pendingCount;
    }

    public static void setCloudSynced(boolean cloudSynced) {
        UserPref.cloudSynced = cloudSynced;
    }

    public static void setAutoStart(boolean autoStart) {
        UserPref.autoStart = autoStart;
    }

    public static void setRegetInfoList(List<Center.regetinfo> regetInfoList) {
        UserPref.regetInfoList = regetInfoList;
    }

    public static List<Center.regetinfo> getRegetInfoList() {
        return regetInfoList;
    }

    public static void setSessionFlag(int sessionType) {
        sessionFlag = sessionType;
    }

    public static int getSessionFlag() {
        return sessionFlag;
    }

    public static String getCachedSessionId() {
        return cachedSessionId;
    }

    public static void setRunningSession(boolean runningSession) {
        UserPref.runningSession = runningSession;
    }

    public static void setCachedSessionId(String cachedSessionId) {
        UserPref.cachedSessionId = cachedSessionId;
    }

    public static void setUsingProxy(boolean usingProxy) {
        UserPref.usingProxy = usingProxy;
    }

    public static void setSessionStatus(int sessionStatus) {
        UserPref.sessionStatus = sessionStatus;
    }

    public static boolean isCheckingUpdate() {
        return checkingUpdate;
    }

    public static int getControlSlot() {
        return controlSlot;
    }

    public static void setControlSlot(int controlSlot) {
        UserPref.controlSlot = controlSlot;
    }

    public static void setControlledCount(int controlledCount) {
        UserPref.controlledCount = controlledCount;
    }

    public static int getControlledCount() {
        return controlledCount;
    }

    public static void setControllingCount(int controllingCount) {
        UserPref.controllingCount = controllingCount;
    }

    public static void setMaxChannel(int maxChannel) {
        UserPref.maxChannel = maxChannel;
    }

    public static int getMaxChannel() {
        return maxChannel;
    }

    public static void setCheckingUpdate(boolean checkingUpdate) {
        UserPref.checkingUpdate = checkingUpdate;
    }

    public static boolean isCloudSynced() {
        return cloudSynced;
    }

    public static void setLocalMac(String localMac) {
        UserPref.localMac = localMac;
    }

    public static String getLocalMac() {
        return localMac;
    }

    public static void setLongValues(long longValues) {
        UserPref.longValues = longValues;
    }

    public static long getLongValues() {
        return longValues;
    }

    public static void setDeviceId(String deviceId) {
        UserPref.deviceId = deviceId;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static void setConnectCount(int connectCount) {
        UserPref.connectCount = connectCount;
    }

    public static void setVerifyCode(String verifyCode) {
        UserPref.verifyCode = verifyCode;
    }

    @NonNull
    public static String getVerifyCode() {
        // Reads the field once into a local so the null check and the return use the same value
        // even if another thread changes verifyCode. A null is returned as "" to honor @NonNull.
        String code = verifyCode;
        return code == null ? "" : code;
    }

    public static boolean isUiLoggedIn() {
        // Lazy load: the store is read only on the first call in the process, or while the status
        // is still -1. Later calls answer from memory.
        if (uiLoginStatus == -1) {
            uiLoginStatus = MmkvManager.getProcessor(AccountPref).getInt("ui_login_status", 0);
        }
        // Only 1 counts as logged in. The store default 0 and any other value count as logged out.
        return uiLoginStatus == 1;
    }

    public static void setUiLoggedIn(boolean loggedIn) {
        // Writes the store first and then the cache, so isUiLoggedIn answers from memory at once
        // without reloading.
        MmkvManager.getProcessor(AccountPref).putInt("ui_login_status", loggedIn ? 1 : 0);
        uiLoginStatus = loggedIn ? 1 : 0;
    }

    public static void setPairing(boolean isPairing) {
        pairing = isPairing;
    }

    public static void setSessionKey(String sessionKey) {
        UserPref.sessionKey = sessionKey;
    }

    public static String getSessionKey() {
        return sessionKey;
    }

    public static String buildAccountKey() {
        // Builds "email;phone;" with missing parts left empty. Both empty give ";;", phone only
        // ";p;", email only "e;;", and both "e;p;".
        boolean emailEmpty = TextUtils.isEmpty(getEmail());

        String account = ";;";
        if (emailEmpty) {
            // Each getPhone and getEmail call decrypts and logs again, so a value may be read up
            // to three times per call.
            if (!TextUtils.isEmpty(getPhone())) {
                account = ";" + getPhone() + ";";
            }
        } else {
            if (TextUtils.isEmpty(getPhone())) {
                account = getEmail() + ";;";
            } else {
                account = getEmail() + ";" + getPhone() + ";";
            }
        }

        return account;
    }

    public static void clearUserInfo(boolean clearAll) {
        // Saving "" clears each encrypted entry, so later reads return their defaults. Phone,
        // email, password, MACs and the login account are left as stored.
        saveToken("");
        saveNickname("");
        saveIdentify("");
        saveHeadImg("");
        saveRegisterDate("");
        saveMachinesCount(0);
        saveAccountRight(0);
        // The device service is looked up by route path and may be null. Device cleanup is then
        // skipped, and the rest of the clearing still runs.
        IDeviceService service = RouteServiceManager.getService(IDeviceService.class, "/device_module/service/deviceService");
        if (service != null) {
            service.clearDevices();
            if (clearAll) {
                service.clearDeviceCache();
            }
        }
        // The subscription flag is cleared in both modes. Only the in-memory field is reset, with
        // nothing persisted.
        setSubscribed(false);
        // A full clear also logs the UI out and resets the phone area code and locale to "". Their
        // getters then fall back to "86" and "CN". The trial plugin list is emptied too.
        if (clearAll) {
            setUiLoggedIn(false);
            setPhoneAreaCode("");
            setPhoneCodeLocale("");
            setTryPluginList(null);
        }
    }

    public static void setPendingCode(String pendingCode) {
        UserPref.pendingCode = pendingCode;
    }

    public static String getPendingCode() {
        return pendingCode;
    }

    public static void setRemoteMac(String remoteMac) {
        UserPref.remoteMac = remoteMac;
    }

    public static String getRemoteMac() {
        return remoteMac;
    }

    public static RoomJoinInfo getPeerJoinInfo() {
        // Lazily creates an empty RoomJoinInfo, so callers never receive null.
        if (peerJoinInfo == null) {
            peerJoinInfo = new RoomJoinInfo();
        }
        return peerJoinInfo;
    }

    public static int getSessionStatus() {
        return sessionStatus;
    }

    public static void setSigned(boolean signed) {
        UserPref.signed = signed;
    }

    public static boolean isSigned() {
        return signed;
    }

    public static void setDeviceModel(String deviceModel) {
        UserPref.deviceModel = deviceModel;
    }

    public static String getDeviceModel() {
        return deviceModel;
    }

    public static void setRetrying(boolean retrying) {
        UserPref.retrying = retrying;
    }

    public static boolean isRetrying() {
        return retrying;
    }

    public static void setRemoteName(String remoteName) {
        UserPref.remoteName = remoteName;
    }

    public static String getRemoteName() {
        return remoteName;
    }

    public static void setLastPeerId(String lastPeerId) {
        UserPref.lastPeerId = lastPeerId;
    }

    public static String getLastPeerId() {
        return lastPeerId;
    }

    public static void setLastPeerName(String lastPeerName) {
        UserPref.lastPeerName = lastPeerName;
    }

    public static String getLastPeerName() {
        return lastPeerName;
    }

    public static int getSessionMode() {
        return sessionMode;
    }

    public static void setSessionTime(long sessionTime) {
        UserPref.sessionTime = sessionTime;
    }

    public static void setRemoteAddr(String remoteAddr) {
        UserPref.remoteAddr = remoteAddr;
    }

    public static String getRemoteAddr() {
        return remoteAddr;
    }

    public static void setFirstRun(boolean firstRun) {
        UserPref.firstRun = firstRun;
    }

    public static boolean isFirstRun() {
        return firstRun;
    }

    public static void setVisitor(boolean visitor) {
        UserPref.visitor = visitor;
    }

    public static boolean isVisitor() {
        return visitor;
    }

    public static void setMaxConnections(int maxConnections) {
        UserPref.maxConnections = maxConnections;
    }

    public static int getMaxConnections() {
        return maxConnections;
    }

    public static void setLockedCount(int lockedCount) {
        UserPref.lockedCount = lockedCount;
    }

    public static void setLockedState(int lockedState) {
        UserPref.lockedState = lockedState;
    }

    public static int getLockedState() {
        return lockedState;
    }

    public static void setTryPluginList(List<Center.TryPluginSwitch> tryFunctionList) {
        // Clears first so a null or empty argument leaves the list empty. The same instance is
        // refilled to keep references obtained earlier from getTryPluginList current.
        tryPluginList.clear();
        if (tryFunctionList == null || tryFunctionList.isEmpty()) {

            return;
        }
        tryPluginList.addAll(tryFunctionList);

    }

    public static List<Center.TryPluginSwitch> getTryPluginList() {
        return tryPluginList;
    }

    public static void setLocalIp(String localIp) {
        UserPref.localIp = localIp;
    }

    public static String getLocalIp() {
        return localIp;
    }

    public static void setLocalDeviceName(String localDeviceName) {
        UserPref.localDeviceName = localDeviceName;
    }

    public static String getLocalDeviceName() {
        return localDeviceName;
    }

    public static void setLocalDeviceCode(String localDeviceCode) {
        UserPref.localDeviceCode = localDeviceCode;
    }

    public static String getLocalDeviceCode() {
        return localDeviceCode;
    }

    public static void setOnline(boolean online) {
        UserPref.online = online;
    }

    public static boolean isOnline() {
        return online;
    }

    public static void setGroupNum(int groupNum) {
        UserPref.groupNum = groupNum;
    }

    public static int getGroupNum() {
        return groupNum;
    }

    public static void setPaid(boolean paid) {
        UserPref.paid = paid;
    }

    public static boolean isPaid() {
        return paid;
    }

    public static void setRecording(boolean recording) {
        UserPref.recording = recording;
    }

    public static boolean isRecording() {
        return recording;
    }

    public static void setUserCode(String userCode) {
        UserPref.userCode = userCode;
    }

    public static String getUserCode() {
        return userCode;
    }

    public static void setBound(boolean bound) {
        UserPref.bound = bound;
    }

    public static boolean isBound() {
        return bound;
    }

    public static void setPhoneAreaIndex(int phoneAreaIndex) {
        UserPref.phoneAreaIndex = phoneAreaIndex;
    }

    public static int getPhoneAreaIndex() {
        return phoneAreaIndex;
    }

    public static void setRetryLimit(int retryLimit) {
        UserPref.retryLimit = retryLimit;
    }

    public static int getRetryLimit() {
        return retryLimit;
    }

    public static void setRetryCount(int retryCount) {
        UserPref.retryCount = retryCount;
    }

    public static int getRetryCount() {
        return retryCount;
    }

    public static void setTrialing(boolean trialing) {
        UserPref.trialing = trialing;
    }

    public static boolean isTrialing() {
        return trialing;
    }

    public static void setLoginToken(String loginToken) {
        UserPref.loginToken = loginToken;
    }

    public static String getLoginToken() {
        return loginToken;
    }

    public static void setVerified(boolean verified) {
        UserPref.verified = verified;
    }

    public static boolean isVerified() {
        return verified;
    }

    public static void setConnectCode(String connectCode) {
        UserPref.connectCode = connectCode;
    }

    public static String getConnectCode() {
        return connectCode;
    }

    public static void setRemoteId(String remoteId) {
        UserPref.remoteId = remoteId;
    }

    public static String getRemoteId() {
        return remoteId;
    }

    public static void setUserRemark(String userRemark) {
        UserPref.userRemark = userRemark;
    }

    public static String getUserRemark() {
        return userRemark;
    }

    public static void setNeedRefresh(boolean needRefresh) {
        UserPref.needRefresh = needRefresh;
    }

    public static boolean isNeedRefresh() {
        return needRefresh;
    }

    public static void setSubscribed(boolean subscribed) {
        UserPref.subscribed = subscribed;
    }

    public static boolean isSubscribed() {
        return subscribed;
    }

    public static void setSuspended(boolean suspended) {
        UserPref.suspended = suspended;
    }

    public static boolean isSuspended() {
        return suspended;
    }

    public static boolean isPrivacyMode() {
        return privacyMode;
    }

    public static void putExtraValue(String key, String value) {
        // Writes into a plain HashMap. A repeated key replaces its earlier value.
        extraValues.put(key, value);
    }

    public static int getDeviceRight(){
        // Uses the processor's one-argument getInt, so the value for a missing key is whatever
        // that overload returns.
        return MmkvManager.getProcessor(AccountPref).getInt(DEVICE_RIGHT);
    }

    public static int getDeleteDeviceCount(){
        try {
            // A missing entry defaults to "0", giving 0. Text that does not parse ends in the
            // catch and gives -1. increaseDeleteDeviceCount then turns that -1 into 0.
            return Integer.parseInt(getDecryptedPref(AccountPref, Delete_Device, "0"));
        } catch (NumberFormatException e) {
            LogX.errorWithException(e);
        }
        return -1;
    }

    public static void setConnectControl(boolean isConnectControl){
        MmkvManager.getProcessor(AccountPref).putBoolean(IS_CONNECT_CONTROL,isConnectControl);
    }

    public static String getStartProcess() {
        return getDecryptedPref(AccountPref, "start_process", "");
    }

    public static boolean setStartProcess(String mainActivityActive) {
        return saveEncryptedPref(AccountPref, "start_process", mainActivityActive);
    }

    public static boolean setStartFront(String mainActivityActive) {
        return saveEncryptedPref(AccountPref, "start_front", mainActivityActive);
    }

    public static String getStartFront() {
        return getDecryptedPref(AccountPref, "start_front", "");
    }

    public static void setTempPassword(String password) {
        // The put result from saveEncryptedPref is dropped, and a null or empty password clears
        // the entry.
        saveEncryptedPref(AccountPref, "temporary_password", password);
    }

    public static String getTempPassword() {
        return getDecryptedPref(AccountPref, "temporary_password", "");
    }

    public static void setTempPwdType(int type) {
        MmkvManager.getProcessor(AccountPref).putInt("temporary_password_type", type);
    }

    public static int getTempPwdType() {
        // Defaults to 3, the value resetTempPwd requires before it generates a new password.
        return MmkvManager.getProcessor(AccountPref).getInt("temporary_password_type", 3);
    }

    public static boolean setSaveDevice(boolean saveDevice) {
        return MmkvManager.getProcessor(AccountPref).putBoolean(SAVE_DEVICE,saveDevice);
    }

    public static boolean isSaveDevice() {
        // Defaults to false until setSaveDevice or saveSaveDevice stores true.
        return MmkvManager.getProcessor(AccountPref).getBoolean(SAVE_DEVICE, false);
    }

    public static void setKeyPasswordFreeGuid(boolean isKey) {
        MmkvManager.getProcessor(AccountPref).putBoolean(KeyPasswordFreeGuid,isKey);
    }

    public static boolean isKeyPasswordFreeGuid() {
        return MmkvManager.getProcessor(AccountPref).getBoolean(KeyPasswordFreeGuid, false);
    }

    public static boolean isHitData() {
        // Defaults to false until saveHitData writes the flag.
        return MmkvManager.getProcessor(AccountPref).getBoolean("is_hitdata", false);
    }

    public static boolean saveHitData(boolean isHitData) {
        return MmkvManager.getProcessor(AccountPref).putBoolean("is_hitdata", isHitData);
    }

    public static boolean saveExpire(String expire) {
        // Stored in plain text under "expire". The result is the put call's return value.
        return MmkvManager.getProcessor(AccountPref).putString("expire", expire);
    }

    // ---- Members the callers use under these names. Most read or write state kept above (the
    // center's connect reply lands in lastAccount, deviceSlot, deviceId, accountKey, verifyCode,
    // isMultiLinkTrail, pendingCount and cachedEmail, as its camera client sets them); the rest
    // hold the current connection's state.

    public static final int CONNECT_MODE_NORMAL = 0;
    public static final int CONNECT_MODE_DATA_CHANNEL = 1;
    public static final int SPARE = 2;
    public static final int AUTH_LEVEL = 3;

    /**
     * Kept non-null: setUserIdCache turns null into "".
     */
    public static String userIdCache = "";
    /**
     * Kept non-null by setFileSessionKey. It is read back through getSecureFileConnect0X66Key.
     */
    public static String fileSessionKey = "";
    /** P2P port given by the center for the current connection. */
    public static int deviceSlot;
    /** Connection times value given by the center, as text. */
    public static String accountKey = "";
    /** The controlling side's avatar and name (empty until a controller names itself: the local device screen reads them). */
    public static String userSign = "";
    public static String deviceType;
    public static String stuId;
    public static String userLabel = "";
    public static String suid = "";
    public static String buyUrlConfig = "";
    public static String privacyScreenTip = "";
    public static String privacyScreenBackground = "";
    public static int reconnectCount;
    public static int isMultiLinkTrail;
    public static int breakTime;
    public static int connectType;
    public static int pTime;
    public static int globalDevice;
    public static int osVersion;
    public static int connectMode;
    public static int selectedConnectMode;
    public static int maxFileCount;
    /**
     * Starts at 1. No setter in this class changes it, so getConnectDeviceSize reports 1 unless
     * the public field is assigned directly.
     */
    public static int connectDeviceSize = 1;
    /**
     * -1 until setCameraControlledFdNum runs, matching the -1 default of the stored fdnum getters.
     */
    public static int cameraControlledFdNum = -1;
    public static int supportSecureConnectStatus;
    public static int supportFileSecureConnectStatus;
    public static int trialUsedCount;
    /** Seconds between keep-alive packets of a screen projection. */
    public static int heartbeatInterval = 5;
    /**
     * Written by setHeartbeatTime. It is separate from heartbeatInterval, which is a spacing in
     * seconds.
     */
    public static long heartbeatTime;
    public static boolean isPwdEncrypted;
    /**
     * These flags start true, so the matching checks are on until something turns them off.
     */
    public static boolean secureConnectEnabled = true;
    public static boolean userCancelConnect;
    public static boolean cameraMode;
    public static boolean hostAudioEnabled = true;
    public static boolean controlDisabled;
    public static boolean modeOneActive;
    public static boolean screenConnectType;
    public static boolean reportAllConnectErrors;
    public static boolean watchMode;
    public static boolean reconnectEnabled = true;
    public static boolean domesticIp;
    public static boolean showPhoneLogin = true;
    public static boolean remoteConnecting;
    public static boolean remoteControlling;
    public static boolean remoteConnected;
    public static boolean remoteSessionStarted;
    public static boolean remoteScreenActive;

    public static String getConnectId() {
        // Returns the same field as getCachedEmail and getScreenConnectId. setCachedEmail and
        // setConnectId overwrite one another.
        return cachedEmail;
    }

    public static void setConnectId(String connectId) {
        // Null is stored as "", so the three readers of cachedEmail never see null through this
        // path. setCachedEmail does not normalize null.
        cachedEmail = connectId == null ? "" : connectId;
    }

    public static String getScreenConnectId() {
        return cachedEmail;
    }

    public static String getTemporaryPassword() {
        // The temporary-password aliases here and below forward to getTempPassword,
        // setTempPassword, getTempPwdType, setTempPwdType and resetTempPwd. They share the same
        // stored entries.
        return getTempPassword();
    }

    public static void saveTemporaryPassword(String password) {
        setTempPassword(password);
    }

    public static int getTemporaryPasswordType() {
        return getTempPwdType();
    }

    public static void saveTemporaryPasswordType(int type) {
        setTempPwdType(type);
    }

    public static void resetTemporaryPassword() {
        resetTempPwd();
    }

    public static boolean isBoundFlag() {
        // Both this and isBindFlag return the in-memory bound flag set by setBound.
        return isBound();
    }

    public static boolean isBindFlag() {
        return isBound();
    }

    public static String getHeadimg() {
        return getHeadImg();
    }

    public static String getUserImage() {
        return getHeadImg();
    }

    public static String getRealHead(String url) {
        // Same rules as getImgUrl: http or https URLs are kept, relative paths get the image base
        // prefix, and null or "" are returned as given.
        return getImgUrl(url);
    }

    public static String getDisplayName() {
        return getNickname();
    }

    public static String getClientName() {
        return getNickname();
    }

    public static String getClientAccount() {
        return getLoginAccount();
    }

    public static String getAccountInfo() {
        return getIdentify();
    }

    public static String getAccountId() {
        return getIdentify();
    }

    public static String getUserId() {
        return getId();
    }

    public static String getIP() {
        return getIp();
    }

    public static String getFingerprint() {
        return getFingerPrint();
    }

    public static String getPhoneNumber() {
        return getPhone();
    }

    public static String getHostName() {
        return getDeviceName();
    }

    public static String getRestfulToken() {
        return getToken();
    }

    /** The center's token for the current connection. */
    public static void setToken(String token) {
        // Writes the in-memory deviceId, so getDeviceId returns the value. The encrypted "token"
        // entry read by getToken and getRestfulToken is not changed.
        deviceId = token;
    }

    public static void setFdnum(int fdnum) {
        // Persists through saveFdnum, which logs the value and stores it encrypted. The put result
        // is dropped here.
        saveFdnum(fdnum);
    }

    public static void saveInstallTime(long time) {
        setInstallTime(time);
    }

    public static boolean saveNewMac(String mac) {
        return setNewMac(mac);
    }

    public static boolean isLoggedIn() {
        // isLoggedIn and isLogin both go through isUiLoggedIn, so they share its one-time load
        // from the store.
        return isUiLoggedIn();
    }

    public static boolean isLogin() {
        return isUiLoggedIn();
    }

    public static void saveUiLoginStatus(boolean loggedIn) {
        setUiLoggedIn(loggedIn);
    }

    public static boolean saveKipAddDevice(boolean isSave) {
        return setKipAddDevice(isSave);
    }

    public static boolean saveSaveDevice(boolean saveDevice) {
        return setSaveDevice(saveDevice);
    }

    public static boolean getKeyPasswordFreeGuid() {
        return isKeyPasswordFreeGuid();
    }

    public static void saveKeyPasswordFreeGuid(boolean isKey) {
        setKeyPasswordFreeGuid(isKey);
    }

    public static void saveConnectAdBannerDay(int day) {
        setConnectAdBannerDay(day);
    }

    public static void setLoginAccount(String account) {
        saveLoginAccount(account);
    }

    public static void setUserAccount(String account) {
        // Writes the in-memory lastAccount. setP2pServer writes the same field, so the later call
        // wins.
        setLastAccount(account);
    }

    public static void setLoginPhone(String phone) {
        setPhone(phone);
    }

    public static void setUserPwd(String password) {
        // setUserPwd and setLoginPassword both store into the encrypted "password" entry read by
        // getPassword.
        savePassword(password);
    }

    public static void setLoginPassword(String password) {
        savePassword(password);
    }

    public static String getLocalHostName() {
        return getLocalDeviceName();
    }

    public static void setLocalHostName(String name) {
        setLocalDeviceName(name);
    }

    public static String getLocalDeviceId() {
        return getLocalDeviceCode();
    }

    public static void setLocalDeviceId(String code) {
        setLocalDeviceCode(code);
    }

    public static String getRemoteDeviceId() {
        // Delegates to FileUserPerf and keeps no copy in this class.
        return FileUserPerf.getRemoteDeviceId();
    }

    public static String getIvCache() {
        return ivCache;
    }

    public static String getSecretKeyCache() {
        return secretKeyCache;
    }

    public static String getUserIdCache() {
        return userIdCache;
    }

    public static void setUserIdCache(String userId) {
        // Null becomes "" so getUserIdCache always returns a string.
        userIdCache = userId == null ? "" : userId;
    }

    public static void setFileSessionKey(String key) {
        fileSessionKey = key == null ? "" : key;
    }

    public static String getSecureFileConnect0X66Key() {
        // Returns the value set by setFileSessionKey, which is separate from sessionKey behind
        // getSecureConnectKey.
        return fileSessionKey;
    }

    public static String getSecureConnectKey() {
        // Forwards to getSessionKey, the in-memory field that starts as "".
        return getSessionKey();
    }

    /** The shared key of the account, as the login reply stored it. */
    public static String getEncryptKey() {
        // Read as stored, with no getDecryptedPref step, and "" when the key is absent.
        return MmkvManager.getProcessor(AccountPref).getString("encrypt_key", "");
    }

    public static void putSetting(String deviceId, String name) {
        // The key includes the device id. For example, "abc" gives "device_name_abc", and a null
        // id gives "device_name_null" by Java string concatenation.
        MmkvManager.getProcessor(AccountPref).putString("device_name_" + deviceId, name);
    }

    public static void setGuideShown(boolean shown) {
        MmkvManager.getProcessor(AccountPref).putBoolean("guide_shown", shown);
    }

    public static void recordDeleteDevice() {
        // Same counter as increaseDeleteDeviceCount: the first call of a day resets it to 1, and
        // later calls that day increment it.
        increaseDeleteDeviceCount();
    }

    public static List<ScreenUpDownLoadFileStatus> getDownloadFileList() {
        return getFileDownRecords();
    }

    public static int getSessionFlags() {
        return getSessionFlag();
    }

    /** The type of the last connect result (setConnectType): 2 when this device is the controlled end. */
    public static int getConnectStatus() {
        return connectType;
    }

    public static boolean getIsOnline() {
        return isOnline();
    }

    public static boolean getIsUsingProxy() {
        return isUsingProxy();
    }

    public static Session.AuthType getMasterAuthType() {
        return getAuthType();
    }

    public static String getMasterClientName() {
        // Reads userLabel, set by setUserLabel. getMasterAvatar below reads userSign instead.
        return userLabel;
    }

    public static String getMasterAvatar() {
        return userSign;
    }

    public static void setUserLabel(String label) {
        userLabel = label;
    }

    public static int getFunctionAuthFlags() {
        return getFunctionRight();
    }

    public static int getEnterpriseAuthFlags() {
        return getAccountRight();
    }

    public static int getAccountLevel() {
        return getVip();
    }

    public static void setP2pServer(String server) {
        // The server text lands in lastAccount, so getLastAccount returns it until setLastAccount
        // or setUserAccount overwrites it.
        lastAccount = server;
    }

    public static void setP2pPort(int port) {
        // setP2pPort and setDeviceSlot write the same field, read back by getDeviceSlot.
        deviceSlot = port;
    }

    public static void setDeviceSlot(int port) {
        deviceSlot = port;
    }

    public static int getDeviceSlot() {
        return deviceSlot;
    }

    public static void setTimes(String times) {
        // setTimes and setAccountKey share this field and both store null as "". getUdxConfig
        // reads it back.
        accountKey = times == null ? "" : times;
    }

    public static void setAccountKey(String key) {
        accountKey = key == null ? "" : key;
    }

    public static String getUdxConfig() {
        return accountKey;
    }

    public static void setToUid(String uid) {
        // The uid lands in verifyCode, so getVerifyCode returns it, or "" when null. setVerifyCode
        // writes the same field.
        verifyCode = uid;
    }

    public static void setIsP2p(int p2p) {
        // Stored in isMultiLinkTrail as given, with no mapping.
        isMultiLinkTrail = p2p;
    }

    public static void setFreePassword(int free) {
        // Stored in pendingCount, the same field as setPendingCount. The two setters overwrite
        // each other.
        pendingCount = free;
    }

    public static boolean isIsFreePasswordConnect() {
        // Only exactly 1 counts. 0, 2 or any other count returns false.
        return pendingCount == 1;
    }

    public static void setReconnectCount(int count) {
        reconnectCount = count;
    }

    public static int getReconnectCount() {
        return reconnectCount;
    }

    public static void setBreakTime(int time) {
        breakTime = time;
    }

    public static void setConnectType(int type) {
        connectType = type;
    }

    public static void setPTime(int time) {
        pTime = time;
    }

    public static void setGlobalDevice(int global) {
        globalDevice = global;
    }

    public static int getGroupNumValue() {
        // Returns globalDevice as set by setGlobalDevice, not the groupNum field read by
        // getGroupNum.
        return globalDevice;
    }

    public static void setOsVersion(int version) {
        osVersion = version;
    }

    public static void setHeartbeatTime(long time) {
        heartbeatTime = time;
    }

    public static int getHeartbeatInterval() {
        // Returns 5 unless the public field was reassigned, since no setter exists in this class.
        return heartbeatInterval;
    }

    public static void setMaxFileCount(int count) {
        maxFileCount = count;
    }

    public static int getConnectDeviceSize() {
        return connectDeviceSize;
    }

    public static int getCameraControlledFdNum() {
        // -1 until setCameraControlledFdNum stores a value.
        return cameraControlledFdNum;
    }

    public static void setCameraControlledFdNum(int fdNum) {
        cameraControlledFdNum = fdNum;
    }

    public static int getSupportSecureConnectStatus() {
        return supportSecureConnectStatus;
    }

    public static int getSupportFileSecureConnectStatus() {
        return supportFileSecureConnectStatus;
    }

    public static int getTrialUsedCount() {
        return trialUsedCount;
    }

    public static String getSuid() {
        return suid;
    }

    public static String getBuyUrlConfig() {
        return buyUrlConfig;
    }

    public static String getPrivacyScreenTip() {
        return privacyScreenTip;
    }

    public static String getPrivacyScreenBackground() {
        return privacyScreenBackground;
    }

    public static void setSecureConnectEnabled(boolean enabled) {
        secureConnectEnabled = enabled;
    }

    public static void setUserCancelConnect(boolean cancel) {
        userCancelConnect = cancel;
    }

    public static boolean isUserCancelConnect() {
        return userCancelConnect;
    }

    public static boolean isCameraMode() {
        return cameraMode;
    }

    public static void setHostAudioEnabled(boolean enabled) {
        hostAudioEnabled = enabled;
    }

    public static void setControlDisabled(boolean disabled) {
        controlDisabled = disabled;
    }

    public static void setModeOneActive(boolean active) {
        modeOneActive = active;
    }

    public static boolean isDefaultMode() {
        // True while modeOneActive is false, including before setModeOneActive is first called.
        return !modeOneActive;
    }

    public static void setConnectMode(int mode) {
        connectMode = mode;
    }

    public static void setSelectedConnectMode(int mode) {
        selectedConnectMode = mode;
    }

    public static boolean getIsIsScreenConnectType() {
        return screenConnectType;
    }

    public static boolean isReportAllConnectErrors() {
        return reportAllConnectErrors;
    }

    public static boolean isWatchMode() {
        return watchMode;
    }

    public static boolean isReconnectEnabled() {
        return reconnectEnabled;
    }

    public static boolean isDomesticIp() {
        return domesticIp;
    }

    public static boolean isShowPhoneLogin() {
        return showPhoneLogin;
    }

    public static void setRemoteConnecting(boolean connecting) {
        // These setters only write in-memory flags. Nothing is persisted, so all of them reset to
        // false when the process restarts.
        remoteConnecting = connecting;
    }

    public static void setRemoteControlling(boolean controlling) {
        remoteControlling = controlling;
    }

    public static void setRemoteConnected(boolean connected) {
        remoteConnected = connected;
    }

    public static void setRemoteSessionStarted(boolean started) {
        remoteSessionStarted = started;
    }

    public static void setRemoteScreenActive(boolean active) {
        remoteScreenActive = active;
    }
}
