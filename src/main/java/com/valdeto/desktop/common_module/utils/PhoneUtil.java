/*
 * Collects static device helpers: identifiers, carrier lookup, MAC addresses, brand checks,
 * screen-size classification and launching vendor auto-start or security screens. The ID helper
 * tries ANDROID_ID, then UniqueIdUtils, then a random value. MAC lookup goes from WifiManager to
 * the network interfaces. Carrier naming relies on getDefaultSubscriptionInfo, which finds the
 * default data subscription in a way that depends on the API level. The open methods take the
 * string arrays below as candidates and try them in order through PermissionUtil, ending at
 * JumpUtil's permission settings screen when every attempt throws. The identifier, carrier and MAC
 * helpers reach system services through the BaseApplication instance, so it must exist before they
 * run.
 */
package com.valdeto.desktop.common_module.utils;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.valdeto.desktop.common_module.R;
import com.valdeto.desktop.common_module.common.BaseApplication;
import com.valdeto.todesk.module_utils.BaseAppUtil;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.UUID;

public class PhoneUtil {
    /**
     * Android ID value that getUniqueDeviceId rejects as unusable, along with an empty ID and one
     * other fixed value.
     */
    public static String placeholderId = "0000000000000000";

    /**
     * Joins the five hyphen-separated groups of a random UUID, giving 32 lowercase hex characters
     * (8+4+4+4+12) with no separators; each call returns a new value.
     */
    public static String randomUuid() {
        String uuid = UUID.randomUUID().toString();
        String[] spArr = uuid.split("-");
        String uuidStr = spArr[0] + spArr[1] + spArr[2] + spArr[3] + spArr[4];
        return uuidStr;
    }

    /**
     * Returns ANDROID_ID when it is usable; otherwise asks UniqueIdUtils, and if that is empty too
     * returns randomUuid(), which nothing here stores, so that last path gives a different ID on
     * every call.
     */
    public static String getUniqueDeviceId() {
        String androidId = Settings.System
                .getString(BaseApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
        LogX.info("androidId=" + androidId);

        // Three rejects lead to the fallback: empty or null, a fixed constant, or placeholderId;
        // TextUtils.isEmpty runs first so the equals calls never see null.
        if (TextUtils.isEmpty(androidId) || "9774d56d682e549c".equals(androidId)
                || androidId.equals(placeholderId)) {
            String uuid = UniqueIdUtils.getUniqueId();
            LogX.info("getUniqueID androidId=" + uuid);
            if (TextUtils.isEmpty(uuid)) {
                return randomUuid();
            }
            LogX.info("get32UUID androidId=" + uuid);
            return uuid;
        }

        return androidId;
    }

    /**
     * Gets carrier name
     */
    public static String getCarrierName() {
        // Stays null unless the subscription lookup succeeds and its codes match a listed case.
        String carrierName = null;

        // On API 22 and lower no subscription lookup happens, so the result is null.
        if (Build.VERSION.SDK_INT > 22) {
            SubscriptionInfo subInfo = getDefaultSubscriptionInfo();
            if (subInfo == null) return null;

            Application context = BaseApplication.getInstance();

            // Only MCC 460 is mapped; each listed MNC selects one of four string resources, and
            // grouped cases share one name. Example: MNC 6 falls through to the same string as MNC
            // 1, while MNC 4 matches no case and leaves null.
            int mcc = subInfo.getMcc();
            int mnc = subInfo.getMnc();

            if (mcc == 460) {
                switch (mnc) {
                    case 0:
                    case 2:
                    case 7: {
                        carrierName = context.getString(R.string.china_mobile);
                        break;
                    }
                    case 1:
                    case 6: {
                        carrierName = context.getString(R.string.china_unicom);
                        break;
                    }
                    case 3:
                    case 5:
                    case 11: {
                        carrierName = context.getString(R.string.china_telecom);
                        break;
                    }
                    case 20: {
                        carrierName = context.getString(R.string.china_railcom);
                        break;
                    }
                }
            }
        }

        return carrierName;
    }


    /**
     * Finds the active SubscriptionInfo whose id equals the default data subscription id, or null
     * on API 22 or lower, an invalid id, a missing manager or list, or no match; SuppressLint only
     * silences the lint check, so the caller must hold the phone-state permission at runtime.
     */
    @SuppressLint("MissingPermission")
    public static SubscriptionInfo getDefaultSubscriptionInfo() {

        if (Build.VERSION.SDK_INT <= 22) {
            return null;
        }

        final SubscriptionManager subMgr = (SubscriptionManager) BaseApplication.getInstance()
                .getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);

        // Starts at 0; if the reflection below fails it stays 0, which differs from
        // INVALID_SUBSCRIPTION_ID, so the search continues with id 0.
        int subId = 0;
        // API 25 and up use the public static getter; API 23 and 24 call the hidden
        // getDefaultDataSubId by reflection on the manager instance, and any failure there is only
        // logged.
        if (Build.VERSION.SDK_INT > 24) {
            subId = SubscriptionManager.getDefaultDataSubscriptionId();
        } else {
            try {
                final Class<?> subMgrClass = SubscriptionManager.class;
                final Method defaultSubIdMethod = subMgrClass.getDeclaredMethod("getDefaultDataSubId");
                subId = (Integer) defaultSubIdMethod.invoke(subMgr);
            } catch (final Exception e) {
                LogX.errorWithException(e);
            }
        }

        LogX.debug(subId);

        if (subId == SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
            LogX.debug(subId);
            return null;
        }

        if (subMgr == null) {
            return null;
        }
        // Only active subscriptions are searched, so a default data id with no active entry ends
        // in null.
        List<SubscriptionInfo> infoList = subMgr.getActiveSubscriptionInfoList();

        if (infoList == null) {
            return null;
        }

        // Linear scan; the first entry with the matching id is returned after its details are
        // logged.
        for (SubscriptionInfo info : infoList) {
            LogX.debug(info.toString());

            if (info.getSubscriptionId() == subId) {
                LogX.debug(info.getDisplayName());
                LogX.debug(info.getCarrierName());
                LogX.debug(info.getMcc());
                LogX.debug(info.getMnc());
                LogX.debug(info.getNumber());
                return info;
            }
        }

        return null;
    }

    /**
     * Build.DEVICE is the build's device code name, not a name the user chose.
     */
    public static String getDeviceName() {
        return Build.DEVICE;
    }

    /**
     * Prefers WifiManager's reported address, trimmed; when it is missing or equals the
     * placeholder value, reads hardware addresses from the network interfaces instead. Returns
     * null if the matched interface has no address, and an empty string if no interface matches or
     * enumeration throws.
     */
    public static String getMacAddress() {
        Context context = BaseApplication.getInstance().getApplicationContext();

        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        if (null != info && info.getMacAddress() != null && !"02:00:00:00:00:00".equals(info.getMacAddress().trim())) {
            return info.getMacAddress().trim();
        } else {
            // 系统返回占位地址时，从网卡读取
            try {
                // Takes the first interface, in enumeration order, named wlan0, eth0 or ccmni0
                // ignoring case; later matches are never checked, even when the first one has no
                // hardware address.
                for (NetworkInterface nif : Collections.list(
                        NetworkInterface.getNetworkInterfaces())) {
                    if (nif.getName().equalsIgnoreCase("wlan0")
                            || nif.getName().equalsIgnoreCase("eth0") || nif.getName().equalsIgnoreCase("ccmni0")) {
                        byte[] macBytes = nif.getHardwareAddress();
                        if (macBytes == null) {
                            return null;
                        }

                        StringBuilder mac = new StringBuilder();
                        for (byte b : macBytes) {
                            // %02X on a Byte prints its unsigned value, so byte -85 gives AB;
                            // bytes 0A 1B 2C 3D 4E 5F become 0A:1B:2C:3D:4E:5F once the trailing
                            // colon is dropped. This path returns uppercase hex, while the
                            // WifiManager path returns the address as the system reports it.
                            mac.append(String.format("%02X:", b));
                        }

                        // Guards the trailing-colon removal for a zero-length address, which then
                        // returns an empty string.
                        if (mac.length() > 0) {
                            mac.deleteCharAt(mac.length() - 1);
                        }
                        return mac.toString();
                    }
                }
            } catch (Exception e) {
                LogX.errorWithException(e);
            }
            return "";
        }
    }

    /**
     * Builds a new random address on each call, with the fixed first three octets and lowercase
     * hex throughout.
     */
    public static String generateRandomMacAddress() {
        Random rand = new Random();
        String[] needStrs = new String[6];
        // 固定前缀 52:54:00，后三段随机
        needStrs[0] = String.format("%02x", 0x52);
        needStrs[1] = String.format("%02x", 0x54);
        needStrs[2] = String.format("%02x", 0x00);

        // nextInt(255) yields 0 to 254, so each random octet runs from 00 to fe.
        needStrs[3] = String.format("%02x", rand.nextInt(255));
        needStrs[4] = String.format("%02x", rand.nextInt(255));
        needStrs[5] = String.format("%02x", rand.nextInt(255));
        String result = "";
        // String.join exists only from API 26, so older versions build the same colon-separated
        // text by hand; both give a result such as 52:54:00:0a:7c:e3.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            result = String.join(":", needStrs);
        } else {
            for (int i=0; i<needStrs.length; i++) {
                String str = needStrs[i];
                if (TextUtils.isEmpty(result)) {
                    result = str;
                } else {
                    result += ":" + str;
                }
            }
        }

        return result;
    }

    /**
     * Entry 0 is the package and entries 1 to 3 are class names passed with it to launchComponent,
     * tried in that order.
     */
    public static String[] huaweiAutoStartComponents = new String[]{
            "com.huawei.systemmanager",
            "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity",
            "com.huawei.systemmanager.optimize.bootstart.BootStartActivity",
            "com.android.settings.Settings$AppAndNotificationDashboardActivity"
    };

    /**
     * Entry 0 is the package and entry 1 the activity class, passed together to launchComponent.
     */
    public static String[] miuiAutoStartComponents = new String[]{
            "com.miui.securitycenter",
            "com.miui.permcenter.autostart.AutoStartManagementActivity"
    };

    /**
     * Package names only, each passed to launchApp in array order until one call returns without
     * throwing.
     */
    public static String[] coloredAutoStartComponents = new String[]{
            "com.coloros.phonemanager",
            "com.oppo.safe",
            "com.coloros.oppoguardelf",
            "com.coloros.safecenter"
    };

    public static String[] iqooSecurityPackages = new String[]{
            "com.iqoo.secure"
    };

    public static String[] meizuSafePackages = new String[]{
            "com.meizu.safe"
    };

    /**
     * Two packages, tried first then second.
     */
    public static String[] samsungSmartManagerPackages = new String[]{
            "com.samsung.android.sm_cn",
            "com.samsung.android.sm"
    };

    /**
     * Entry 0 is the package and entry 1 the class name, passed together to launchComponent.
     */
    public static String[] letvSafeComponents = new String[]{
            "com.letv.android.letvsafe",
            "com.letv.android.letvsafe.AutobootManageActivity"
    };

    public static String[] smartisanSecurityPackages = new String[]{
            "com.smartisanos.security"
    };

    /**
     * 打开华为自启动管理界面
     */
    public static void openHuaweiAutoStart() {
        // Each step falls through only when the launch throws; a call that returns normally ends
        // the chain. After all three class names fail, the permission settings screen opens with
        // the app context.
        try {
            PermissionUtil.launchComponent(huaweiAutoStartComponents[0], huaweiAutoStartComponents[1]);
        } catch (Exception e) {
            try {
                PermissionUtil.launchComponent(huaweiAutoStartComponents[0], huaweiAutoStartComponents[2]);
            } catch (Exception e2) {
                try {
                    PermissionUtil.launchComponent(huaweiAutoStartComponents[0], huaweiAutoStartComponents[3]);
                } catch (Exception e3) {
                    JumpUtil.openPermissionSettings( BaseAppUtil.getAppContext());
                }
            }
        }
    }

    /**
     * 打开乐视自启动管理界面
     */
    public static void openLetvAutoStart() {
        // One component attempt, then the permission settings screen if it throws.
        try {
            PermissionUtil.launchComponent(letvSafeComponents[0], letvSafeComponents[1]);
        } catch (Exception e) {
            JumpUtil.openPermissionSettings( BaseAppUtil.getAppContext());
        }
    }

    /**
     * 打开魅族安全中心
     */
    public static void openMeizuSafeCenter() {
        // Launches the single package; any exception falls back to the permission settings screen.
        try {
            PermissionUtil.launchApp(meizuSafePackages[0]);
        } catch (Exception e) {
            JumpUtil.openPermissionSettings( BaseAppUtil.getAppContext());
        }
    }

    /**
     * 打开oppo自启动管理界面
     */
    public static void openColoredAutoStart() {
        // Tries the four packages in order; each nested catch moves to the next, and the settings
        // screen is the last resort.
        try {
            PermissionUtil.launchApp(coloredAutoStartComponents[0]);
        } catch (Exception e) {
            try {
                PermissionUtil.launchApp(coloredAutoStartComponents[1]);
            } catch (Exception e2) {
                try {
                    PermissionUtil.launchApp(coloredAutoStartComponents[2]);
                } catch (Exception e3) {
                    try {
                        PermissionUtil.launchApp(coloredAutoStartComponents[3]);
                    } catch (Exception e4) {
                        JumpUtil.openPermissionSettings( BaseAppUtil.getAppContext());
                    }
                }
            }
        }
    }

    /**
     * 打开三星智能管理中心
     */
    public static void openSamsungSmartManager() {
        // Two packages in order, then the settings screen.
        try {
            PermissionUtil.launchApp(samsungSmartManagerPackages[0]);
        } catch (Exception e) {
            try {
                PermissionUtil.launchApp(samsungSmartManagerPackages[1]);
            } catch (Exception e2) {
                JumpUtil.openPermissionSettings( BaseAppUtil.getAppContext());
            }
        }
    }

    /**
     * 打开锤子科技安全中心
     */
    public static void openSmartisanSecurity() {
        try {
            PermissionUtil.launchApp(smartisanSecurityPackages[0]);
        } catch (Exception e) {
            JumpUtil.openPermissionSettings( BaseAppUtil.getAppContext());
        }
    }

    /**
     * 打开vivo安全中心
     */
    public static void openIqooSecure() {
        try {
            PermissionUtil.launchApp(iqooSecurityPackages[0]);
        } catch (Exception e) {
            JumpUtil.openPermissionSettings( BaseAppUtil.getAppContext());
        }
    }

    /**
     * 打开小米自启动管理界面
     */
    public static void openMiuiAutoStart() {
        // One component attempt, then the settings screen if it throws.
        try {
            PermissionUtil.launchComponent(miuiAutoStartComponents[0], miuiAutoStartComponents[1]);
        } catch (Exception e) {
            JumpUtil.openPermissionSettings( BaseAppUtil.getAppContext());
        }
    }

    /**
     * 判断当前手机是否为华为手机
     *
     * @return 是否为华为手机
     */
    public static boolean isHuawei() {
        // Brand checks lowercase Build.BRAND with the default locale and compare whole strings;
        // this one accepts either of two brand values, and a null brand gives false.
        String brand = android.os.Build.BRAND;
        if (brand == null) {
            return false;
        } else {
            return brand.toLowerCase().equals("huawei") || brand.toLowerCase().equals("honor");
        }
    }

    /**
     * 判断当前手机是否为乐视手机
     *
     * @return 是否为乐视手机
     */
    public static boolean isLetv() {
        String brand = android.os.Build.BRAND;
        return brand != null && brand.toLowerCase().equals("letv");
    }

    /**
     * 判断当前手机是否为魅族手机
     *
     * @return 是否为魅族手机
     */
    public static boolean isMeizu() {
        String brand = android.os.Build.BRAND;
        return brand != null && brand.toLowerCase().equals("meizu");
    }

    /**
     * 判断当前手机是否为oppo手机
     *
     * @return 是否为oppo手机
     */
    public static boolean isOppo() {
        String brand = android.os.Build.BRAND;
        return brand != null && brand.toLowerCase().equals("oppo");
    }

    /**
     * 通过代码判断当前屏幕是否为平板
     */
    public static boolean isLargeScreen(Context context) {
        // 屏幕尺寸
        boolean isLargeScreenSize = (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;

        // 屏幕英寸
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Uses the default display's metrics; the diagonal below is a physical size, pixels
        // divided by dots per inch on each axis.
        Display defaultDisplay = manager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        defaultDisplay.getMetrics(dm);
        // Int pixels over float dpi give inches per side. Example: 1200 x 1920 pixels at 240 dpi
        // on both axes is 5 x 8 inches, a diagonal of about 9.43, so the result is true.
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        // 屏幕尺寸
        double screenInches = Math.sqrt(x + y);// 屏幕尺寸
        boolean isLargeScreenInches = screenInches >= 7.0d;// 大于7尺寸则为pad
        // Either test alone is enough: a LARGE or XLARGE size class, or a diagonal of at least 7
        // inches.
        if (isLargeScreenSize || isLargeScreenInches) {
            return true;
        }
        return false;
    }

    /**
     * 判断当前手机是否为三星手机
     *
     * @return 是否为三星手机
     */
    public static boolean isSamsung() {
        String brand = android.os.Build.BRAND;
        return brand != null && brand.toLowerCase().equals("samsung");
    }

    /**
     * 判断当前手机是否为Smartisan手机
     *
     * @return 是否为Smartisan手机
     */
    public static boolean isSmartisan() {
        String brand = android.os.Build.BRAND;
        return brand != null && brand.toLowerCase().equals("smartisan");
    }

    /**
     * 判断当前手机是否为vivo手机
     *
     * @return 是否为vivo手机
     */
    public static boolean isVivo() {
        String brand = android.os.Build.BRAND;
        return brand != null && brand.toLowerCase().equals("vivo");
    }


    /**
     * 判断当前手机是否为小米手机
     *
     * @return 是否为小米手机
     */
    public static boolean isXiaomi() {
        String brand = android.os.Build.BRAND;
        // Like the first brand check, accepts either of two brand values.
        return brand != null && (brand.toLowerCase().equals("xiaomi") || brand.toLowerCase().equals("redmi"));
    }
}
