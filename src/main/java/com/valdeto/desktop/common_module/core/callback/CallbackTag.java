/*
 * Builds tag strings by appending a suffix to the app's package name, e.g.
 * com.example.app.LoginResult for package com.example.app. Every value is computed once, when the
 * class initializes, and every suffix differs, so no two tags are equal and they fit
 * CallbackManager's String keys.
 */
package com.valdeto.desktop.common_module.core.callback;

import com.valdeto.desktop.common_module.utils.AppUtil;

public class CallbackTag {

    /**
     * Read during class initialization, so AppUtil.appModel must already be non-null when any tag
     * is first touched; otherwise initialization throws and no tag here can be used.
     */
    private static final String Prefix = AppUtil.appModel.getPackageName();

    public static final String PhoneCodeResult = Prefix + ".PhoneCodeResult";

    public static final String LoginResult = Prefix + ".LoginResult";
    public static final String RegisterResult = Prefix + ".RegisterResult";
    public static final String ResetPasswordResult = Prefix + ".ResetPasswordResult";

    public static final String AddGroupResult = Prefix + ".AddGroupResult";
    public static final String EditGroupResult = Prefix + ".EditGroupResult";
    public static final String DeleteGroupResult = Prefix + ".DeleteGroupResult";

    public static final String AddDeviceResult = Prefix + ".AddDeviceResult";
    public static final String EditDeviceResult = Prefix + ".EditDeviceResult";
    public static final String DeleteDeviceResult = Prefix + ".DeleteDeviceResult";

    public static final String HeadImageResult = Prefix + ".HeadImageResult";

    public static final String ChangeNickResult = Prefix + ".ChangeNickResult";

    public static final String ConnectResult = Prefix + ".ConnectResult";
    public static final String ScreenProjectionConnectResult = Prefix + ".ScreenProjectionConnectResult";
    public static final String UserLoginResult = Prefix + ".UserLoginResult";
    public static final String UserLogoutResult = Prefix + ".UserLogoutResult";
    public static final String ForwardFd = Prefix + ".ForwardFd";
    public static final String ForwardConnect = Prefix + ".ForwardConnect";
    public static final String Forward66 = Prefix + ".Forward66";
    public static final String Forward66Controlled = Prefix + ".Forward66Controlled";
    public static final String AuthResult = Prefix + ".AuthResult";
    public static final String Forward65Control = Prefix + ".Forward65Control";
    public static final String Forward65 = Prefix + ".Forward65";
    public static final String CenterBreak = Prefix + ".CenterBreak";
    public static final String ControlledBreak = Prefix + ".ControlledBreak";
    public static final String OpenTdResult = Prefix + ".OpenTdResult";
    public static final String MachineStateResult = Prefix + ".MachineStateResult";
    public static final String LockDeskResult = Prefix + ".LockDeskResult";
    public static final String RemoteBlackScreenResult = Prefix + ".RemoteBlackScreenResult";

    public static final String UpnpResult = Prefix + ".UpnpResult";
    public static final String UpnpControlledResult = Prefix + ".UpnpControlledResult";
    public static final String ClipboardResult = Prefix + ".ClipboardResult";
    public static final String AudioResult = Prefix + ".AudioResult";
    public static final String PointKeyboardResult = Prefix + ".PointKeyboardResult";
    public static final String ForwardDisConn = Prefix + ".ForwardDisConn";
    /**
     * Its string ends in .Forward79, so any comparison goes by that text, whatever the field name.
     */
    public static final String Forward71 = Prefix + ".Forward79";
    public static final String PushList = Prefix + ".PushList";
    public static final String PushAccess = Prefix + ".PushAccess";

    public static final String CallBackTagNickName = Prefix + ".NickName";
    /**
     * There is no dot before Signature, so for package com.example.app the tag is
     * com.example.appSignature.
     */
    public static final String CallBackTagSignature = Prefix + "Signature";

    public static final String CheckCodeResult = Prefix + ".CheckCodeResult";

    public static final String UpdateResult = Prefix + ".UpdateResult";

}
