/*
 * Fills the map it is given with every route of the "myprofile_module" group, pairing each path
 * key with a RouteMeta. Each RouteMeta holds a route type, the destination class, a lowercase copy
 * of the path, the group name, no parameter-type map, priority -1 and the extra value
 * Integer.MIN_VALUE. The method only fills the map; it navigates nowhere. Destinations come from
 * two packages, the bare activity package and com.valdeto.desktop.myprofile_module, yet they share
 * one group because the group string decides membership, not the package.
 */
package com.alibaba.android.arouter.routes;

import activity.BasicSettingActivity;
import activity.CancelAccountConfirmActivity;
import activity.CancelAccountCountdownActivity;
import activity.CancelAccountReasonActivity;
import activity.CancelAccountVerifyActivity;
import activity.CancelAccountVerifyCodeActivity;
import activity.ContactUsNewActivity;
import activity.CustomEditActivity;
import activity.CustomerServiceActivity;
import activity.H5PayActivity;
import activity.HeadImageActivity;
import activity.HelperCenterActivity;
import activity.LanguageSettingActivity;
import activity.PersonalInfoActivity;
import activity.PluginListActivity;
import activity.SecurityCenterActivity;
import activity.ShortcutKeySettingActivity;
import activity.ShortcutKeyWindowsOrMacActivity;
import activity.UserLoginedDeviceActivity;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.valdeto.desktop.myprofile_module.activity.AboutUsActivity;
import com.valdeto.desktop.myprofile_module.activity.GesturesGuideActivity;
import com.valdeto.desktop.myprofile_module.activity.InterActiveSettingActivity;
import com.valdeto.desktop.myprofile_module.activity.NewQRCodeScannerActivity;
import com.valdeto.desktop.myprofile_module.activity.ProtocolActivity;
import com.valdeto.desktop.myprofile_module.activity.QRCodeScannerActivity;
import com.valdeto.desktop.myprofile_module.activity.ScanLoginAffirmActivity;
import com.valdeto.desktop.myprofile_module.fragment.GestureSetFragment;
import com.valdeto.desktop.myprofile_module.fragment.MineFragment;
import com.valdeto.desktop.myprofile_module.fragment.MouseSettingFragment;
import com.valdeto.desktop.myprofile_module.fragment.ToolbarSettingFragment;

import java.util.Map;

/**
 * Implements IRouteGroup and holds no fields, so loadInto is its whole contract; calling it twice
 * on the same map writes the same keys again with equal entries.
 */
public class ARouter$$Group$$myprofile_module implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Key and stored path differ in case. The key "/myprofile_module/activity/aboutUs" keeps
    // camelCase while the RouteMeta gets "/myprofile_module/activity/aboutus", so a map lookup
    // needs the mixed-case key exactly, and the RouteMeta reports the lowercase form.
    atlas.put("/myprofile_module/activity/aboutUs", RouteMeta.build(RouteType.ACTIVITY, AboutUsActivity.class, "/myprofile_module/activity/aboutus", "myprofile_module", null, -1, Integer.MIN_VALUE));
    // The last four arguments are the same on every entry. The null means no parameter-type map is
    // recorded for the destination, -1 is the priority and Integer.MIN_VALUE is the extra value.
    atlas.put("/myprofile_module/activity/basicSetting", RouteMeta.build(RouteType.ACTIVITY, BasicSettingActivity.class, "/myprofile_module/activity/basicsetting", "myprofile_module", null, -1, Integer.MIN_VALUE));
    atlas.put("/myprofile_module/activity/cancelAccountConfirm", RouteMeta.build(RouteType.ACTIVITY, CancelAccountConfirmActivity.class, "/myprofile_module/activity/cancelaccountconfirm", "myprofile_module", null, -1, Integer.MIN_VALUE));
    atlas.put("/myprofile_module/activity/cancelAccountCountdown", RouteMeta.build(RouteType.ACTIVITY, CancelAccountCountdownActivity.class, "/myprofile_module/activity/cancelaccountcountdown", "myprofile_module", null, -1, Integer.MIN_VALUE));
    atlas.put("/myprofile_module/activity/cancelAccountReason", RouteMeta.build(RouteType.ACTIVITY, CancelAccountReasonActivity.class, "/myprofile_module/activity/cancelaccountreason", "myprofile_module", null, -1, Integer.MIN_VALUE));
    atlas.put("/myprofile_module/activity/cancelAccountVerify", RouteMeta.build(RouteType.ACTIVITY, CancelAccountVerifyActivity.class, "/myprofile_module/activity/cancelaccountverify", "myprofile_module", null, -1, Integer.MIN_VALUE));
    atlas.put("/myprofile_module/activity/cancelAccountVerifyCode", RouteMeta.build(RouteType.ACTIVITY, CancelAccountVerifyCodeActivity.class, "/myprofile_module/activity/cancelaccountverifycode", "myprofile_module", null, -1, Integer.MIN_VALUE));
    // The path segment "contactUs" leads to ContactUsNewActivity, because the class argument alone
    // picks the destination. Swapping the screen means changing only that argument, and callers
    // keep the same key.
    atlas.put("/myprofile_module/activity/contactUs", RouteMeta.build(RouteType.ACTIVITY, ContactUsNewActivity.class, "/myprofile_module/activity/contactus", "myprofile_module", null, -1, Integer.MIN_VALUE));
    // "customedit" is lowercase in both places, so here the key and the stored path are the same
    // string.
    atlas.put("/myprofile_module/activity/customedit", RouteMeta.build(RouteType.ACTIVITY, CustomEditActivity.class, "/myprofile_module/activity/customedit", "myprofile_module", null, -1, Integer.MIN_VALUE));
    atlas.put("/myprofile_module/activity/customerService", RouteMeta.build(RouteType.ACTIVITY, CustomerServiceActivity.class, "/myprofile_module/activity/customerservice", "myprofile_module", null, -1, Integer.MIN_VALUE));
    atlas.put("/myprofile_module/activity/gesture", RouteMeta.build(RouteType.ACTIVITY, GesturesGuideActivity.class, "/myprofile_module/activity/gesture", "myprofile_module", null, -1, Integer.MIN_VALUE));
    atlas.put("/myprofile_module/activity/h5Pay", RouteMeta.build(RouteType.ACTIVITY, H5PayActivity.class, "/myprofile_module/activity/h5pay", "myprofile_module", null, -1, Integer.MIN_VALUE));
    atlas.put("/myprofile_module/activity/headImg", RouteMeta.build(RouteType.ACTIVITY, HeadImageActivity.class, "/myprofile_module/activity/headimg", "myprofile_module", null, -1, Integer.MIN_VALUE));
    atlas.put("/myprofile_module/activity/helperCenter", RouteMeta.build(RouteType.ACTIVITY, HelperCenterActivity.class, "/myprofile_module/activity/helpercenter", "myprofile_module", null, -1, Integer.MIN_VALUE));
    atlas.put("/myprofile_module/activity/interactive", RouteMeta.build(RouteType.ACTIVITY, InterActiveSettingActivity.class, "/myprofile_module/activity/interactive", "myprofile_module", null, -1, Integer.MIN_VALUE));
    atlas.put("/myprofile_module/activity/languageSetting", RouteMeta.build(RouteType.ACTIVITY, LanguageSettingActivity.class, "/myprofile_module/activity/languagesetting", "myprofile_module", null, -1, Integer.MIN_VALUE));
    atlas.put("/myprofile_module/activity/loginedDevice", RouteMeta.build(RouteType.ACTIVITY, UserLoginedDeviceActivity.class, "/myprofile_module/activity/logineddevice", "myprofile_module", null, -1, Integer.MIN_VALUE));
    // "newQrd" and "qrd" are separate keys for NewQRCodeScannerActivity and QRCodeScannerActivity,
    // so a caller picks a scanner only by the key it uses.
    atlas.put("/myprofile_module/activity/newQrd", RouteMeta.build(RouteType.ACTIVITY, NewQRCodeScannerActivity.class, "/myprofile_module/activity/newqrd", "myprofile_module", null, -1, Integer.MIN_VALUE));
    atlas.put("/myprofile_module/activity/personalInfo", RouteMeta.build(RouteType.ACTIVITY, PersonalInfoActivity.class, "/myprofile_module/activity/personalinfo", "myprofile_module", null, -1, Integer.MIN_VALUE));
    atlas.put("/myprofile_module/activity/pluginList", RouteMeta.build(RouteType.ACTIVITY, PluginListActivity.class, "/myprofile_module/activity/pluginlist", "myprofile_module", null, -1, Integer.MIN_VALUE));
    atlas.put("/myprofile_module/activity/protocol", RouteMeta.build(RouteType.ACTIVITY, ProtocolActivity.class, "/myprofile_module/activity/protocol", "myprofile_module", null, -1, Integer.MIN_VALUE));
    atlas.put("/myprofile_module/activity/qrd", RouteMeta.build(RouteType.ACTIVITY, QRCodeScannerActivity.class, "/myprofile_module/activity/qrd", "myprofile_module", null, -1, Integer.MIN_VALUE));
    atlas.put("/myprofile_module/activity/scanlogin", RouteMeta.build(RouteType.ACTIVITY, ScanLoginAffirmActivity.class, "/myprofile_module/activity/scanlogin", "myprofile_module", null, -1, Integer.MIN_VALUE));
    atlas.put("/myprofile_module/activity/securityCenter", RouteMeta.build(RouteType.ACTIVITY, SecurityCenterActivity.class, "/myprofile_module/activity/securitycenter", "myprofile_module", null, -1, Integer.MIN_VALUE));
    atlas.put("/myprofile_module/activity/shortcutKeySetting", RouteMeta.build(RouteType.ACTIVITY, ShortcutKeySettingActivity.class, "/myprofile_module/activity/shortcutkeysetting", "myprofile_module", null, -1, Integer.MIN_VALUE));
    atlas.put("/myprofile_module/activity/shortcutKeyWindowsOrMac", RouteMeta.build(RouteType.ACTIVITY, ShortcutKeyWindowsOrMacActivity.class, "/myprofile_module/activity/shortcutkeywindowsormac", "myprofile_module", null, -1, Integer.MIN_VALUE));
    // The route type comes from the first argument, not from the "activity" segment of the path.
    // This entry sits under /activity/ but is built as RouteType.FRAGMENT with
    // ToolbarSettingFragment, like the /fragment/ entries below it.
    atlas.put("/myprofile_module/activity/toolbarSetting", RouteMeta.build(RouteType.FRAGMENT, ToolbarSettingFragment.class, "/myprofile_module/activity/toolbarsetting", "myprofile_module", null, -1, Integer.MIN_VALUE));
    atlas.put("/myprofile_module/fragment/gestureset", RouteMeta.build(RouteType.FRAGMENT, GestureSetFragment.class, "/myprofile_module/fragment/gestureset", "myprofile_module", null, -1, Integer.MIN_VALUE));
    atlas.put("/myprofile_module/fragment/mine", RouteMeta.build(RouteType.FRAGMENT, MineFragment.class, "/myprofile_module/fragment/mine", "myprofile_module", null, -1, Integer.MIN_VALUE));
    // "mouse_setting" is already lowercase, so its key and stored path match character for
    // character.
    atlas.put("/myprofile_module/fragment/mouse_setting", RouteMeta.build(RouteType.FRAGMENT, MouseSettingFragment.class, "/myprofile_module/fragment/mouse_setting", "myprofile_module", null, -1, Integer.MIN_VALUE));
  }
}
