/*
 * Shows one saved controlled device and starts actions on it: remote control, watch, camera, file
 * transfer, lock, reboot, shutdown, a ReqOpenTd request and removal from the recent list.
 * onViewCreated reads the device id from the intent and loads its row from the local database. It
 * then looks up the remote-control, file-transfer, camera and accessibility services through the
 * router and hands each its callback objects. Those callbacks re-enable the tapped button, pass
 * error codes to handleConnectError and save a typed password once a success reply arrives. Lock,
 * reboot and shutdown share the remoteType and inputPassword fields with one reusable password
 * dialog, so every such click sets both first. A button disabled on tap comes back either from its
 * connect callback or from a delayed message on the main-thread handler.
 */
package com.valdeto.desktop.device_module.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import center.Center;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.reflect.TypeToken;
import com.valdeto.desktop.common_module.base_activity.BaseVMVBActivity;
import com.valdeto.desktop.common_module.base_view.WaitConfirmDlg;
import com.valdeto.desktop.common_module.common.BaseApplication;
import com.valdeto.desktop.common_module.config.Action;
import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.core.connector.CameraClientConnector;
import com.valdeto.desktop.common_module.core.connector.ControlConnector;
import com.valdeto.desktop.common_module.core.connector.FileTransControlConnector;
import com.valdeto.desktop.common_module.core.error.ExceptionError;
import com.valdeto.desktop.common_module.core.protobean.ControlledDeviceBean;
import com.valdeto.desktop.common_module.event_track.core.hit.HitReporterBase;
import com.valdeto.desktop.common_module.mmkv.BaseSettingProcessor;
import com.valdeto.desktop.common_module.net.request.ProtoHelper;
import com.valdeto.desktop.common_module.product.DevicePluginBean;
import com.valdeto.desktop.common_module.product.bean.PluginConcurrentOverrunBean;
import com.valdeto.desktop.common_module.router.RouteServiceManager;
import com.valdeto.desktop.common_module.router.RouterUtils;
import com.valdeto.desktop.common_module.router.ToDeskRouter;
import com.valdeto.desktop.common_module.router.service.ConnectFrom;
import com.valdeto.desktop.common_module.router.service.IAccessibilityService;
import com.valdeto.desktop.common_module.router.service.ICameraClientService;
import com.valdeto.desktop.common_module.router.service.ICameraConnectCallback;
import com.valdeto.desktop.common_module.router.service.ICameraForwardConnectCallback;
import com.valdeto.desktop.common_module.router.service.ICameraPwdVerifyCallback;
import com.valdeto.desktop.common_module.router.service.IConnectCallback;
import com.valdeto.desktop.common_module.router.service.IFileTransConnectCallback;
import com.valdeto.desktop.common_module.router.service.IFileTransForwardConnectCallback;
import com.valdeto.desktop.common_module.router.service.IFileTransPwdVerifyCallback;
import com.valdeto.desktop.common_module.router.service.IFileTransportService;
import com.valdeto.desktop.common_module.router.service.IForwardConnectCallback;
import com.valdeto.desktop.common_module.router.service.IPwdVerifyCallback;
import com.valdeto.desktop.common_module.router.service.IRemoteControlService;
import com.valdeto.desktop.common_module.utils.ClickUtil;
import com.valdeto.desktop.common_module.utils.DialogUtil;
import com.valdeto.desktop.common_module.utils.GsonUtil;
import com.valdeto.desktop.common_module.utils.KeyboardUtil;
import com.valdeto.desktop.common_module.utils.LogX;
import com.valdeto.desktop.common_module.utils.MyBottomSheetDialog;
import com.valdeto.desktop.common_module.utils.MyStringUtil;
import com.valdeto.desktop.common_module.utils.NetUtils;
import com.valdeto.desktop.common_module.utils.ScreenUtil;
import com.valdeto.desktop.common_module.utils.ToastUtil;
import com.valdeto.desktop.common_module.utils.secureConnect.SecureConnectDialogUtil;
import com.valdeto.desktop.device_module.R;
import com.valdeto.desktop.device_module.bean.DeviceUpdateBean;
import com.valdeto.desktop.device_module.bean.GroupBean;
import com.valdeto.desktop.device_module.database.MySQLiteOpenHelper;
import com.valdeto.desktop.device_module.databinding.ActivityDeviceDetailMdBinding;
import com.valdeto.desktop.device_module.databinding.DialogPluinListBinding;
import com.valdeto.desktop.device_module.req.ReqLock21;
import com.valdeto.desktop.device_module.req.ReqOpenTd;
import com.valdeto.desktop.device_module.req.ReqPowerOff;
import com.valdeto.desktop.device_module.req.ReqReboot21;
import com.valdeto.desktop.device_module.vm.DeviceVm;
import com.valdeto.desktop.module_mmkv.MmkvManager;
import com.valdeto.desktop.product_module.ProductHelper;
import com.valdeto.desktop.product_module.adapter.DevicePluginCardAdapter;
import com.valdeto.desktop.product_module.adapter.DevicePluginListAdapter;
import com.valdeto.desktop.product_module.model.ProductInfoModel;
import com.valdeto.desktop.product_module.utils.PluginDialogUtil;
import com.valdeto.desktop.product_module.utils.ProductPluginUtil;
import com.valdeto.module_eventbus.BusProvider;
import com.valdeto.module_eventbus.IBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import belvitec.android.todesk.proto.FiletransSession;
import belvitec.android.todesk.proto.ForwardOuterClass;
import belvitec.android.todesk.proto.Session;

/**
 * Implements the bus listener so that the subscribe call in onViewCreated delivers PLUGIN_CHANGED
 * events to onBusEvent, which rebuilds the plugin lists while the screen is open.
 */
@Deprecated
@Route(path = "/device_module/activity/deviceDetail")
public class DeviceDetailMdActivity extends BaseVMVBActivity<DeviceVm, ActivityDeviceDetailMdBinding> implements IBus.OnBusEventListener {

    /**
     * Row for deviceId, replaced by each loadDeviceInfo call. Most click handlers dereference it
     * without checks, and loadDeviceInfo finishes the activity when the row is missing, so the
     * detail view is never built from a null lookup.
     */
    public ControlledDeviceBean deviceBean;

    /**
     * Read from the DeviceId intent extra. Requests sent from the password dialog use this id,
     * while requests that use the stored password take deviceBean.getId().
     */
    public String deviceId;
    public String tag = "DeviceDetailMdActivity";

    /**
     * Built lazily by showPasswordDialog and set back to null when it is closed or submitted. A
     * non-null value therefore means a dialog exists that will be shown again unchanged.
     */
    public Dialog passwordDialog;
    /**
     * Delay before messages 100 to 103 re-enable their buttons. With 3000 ms, a tapped button
     * becomes usable again three seconds later even when no connect callback arrives.
     */
    public Long timeoutMillis = 3000L;
    public IRemoteControlService remoteControlService;
    public IFileTransportService fileTransportService;
    public IAccessibilityService accessibilityService;

    /**
     * Holds the password typed into the password dialog for the action under way (each action's
     * tap clears it). It is written back to the device row only after a success reply from the
     * file transfer verify or the remote action result.
     */
    public String tempPassword = "";
    /**
     * Last password typed into the password dialog. The lock, reboot, shutdown and file-transfer
     * clicks reset it to empty, so a later success reply stores only a password typed for the
     * current action.
     */
    public String inputPassword = "";
    public int connectAttempts = 0;
    public boolean connectSucceeded;//控制连接是否成功

    /**
     * Stays null when the router has no camera provider. Then startCameraConnect is skipped, and a
     * camera click disables the button without connecting until message 103 re-enables it.
     */
    public ICameraClientService cameraClientService = null;
    /**
     * Action that a password-dialog submit sends. It starts as TYPE_NONE, for which
     * onPasswordSubmit sends no request but still closes the dialog.
     */
    public RemoteType remoteType = RemoteType.TYPE_NONE;

    /**
     * Confirmation sheets created by initConfirmDialogs on each initDetailView call. Their confirm
     * buttons send the request with the stored password rather than a typed one.
     */
    public MyBottomSheetDialog restartDialog;
    public MyBottomSheetDialog shutdownDialog;

    /**
     * Modes for showPluginList. MODE_SHOW always builds a fresh dialog, MODE_CLOSE only dismisses,
     * and MODE_TOGGLE builds a new one only when a dialog was showing at the time of the call.
     */
    public static int MODE_TOGGLE = 1;
    public static int MODE_SHOW = 2;
    public static int MODE_CLOSE = 3;

    /**
     * Current plugin-list dialog, or null. showPluginList dismisses it and clears the field before
     * deciding whether to build a replacement.
     */
    public Dialog pluginListDialog = null;
    public DevicePluginCardAdapter pluginCardAdapter;
    public DevicePluginListAdapter pluginListAdapter;
    public int pendingType = 2;
    public String defaultValue = "1";

    /**
     * Held weakly, and cleared by dismissWaitDialog and by the dialog's own dismiss listener.
     * needDisconnectOnDismiss decides whether closing that dialog disconnects the file-transfer
     * control; the code paths shown here set it to true only from the dialog's cancel button.
     */
    public WeakReference<WaitConfirmDlg> waitConfirmRef = null;
    public boolean needDisconnectOnDismiss = false;
    public enum RemoteType {
        TYPE_NONE,
        TYPE_LOCK_SCREEN,
        TYPE_REBOOT,
        TYPE_SHUTDOWN,
        TYPE_FILE_TRANSPORT
    }
    /**
     * Card-row data and full-list data for the plugin views. Both are cleared and refilled in
     * place by initPluginLists and refreshPluginLists rather than replaced.
     */
    public List<DevicePluginBean> pluginBeans = new ArrayList<>();
    public List<DevicePluginBean> pluginListBeans = new ArrayList<>();
    /**
     * Registered in onViewCreated for three actions. Device and group changes reload the view only
     * when they name this device or its group. The dismiss action closes a showing password dialog
     * but leaves the field set, so the next showPasswordDialog call reuses that same dialog.
     */
    public BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Action.DEVICE_CHANGED)) {
                String changedDeviceId = intent.getStringExtra("DeviceId");
                if (deviceId != null && deviceId.equals(changedDeviceId)) {
                    loadDeviceInfo();
                }
            } else if (action.equals(Action.GROUP_CHANGED)) {
                String changedGroupId = intent.getStringExtra("GroupId");
                if (deviceBean != null && changedGroupId != null && changedGroupId.equals(deviceBean.getGroupId())) {
                    loadDeviceInfo();
                }
            } else if (action.equals(Action.DISMISS_PASSWORD_DIALOG) && passwordDialog != null && passwordDialog.isShowing()) {
                passwordDialog.dismiss();
            }

        }
    };

    /**
     * Shows the check-network toast as a side effect when the result is false, so callers only
     * need to return.
     */
    public final boolean isNetworkAvailable() {
        if (!NetUtils.isNetworkAvailable()) {
            ToastUtil.showToastRes(R.string.Alter_Check_Network);
            return false;
        }
        return true;
    }

    /**
     * Runs on the main looper and re-enables one button per message code: 100 remote control (also
     * restoring full opacity), 101 watch, 102 file transfer and 103 camera. The connect callbacks
     * remove the matching message when their result arrives first, and unknown codes are consumed
     * silently.
     */
    public Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            switch (message.what) {
                case 100:
                    getBinding().tvRemoteControl.setEnabled(true);
                    getBinding().tvRemoteControl.setAlpha(1.0F);
                    return true;
                case 101:
                    getBinding().clWatch.setEnabled(true);
                    return true;
                case 102:
                    getBinding().conFileTrans.setEnabled(true);
                    return true;
                case 103:
                    getBinding().clCamera.setEnabled(true);
                    return true;
                default:
                    return true;
            }
        }
    });

    /**
     * Receives codes posted by checkConnectError and pwdVerifyCallback. 10061 opens the login
     * route, 10063 shows the accessibility service's open-remote-control dialog and 10068 its
     * remote-screen dialog; any other code does nothing. Because it uses the no-argument Handler
     * constructor, it binds to the looper of the thread that creates the activity.
     */
    public Handler connectCheckHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull @NotNull Message message) {
            super.handleMessage(message);
            int what = message.what;
            if (what != 10061) {
                if (what != 10063) {
                    if (what == 10068 && DeviceDetailMdActivity.this.accessibilityService != null) {
                        DeviceDetailMdActivity.this.accessibilityService.showRemoteScreenDialog(DeviceDetailMdActivity.this, false);
                    }
                } else {
                    LogX.error("eeeeeeee  1233414");
                    if (DeviceDetailMdActivity.this.accessibilityService != null) {
                        DeviceDetailMdActivity.this.accessibilityService.showOpenRemoteControlDialog(DeviceDetailMdActivity.this, false);
                    }
                }
            } else {
                ToDeskRouter.navigate("/login_module/activity/loginNew", (Bundle) null);
            }

        }
    };
    /**
     * Does the same work as handler message 100: re-enables the remote-control button and restores
     * its opacity.
     */
    public Runnable restoreTransportRunnable = new Runnable() {
        @Override
        public final void run() {
            getBinding().tvRemoteControl.setEnabled(true);
            getBinding().tvRemoteControl.setAlpha(1.0F);
        }
    };

    /**
     * Returns false when the code was handed to connectCheckHandler, which tells
     * handleConnectError to stop. With a proxy in use every code returns true. For example, code
     * 10063 without a proxy posts a message and returns false, while code 10120 returns true and
     * goes on to the overrun branch.
     */
    public final boolean checkConnectError(int code) {
        LogX.error("connectCheck 连接检测code = " + code);
        if (UserPref.isUsingProxy()) {
            return true;
        } else {
            if (10061 == code || 10063 == code || 10068 == code) {
                // Posting through the handler moves the dialog or navigation work off the
                // callback's thread and onto the handler's looper.
                Message message = Message.obtain();
                message.what = code;
                connectCheckHandler.sendMessage(message);
                return false;
            }

            return true;
        }
    }

    /**
     * Removes the pending 102 timeout and re-enables the file-transfer button on the UI thread,
     * because the callback can arrive on another thread. It passes showRisk as true, so code
     * 500002 raises the blacklist bus event only for file-transfer connects.
     */
    public IFileTransConnectCallback fileTransConnectCallback = new IFileTransConnectCallback() {
        @Override
        public void onFileTransConnected(@NonNull Center.ConnectFileResult result, @Nullable Center.ResultMsg msg, @Nullable ExceptionError error, ConnectFrom from) {
            handler.removeMessages(102);
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    getBinding().conFileTrans.setEnabled(true);
                }
            });

            if (msg != null) {
                handleConnectError(msg,true);
            }
        }
    };

    /**
     * Looks up the id now being controlled in the local database. With a stored password it saves
     * that id to base_setting, gives the password to the connector and reports a connect hit. With
     * no stored password it asks the service to enable password input instead.
     */
    public IForwardConnectCallback forwardConnectCallback = new IForwardConnectCallback() {
        @Override
        public void onForwardConnectResult(@Nullable ForwardOuterClass.ForwardConnect connect, @Nullable Center.ResultMsg msg) {
            ControlledDeviceBean bean = MySQLiteOpenHelper.findControlledDevice(ControlConnector.getInstance().getControlledId());
            if (bean != null && !TextUtils.isEmpty(bean.getPassword())) {
                MmkvManager.getStorage("base_setting").putString(BaseSettingProcessor.controlledIdKey, ControlConnector.getInstance().getControlledId());
                ControlConnector.getInstance().setControlledPass(bean.getPassword());
                HitReporterBase.INSTANCE.setEventValue("connect").setEventType("event").setAction("details").setName("connect").addExtra("status", "1").report();
            } else {
                LogX.error("reqForward66 本机没有缓存到被控端的密码时，弹出密码输入框给用户");
                remoteControlService.setInputEnabled(true, false);
            }
        }
    };

    /**
     * Forwards only code 10068 to connectCheckHandler and logs every non-null message. needVerify
     * returns true for every reply.
     */
    public IPwdVerifyCallback pwdVerifyCallback = new IPwdVerifyCallback() {
        @Override
        public void onVerifyResult(@Nullable Session.HostToClient client, @Nullable ForwardOuterClass.ForwardMsg msg) {
            if (msg != null) {
                int code = msg.getCode();
                if (10068 == code) {
                    Message message = Message.obtain();
                    message.what = code;
                    connectCheckHandler.sendMessage(message);
                }

                LogX.infoWithTag("reqForward66", "deskin==ConnectWorker==afterResp4: " + msg.toString());
            }
        }

        @Override
        public boolean needVerify(@NonNull Session.HostToClient client) {
            return true;
        }
    };


    /**
     * Shared by remote control and watch, so it removes both the 100 and 101 timeouts and
     * re-enables both buttons. connectSucceeded becomes true on any non-null result and nothing in
     * this class sets it back to false.
     */
    public IConnectCallback connectCallback = new IConnectCallback() {
        @Override
        public void onConnectResult(@Nullable Center.ConnectResult result, @Nullable Center.ResultMsg msg, @Nullable ExceptionError error, Center.CastConnectResult castResult) {
            LogX.info(" connectResult");
            handler.removeMessages(100);
            handler.removeMessages(101);
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    getBinding().tvRemoteControl.setEnabled(true);
                    getBinding().tvRemoteControl.setAlpha(1.0F);
                    getBinding().clWatch.setEnabled(true);
                }
            });

            if (result != null) {
                connectSucceeded = true;
            }

            if (msg != null) {
                handleConnectError(msg,false);
            }
        }
    };

    /**
     * The interface is implemented without any overrides, so this object only fills the
     * forward-callback argument of openFileTransConnect.
     */
    public IFileTransForwardConnectCallback fileTransForwardCallback = new IFileTransForwardConnectCallback() {
    };

    /**
     * Dispatches on the auth status of the reply. SUCCESS opens the file manager, PASSWORD_ERR
     * pauses transport, and four denial or wait statuses each show their dialog on the UI thread.
     * ACCESS_DENIED shows a toast and disconnects directly, and any other status is only logged. A
     * null reply is ignored.
     */
    public IFileTransPwdVerifyCallback fileTransPwdCallback = new IFileTransPwdVerifyCallback() {
        @Override
        public void onFileTransPwdVerified(@Nullable FiletransSession.Reply reply, @Nullable ForwardOuterClass.ForwardMsg msg, ConnectFrom from) {
            if (reply != null) {
                LogX.infoWithTag(tag, "FileTransVerifyCallback status " + reply.getAuthResult().getStatus());
                if (reply.getAuthResult().getStatus() == Session.AuthResult.Status.SUCCESS) {
                    // inputPassword may still be empty here, because startFileTransfer passes an
                    // empty password; only a typed password replaces the stored one.
                    if (!TextUtils.isEmpty(inputPassword)) {
                        deviceBean.setPassword(inputPassword);
                        MySQLiteOpenHelper.saveDevice(deviceBean);
                    }
                    // The os extra is added to the manager route's bundle only when the device row
                    // has one.
                    Bundle bundle = new Bundle();
                    if (deviceBean.getOs() != null) {
                        bundle.putString("os", deviceBean.getOs());
                    }
                    // Clearing the flag before dismissing keeps the wait dialog's dismiss listener
                    // from disconnecting the session that the manager screen is about to use.
                    needDisconnectOnDismiss = false;
                    dismissWaitDialog();
                    ToDeskRouter.navigate("/filetransport_module/activity/manager", bundle);
                } else if (reply.getAuthResult().getStatus() == Session.AuthResult.Status.PASSWORD_ERR) {
                    // Pausing needs the service; without it a password error has no effect here.
                    if (fileTransportService != null) {
                        runOnUiThread(() -> onPasswordErr());
                    }
                } else if (Session.AuthResult.Status.LIST_DENIED == reply.getAuthResult().getStatus()) {
                    runOnUiThread(() -> onListDenied());
                } else if (Session.AuthResult.Status.FEATURE_DENIED == reply.getAuthResult().getStatus()) {
                    runOnUiThread(() -> onFeatureDenied());
                } else if (Session.AuthResult.Status.WAIT_CONFIRM == reply.getAuthResult().getStatus()) {
                    runOnUiThread(() -> onWaitConfirm());
                } else if (Session.AuthResult.Status.USER_DENIED == reply.getAuthResult().getStatus()) {
                    runOnUiThread(() -> onUserDenied());
                } else if (Session.AuthResult.Status.ACCESS_DENIED == reply.getAuthResult().getStatus()) {
                    ToastUtil.showToastRes(R.string.remote_controll_back_list_title);
                    FileTransControlConnector.getInstance().disconnectTdControl();
                } else {
                    LogX.debugWithTag(tag, "IFileTransPwdVerifyCallback, other reason, result = " + reply);
                }
            }
        }

        private void onPasswordErr() {
            fileTransportService.setTransportPaused(true);
        }

        private void onListDenied() {
            showBackToListDialog();
        }

        private void onFeatureDenied() {
            showCloseFeatureDialog();
        }

        private void onWaitConfirm() {
            showWaitConfirmDialog();
        }

        private void onUserDenied() {
            showRemoteDeniedDialog();
        }
    };

    /**
     * The confirm button disconnects the file-transfer control; the dialog is shown as soon as it
     * is built.
     */
    public final void showBackToListDialog() {
        DialogUtil.createNewConfirmDialog(this, getString(R.string.remote_controll_back_list_content), getString(R.string.trust_ok), true, getString(R.string.remote_controll_back_list_title), false, "", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FileTransControlConnector.getInstance().disconnectTdControl();
            }
        }).show();
    }

    /**
     * Single-button notice whose button disconnects the file-transfer control.
     */
    public final void showCloseFeatureDialog() {
        DialogUtil.createSingleButtonDialog(this, BaseApplication.getInstance().getString(R.string.remote_controlled_dev_close_feature), "", new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                FileTransControlConnector.getInstance().disconnectTdControl();
            }
        }).show();
    }

    /**
     * Closes any wait-confirm dialog without disconnecting, because the flag is cleared first. The
     * disconnect happens only when the user taps the denied dialog's button.
     */
    public final void showRemoteDeniedDialog() {
        needDisconnectOnDismiss = false;
        dismissWaitDialog();
        DialogUtil.createSingleButtonDialog(this, BaseApplication.getInstance().getString(R.string.remote_controll_denied), "", new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                FileTransControlConnector.getInstance().disconnectTdControl();
            }
        }).show();
    }

    /**
     * Builds a new dialog on every call and keeps only a weak reference to it. The get() checks
     * therefore guard against the dialog having been collected. Cancel dismisses the dialog and
     * sets needDisconnectOnDismiss, which the dismiss listener reads before it disconnects the
     * file-transfer control and clears the reference.
     */
    public final void showWaitConfirmDialog() {
        WeakReference<WaitConfirmDlg> reference = new WeakReference<>(new WaitConfirmDlg(this, WaitConfirmDlg.Companion.getDefaultType()));
        waitConfirmRef = reference;
        needDisconnectOnDismiss = false;
        if (reference != null && waitConfirmRef.get() != null) {
            waitConfirmRef.get().setTitle(this.deviceId);
            waitConfirmRef.get().setCancelListener(new WaitConfirmDlg.ICancelListener() {
                @Override
                public void onCancel() {
                    if (waitConfirmRef != null && waitConfirmRef.get() != null) {
                        waitConfirmRef.get().dismiss();
                    }
                    needDisconnectOnDismiss = true;
                }
            });
            waitConfirmRef.get().setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (needDisconnectOnDismiss) {
                        FileTransControlConnector.getInstance().disconnectTdControl();
                    }
                    waitConfirmRef = null;
                }
            });
            waitConfirmRef.get().show();
        }

    }

    /**
     * Does nothing when no wait dialog is held or the referenced dialog was collected.
     */
    public final void dismissWaitDialog() {
        if (waitConfirmRef != null && waitConfirmRef.get() != null) {
            waitConfirmRef.get().dismiss();
            waitConfirmRef = null;
        }

    }

    /**
     * Drops pending connectCheckHandler messages first, so a queued code cannot reopen an
     * accessibility dialog after this teardown. Both dialog methods are then called with true,
     * whereas the handler calls them with false.
     */
    public final void releaseAccessibilityDialogs() {
        if (connectCheckHandler != null) {
            connectCheckHandler.removeCallbacksAndMessages(null);
        }
        if (accessibilityService != null) {
            accessibilityService.showOpenRemoteControlDialog(this, true);
            accessibilityService.showRemoteScreenDialog(this, true);
        }

    }

    /**
     * Opens the edit screen for this device's id through the router helper.
     */
    public void onClick_edit(View view) {
        RouterUtils.openEditDevice(deviceBean.getId());
    }
    /**
     * Removes this device from the view model's recent-device list, after the network and
     * double-click checks.
     */
    public void onClick_lock(View view) {
        if (!isNetworkAvailable()) {
            return;
        }
        if (ClickUtil.INSTANCE.isDoubleClick()) {
            return;
        }
        viewModel.removeRecentDevice(deviceBean.getId());
    }

    /**
     * The id is formatted with spaces and then stripped of them before ReqOpenTd is sent. The null
     * callback means no reply is awaited, and the alter_wol_send toast appears at once.
     */
    public void onClick_blockRemote(View view) {
        if (!isNetworkAvailable()) {
            return;
        }
        if (ClickUtil.INSTANCE.isDoubleClick()) {
            return;
        }
        ProtoHelper.getInstance().sendAsync(new ReqOpenTd(MyStringUtil.formatSpaced(deviceBean.getId()).replaceAll(" ","")), null);
        ToastUtil.showCenterToastDefault(getString(R.string.alter_wol_send));
    }

    /**
     * The feature check comes before the network check, so an account without watch mode sees the
     * buy dialog even offline. The connect info goes out with an empty password and its result
     * arrives in connectCallback; otherwise message 101 re-enables the button after timeoutMillis.
     */
    public void onClickWatch(View view) {
        if (isFinishing() || deviceBean == null) {
            LogX.debugWithTag(tag, "onClick_blockWatch, isFinishing or bean is null...");
            return;
        }
        if (ClickUtil.INSTANCE.isDoubleClick()) {
            return;
        }
        ProductHelper productHelper = ProductHelper.INSTANCE;
        Center.FunctionID functionId = Center.FunctionID.FUNC_WATCH_MODE;
        if (!productHelper.isSupportFunction(functionId)) {
            PluginDialogUtil.INSTANCE.showFunctionGuideBuyDialog(this, functionId, false, null);
            return;
        }
        if (!isNetworkAvailable()) {
            return;
        }
        this.getBinding().clWatch.setEnabled(false);
        this.handler.sendEmptyMessageDelayed(101, this.timeoutMillis);
        UserPref.setBound(true);
        setRemoteConnectInfo(deviceBean.getId(), "");
        MmkvManager.getStorage("base_setting").putString(BaseSettingProcessor.controlledIdKey, deviceBean.getId());
    }

    /**
     * Refuses the camera when both clientXp and os are "1". Otherwise it requires the
     * remote-camera function plus one of the VIP normal, team or game products, which matches the
     * gate in startFileTransfer.
     */
    public final void onCameraClick(View view) {
        boolean flag = "1".equals(deviceBean.getClientXp()) && "1".equals(deviceBean.getOs());
        // 1:windows 2:mac 3:ios 4:android
        if (flag) {
            ToastUtil.showToastRes(R.string.remote_toolbar_item_not_supported);
            return;
        }
        ControlledDeviceBean device = this.deviceBean;
        if (!this.isFinishing() && device != null) {
            if (ClickUtil.INSTANCE.isDoubleClick()) {
                return;
            }

            if (!this.isNetworkAvailable()) {
                return;
            }

            ProductHelper productHelper = ProductHelper.INSTANCE;
            Center.FunctionID functionId = Center.FunctionID.FUNC_REMOTE_CAMERA;
            boolean isSupported = productHelper.isSupportFunction(functionId);
            boolean isProductAvailable = true;
            // The initial true is always overwritten by this if/else, so only the
            // function-and-product test decides.
            if (isSupported && (productHelper.isProductAvailable(Center.ProductID.PROD_VIP_NORMAL) || productHelper.isProductAvailable(Center.ProductID.PROD_TEAM) || productHelper.isProductAvailable(Center.ProductID.PROD_GAME))) {
                isProductAvailable = true;
            } else {
                isProductAvailable = false;
            }

            LogX.debugWithTag(this.tag, "onClick_blockCamera, isProductAvailable = " + isProductAvailable);
            if (isProductAvailable) {
                SecureConnectDialogUtil.INSTANCE.setConnectingDialogShown(false);
                UserPref.setRecording(false);
                ControlledDeviceBean current = this.deviceBean;
                if (current != null) {
                    this.getBinding().clCamera.setEnabled(false);
                    // Message 103 re-enables the camera button after timeoutMillis unless
                    // onCameraConnected removes it first.
                    this.handler.sendEmptyMessageDelayed(103, this.timeoutMillis);
                    ICameraClientService service = this.cameraClientService;
                    if (service != null) {
                        service.connectCamera(current.getId(), current.getPassword(), current.getOs());
                    }
                }
            } else {
                PluginDialogUtil.INSTANCE.showFunctionGuideBuyDialog(this, functionId, false, null);
            }

        } else {
            LogX.debugWithTag(this.tag, "onClick_blockCamera, isFinishing or bean is null...");
        }
    }

    /**
     * The checks run in order: double-click, feature support, then remoteType and inputPassword
     * are set before either branch. An empty stored password opens the password dialog. A stored
     * password, when online, opens the reboot confirmation sheet, whose confirm sends ReqReboot21
     * with that password.
     */
    public void onClick_blockReboot(View view) {
        if (ClickUtil.INSTANCE.isDoubleClick()) {
            return;
        }
        ProductHelper productHelper = ProductHelper.INSTANCE;
        Center.FunctionID functionId = Center.FunctionID.FUNC_REBOOT;
        if (!productHelper.isSupportFunction(functionId)) {
            PluginDialogUtil.INSTANCE.showFunctionGuideBuyDialog(this, functionId, false, null);
            return;
        }
        remoteType = RemoteType.TYPE_REBOOT;
        inputPassword = "";
        String pwd = deviceBean.getPassword();
        LogX.infoWithTag(tag, "onClick_blockLockDesktop   pwd isEmpty = " + TextUtils.isEmpty(pwd));
        if (TextUtils.isEmpty(pwd)) {
            // The dialog is created only once; its submit listener sends the type last set in remoteType.
            showPasswordDialog(remoteType, false);
        } else if (deviceBean.getPassword() != null && !"".equals(deviceBean.getPassword()) && isNetworkAvailable()) {
            if (restartDialog != null) {
                restartDialog.show();
            }
        } else {
            ToastUtil.showToastRes(R.string.Alter_Password_Wrong);
        }

    }

    /**
     * Unlike reboot, remoteType and inputPassword are set before the feature check. A click on an
     * unsupported account therefore still switches the pending dialog action to shutdown.
     */
    public void onClick_blockShutdown(View view) {
        if (ClickUtil.INSTANCE.isDoubleClick()) {
            return;
        }

        remoteType = RemoteType.TYPE_SHUTDOWN;
        inputPassword = "";
        String pwd = this.deviceBean.getPassword();
        ProductHelper productHelper = ProductHelper.INSTANCE;
        Center.FunctionID functionId = Center.FunctionID.FUNC_POWER_OFF;
        if (!productHelper.isSupportFunction(functionId)) {
            PluginDialogUtil.INSTANCE.showFunctionGuideBuyDialog(this, functionId, false, null);
            return;
        }

        LogX.infoWithTag(tag, "onClick_blockShutdown   pwd isEmpty = " + TextUtils.isEmpty(pwd));
        if (TextUtils.isEmpty(pwd)) {
            showPasswordDialog(remoteType, false);
        } else if (deviceBean.getPassword() != null && !"".equals(deviceBean.getPassword()) && isNetworkAvailable()) {
            if (shutdownDialog != null) {
                shutdownDialog.show();
            }
        } else {
            ToastUtil.showToastRes(R.string.Alter_Password_Wrong);
        }

    }

    /**
     * Sends the reboot request with the stored password and ignores the reply through the null
     * callback. The outcome arrives through onDeviceUpdate.
     */
    private void onRestartConfirmClick(View view) {
        ProtoHelper.getInstance().sendAsync(new ReqReboot21(UserPref.getId(), deviceBean.getId(), deviceBean.getPassword()), null);
        restartDialog.dismiss();
    }

    private void onRestartCancelClick(View view) {
        restartDialog.dismiss();
    }

    /**
     * Same as the reboot confirm, but it sends ReqPowerOff.
     */
    private void onShutdownConfirmClick(View view) {
        ProtoHelper.getInstance().sendAsync(new ReqPowerOff(UserPref.getId(), deviceBean.getId(), deviceBean.getPassword()), null);
        shutdownDialog.dismiss();
    }

    private void onShutdownCancelClick(View view) {
        shutdownDialog.dismiss();
    }

    /**
     * Does nothing without a remote-control service. Callers pass an empty password, and
     * forwardConnectCallback later supplies the stored password or enables password input.
     */
    public final void setRemoteConnectInfo(String id, String password) {
        IRemoteControlService service = remoteControlService;
        if (service != null) {
            UserPref.setRecording(false);
            service.setConnectInfo(id, password);
        }

    }

    /**
     * Starts remote control, not file transfer. It dims the button to half opacity, schedules
     * message 100 and saves the device id under controlledIdKey in base_setting storage.
     */
    public void onClick_blockTransport(View view) {
        if (ClickUtil.INSTANCE.isDoubleClick()) {
            return;
        }
        LogX.infoWithTag("DeviceDetailMdActivity", "deskin==device====onClick_blockTransport: " );
        if (isNetworkAvailable()) {
            LogX.infoWithTag("DeviceDetailMdActivity", "deskin==device====reqConnect..." );
            this.getBinding().tvRemoteControl.setEnabled(false);
            this.getBinding().tvRemoteControl.setAlpha(0.5F);
            this.handler.sendEmptyMessageDelayed(100, this.timeoutMillis);
            this.setRemoteConnectInfo(this.deviceBean.getId(), "");
            MmkvManager.getStorage("base_setting").putString(BaseSettingProcessor.controlledIdKey, this.deviceBean.getId());
        }
    }

    /**
     * remoteType is set to file transfer and inputPassword cleared, so a success reply in
     * fileTransPwdCallback saves no stale password from an earlier action.
     */
    public void onClick_fileTransport(View view) {
        if (isFinishing() || deviceBean == null) {
            LogX.debugWithTag(tag, "onClick_blockTransport, bean is null or isFinishing, return... ");
            return;
        }
        if (ClickUtil.INSTANCE.isDoubleClick()) {
            return;
        }
        LogX.infoWithTag(tag, "deskin==device====onClick_fileTransport: " );
        if (isNetworkAvailable()) {
            remoteType = RemoteType.TYPE_FILE_TRANSPORT;
            inputPassword = "";
            String pwd = deviceBean.getPassword();
            LogX.infoWithTag(tag, "onClick_fileTransport   pwd isEmpty = " + TextUtils.isEmpty(pwd));
            startFileTransfer(pwd);
        }
    }


    /**
     * Observing with this activity as lifecycle owner means updates are delivered only while it is
     * started and the observer is removed on destroy.
     */
    public final void observeDeviceUpdates() {
        Observer<DeviceUpdateBean> devicesObserver = bean -> onDeviceUpdate(bean);
        viewModel.getDeviceUpdates().observe(this, devicesObserver);
    }

    /**
     * Handles only type 34, whose result is cast to ActionResultMsg. Result 1 with a non-empty
     * errmsg reopens the password dialog flagged as an error, and result 1 with an empty errmsg
     * does nothing. Any other result counts as success: it shows a toast and saves a typed
     * password.
     */
    private void onDeviceUpdate(DeviceUpdateBean bean) {
        if (bean == null) {
            return;
        }
        if (bean.getType() == 34) {
            Center.ActionResultMsg actionResultMsg = (Center.ActionResultMsg) bean.getResult();
            LogX.infoWithTag(tag, "Type_Remote_Resp,  resultMsg = " + actionResultMsg);
            String errmsg = actionResultMsg.getErrmsg();
            LogX.infoWithTag(tag, "Type_Remote_Resp,  getErrmsg = " + errmsg);
            if (actionResultMsg.getResult() == 1) {
                if (!TextUtils.isEmpty(errmsg)) {
                    showPasswordDialog(remoteType, true);
                }
            } else {
                ToastUtil.showCopySuccessToast(R.string.Alter_Execute_Success);
                // inputPassword is only set by the password dialog, so only a typed password
                // replaces the stored one.
                if (!TextUtils.isEmpty(inputPassword)) {
                    deviceBean.setPassword(inputPassword);
                    MySQLiteOpenHelper.saveDevice(deviceBean);
                }
            }
        }
    }

    /**
     * The dialog is built once and then reused until it is closed or submitted, which nulls it
     * out. So isPwdError only takes effect when a fresh dialog is built; reopening an existing one
     * shows it unchanged, and its submit sends the type last set in the remoteType field.
     */
    public final void showPasswordDialog(RemoteType remoteType, boolean isPwdError) {
        // The isPwdError flag only affects the error label when a new dialog is built below.
        LogX.infoWithTag(tag, "remoteType = " + remoteType + "  isPwdError = " + isPwdError);
        if (passwordDialog == null) {
            passwordDialog = DialogUtil.createDialog(this, R.layout.password_connect, -1, -2, "");
            // 80 is the value of Gravity.BOTTOM, so this dialog sits at the bottom of the screen
            // like the plugin-list dialog.
            passwordDialog.getWindow().setGravity(80);
            passwordDialog.getWindow().setWindowAnimations(R.style.WindowAnimBottomToTop);
            EditText passwordInput = passwordDialog.findViewById(R.id.password);
            ImageView closeIcon = passwordDialog.findViewById(R.id.ic_close);
            TextView errorText = passwordDialog.findViewById(R.id.tv_err_password);
            ConstraintLayout blockConnectLayout = passwordDialog.findViewById(R.id.block_connect);
            if (isPwdError) {
                errorText.setVisibility(View.VISIBLE);
            } else {
                errorText.setVisibility(View.GONE);
            }

            closeIcon.setOnClickListener(v -> onPasswordCloseClick(v));
            // The lambda reads the remoteType field when tapped, not the parameter of this call,
            // so a reused dialog sends whichever action was clicked last.
            blockConnectLayout.setOnClickListener(v -> onPasswordSubmit(passwordInput, this.remoteType, v));
            // The keyboard is raised only when the dialog is first built, not when an existing
            // dialog is reshown.
            KeyboardUtil.showKeyboard(this, passwordInput);
        }

        passwordDialog.show();
    }

    /**
     * Hides the keyboard before dismissing and clears the field, so the next open builds a fresh
     * dialog.
     */
    private void onPasswordCloseClick(View view) {
        if (passwordDialog != null) {
            KeyboardUtil.hideKeyboardForView(passwordDialog.findViewById(R.id.password));
            passwordDialog.dismiss();
            passwordDialog = null;
        }

    }

    /**
     * The typed text is stored in inputPassword before sending, so onDeviceUpdate can save it when
     * a success result arrives. Requests use the intent's deviceId. TYPE_NONE and
     * TYPE_FILE_TRANSPORT send nothing, yet the dialog is still closed below.
     */
    private void onPasswordSubmit(EditText passwordInput,RemoteType remoteType, View view) {
        inputPassword = passwordInput.getText().toString();
        switch (remoteType) {
            case TYPE_LOCK_SCREEN:
                ProtoHelper.getInstance().sendAsync(new ReqLock21(UserPref.getId(), deviceId, passwordInput.getText().toString()), null);
                break;
            case TYPE_REBOOT:
                ProtoHelper.getInstance().sendAsync(new ReqReboot21(UserPref.getId(), deviceId, passwordInput.getText().toString()), null);
                break;
            case TYPE_SHUTDOWN:
                ProtoHelper.getInstance().sendAsync(new ReqPowerOff(UserPref.getId(), deviceId, passwordInput.getText().toString()), null);
                break;
            default:
                break;
        }
        if (passwordDialog != null) {
            KeyboardUtil.hideKeyboardForView(passwordDialog.findViewById(R.id.password));
            passwordDialog.dismiss();
            passwordDialog = null;
        }

    }

    /**
     * Requires the mobile file-transfer function plus one of three products; otherwise it shows
     * the buy dialog. It resets every file-transfer connection first, then schedules message 102,
     * disables the button and asks the service to connect with an empty password tagged as coming
     * from the detail screen. It also posts the device id on the bus under the same key as the
     * event name.
     */
    public final void startFileTransfer(String pwd) {
        ProductHelper productHelper = ProductHelper.INSTANCE;
        Center.FunctionID functionId = Center.FunctionID.FUNC_MOBILE_FILE_TRANS;
        Boolean isProductAvailable = productHelper.isSupportFunction(functionId) && (productHelper.isProductAvailable(Center.ProductID.PROD_VIP_NORMAL) || productHelper.isProductAvailable(Center.ProductID.PROD_TEAM) || productHelper.isProductAvailable(Center.ProductID.PROD_GAME));
        LogX.debugWithTag(tag, "onClick_blockFileTransport, isProductAvailable = " + isProductAvailable);
        if (isProductAvailable) {
            SecureConnectDialogUtil.INSTANCE.setConnectingDialogShown(false);
            UserPref.setRecording(false);
            FileTransControlConnector.getInstance().resetAllConnect();
            if (deviceBean != null) {
                handler.sendEmptyMessageDelayed(102, timeoutMillis);
                getBinding().conFileTrans.setEnabled(false);
                if (fileTransportService != null) {
                    fileTransportService.transportFile(deviceBean.getId(), "", ConnectFrom.CONNECT_FROM_DEVICE_DETAIL);
                }

                Bundle bundle = new Bundle();
                bundle.putString("bus_start_file_transport_connect_by_detail", deviceBean.getId());
                BusProvider.getInstance().send("bus_start_file_transport_connect_by_detail", bundle);
            }
        } else {
            PluginDialogUtil.INSTANCE.showFunctionGuideBuyDialog(this, functionId, false, null);
        }

    }

    /**
     * Unlike reboot and shutdown, a stored password sends ReqLock21 at once with no confirmation
     * sheet. The result comes back through onDeviceUpdate like the others.
     */
    public void onClick_blockLockDesktop(View view) {
        if (ClickUtil.INSTANCE.isDoubleClick()) {
            return;
        }

        remoteType = RemoteType.TYPE_LOCK_SCREEN;
        inputPassword = "";
        String pwd = deviceBean.getPassword();
        LogX.infoWithTag(tag, "onClick_blockShutdown   pwd isEmpty = " + TextUtils.isEmpty(pwd));
        ProductHelper productHelper = ProductHelper.INSTANCE;
        Center.FunctionID functionId = Center.FunctionID.FUNC_LOCK_SCREEEN;
        if (!productHelper.isSupportFunction(functionId)) {
            PluginDialogUtil.INSTANCE.showFunctionGuideBuyDialog(this, functionId, false, null);
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            showPasswordDialog(remoteType, false);
        } else if (deviceBean.getPassword() != null && !"".equals(deviceBean.getPassword()) && isNetworkAvailable()) {
            ProtoHelper.getInstance().sendAsync(new ReqLock21(UserPref.getId(), deviceBean.getId(), deviceBean.getPassword()), null);
        } else {
            ToastUtil.showErrorToastRes(R.string.Alter_Password_Wrong);
        }

    }

    /**
     * A missing row finishes the activity and returns before initDetailView can touch a null bean.
     * With a null deviceId the current deviceBean is kept and the view is rebuilt from it.
     */
    public final void loadDeviceInfo() {
        if (deviceId != null) {
            deviceBean = MySQLiteOpenHelper.findControlledDevice(deviceId);
            if (deviceBean == null) {
                finish();
                return;
            }
        }

        initDetailView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    @NonNull
    @Override
    public DeviceVm createViewModel() {
        return new ViewModelProvider(this).get(DeviceVm.class);
    }

    @NonNull
    @Override
    public ActivityDeviceDetailMdBinding createBinding() {
        return ActivityDeviceDetailMdBinding.inflate(getLayoutInflater());
    }

    /**
     * deviceId is read before loadDeviceInfo because the lookup uses it. The observer is attached
     * before requestActionResults starts the results flowing. The receiver registered here is
     * unregistered in onDestroy.
     */
    @Override
    public void onViewCreated(@Nullable Bundle savedInstanceState) {
        deviceId = getIntent().getStringExtra("DeviceId");
        accessibilityService = RouteServiceManager.findProviderByPath(IAccessibilityService.class, "/record_module/service/accessibility");
        loadDeviceInfo();
        observeDeviceUpdates();
        viewModel.requestActionResults();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Action.DEVICE_CHANGED);
        intentFilter.addAction(Action.GROUP_CHANGED);
        intentFilter.addAction(Action.DISMISS_PASSWORD_DIALOG);
        registerReceiver(actionReceiver, intentFilter);
        BusProvider.getInstance().subscribe(this, Action.PLUGIN_CHANGED);

        RouteServiceManager routeServiceManager = RouteServiceManager.INSTANCE;
        // Hands the three remote-control callbacks to the service together. This step and the two
        // below are each skipped when the router finds no provider.
        remoteControlService = RouteServiceManager.findProviderByPath(IRemoteControlService.class, "/host_module/service/remoteService");
        if (remoteControlService != null) {
            remoteControlService.startRemoteControl(this, connectCallback, forwardConnectCallback, pwdVerifyCallback);
        }

        fileTransportService = RouteServiceManager.findProviderByPath(IFileTransportService.class, "/filetransport_module/service/filetransportService");
        if (fileTransportService != null) {
            LogX.infoWithTag(tag, "fileTransportService created");
            // Registers the file-transfer callbacks once per screen; startFileTransfer later only
            // resets connections and asks for a new transfer.
            fileTransportService.openFileTransConnect(this, fileTransConnectCallback, fileTransForwardCallback, fileTransPwdCallback);
        } else {
            LogX.infoWithTag(tag, "fileTransportService created failed");
        }
        cameraClientService = RouteServiceManager.findProviderByPath(ICameraClientService.class, "/camera_module/service/client");
        // startCameraConnect dereferences cameraClientService, so it runs only when the service is found.
        if (cameraClientService != null) {
            startCameraConnect();
        }
    }

    @Override
    @Nullable
    public View getStatusBarView() {
        // The title-bar root serves as the status-bar view.
        return this.getBinding().blockTitleBarBinding.getRoot();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so logging out elsewhere closes this screen the next time it comes
        // forward.
        if (!UserPref.isUiLoggedIn()) {
            this.finish();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Any exception from release or unregisterReceiver is swallowed so that the remaining
        // cleanup below still runs.
        try {
            if (accessibilityService != null) {
                accessibilityService.release();
            }
            unregisterReceiver(actionReceiver);
        } catch (Exception e) {
        }

        releaseAccessibilityDialogs();
        if (remoteControlService != null) {
            remoteControlService.freeControl(this);
        }
        if (cameraClientService != null) {
            cameraClientService.resetCamera();
        }
        // Pairs with the requestActionResults call in onViewCreated.
        viewModel.unregisterActionResults();
    }

    /**
     * Builds the three camera callbacks and registers them together. It dereferences
     * cameraClientService without a check, so it must only be called after a successful lookup, as
     * onViewCreated does.
     */
    public final void startCameraConnect() {
        ICameraConnectCallback connectCallback = new ICameraConnectCallback() {
            @Override
            public void onCameraConnected(@Nullable Center.CameraResult successResult, @Nullable Center.ResultMsg errResult, @Nullable ExceptionError exceptionError) {
                LogX.infoWithTag(tag, "connectResult,  successResult = $successResult");
                LogX.infoWithTag(tag, "connectResult,  errResult = $errResult");
                // Removes the 103 timeout and re-enables the camera button on the UI thread,
                // mirroring the file-transfer connect callback. showRisk is false, so code 500002
                // raises no bus event here.
                handler.removeMessages(103);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getBinding().clCamera.setEnabled(true);
                    }
                });
                if (errResult != null) {
                    handleConnectError(errResult,false);
                }
            }
        };
        ICameraForwardConnectCallback forwardConnectCallback = new ICameraForwardConnectCallback() {
            @Override
            public void onCameraForwardConnected(@Nullable ForwardOuterClass.ForwardConnect successResult, @Nullable Center.ResultMsg errResult) {
                LogX.infoWithTag(tag, "cameraForwardConnectResult,  successResult = $successResult");
                LogX.infoWithTag(tag, "cameraForwardConnectResult,  errResult = $errResult");
                // Same logic as forwardConnectCallback but against the camera connector and with
                // no hit report. A stored password is given to the connector; otherwise the
                // service options are set to (true, false).
                ControlledDeviceBean controlledDeviceBean = MySQLiteOpenHelper.findControlledDevice(CameraClientConnector.getInstance().getControlledId());
                if (controlledDeviceBean != null && controlledDeviceBean.getPassword() != null && !controlledDeviceBean.getPassword().isEmpty()) {
                    MmkvManager.getStorage("base_setting").putString(BaseSettingProcessor.controlledIdKey, CameraClientConnector.getInstance().getControlledId());
                    CameraClientConnector.getInstance().setControlledPass(controlledDeviceBean.getPassword());
                } else {
                    cameraClientService.setCameraOptions(true, false);
                }
            }
        };
        ICameraPwdVerifyCallback verifyCallback = new ICameraPwdVerifyCallback() {
            @Override
            public void onCameraPwdVerified(@Nullable Session.CamHostToClient successResult, @Nullable ForwardOuterClass.ForwardMsg errResult) {
                LogX.infoWithTag(tag, "cameraVerifyCallback,  result = $result");
                LogX.infoWithTag(tag, "cameraVerifyCallback,  errResult = $errResult");

                if (successResult != null) {
                    if (cameraClientService != null) {
                        Session.CamHostToClient result = successResult;
                        // Only a reply that has an auth result with status PASSWORD_ERR changes
                        // the camera options, to (false, true). Every other reply is only logged.
                        if (result.hasAuthResult() && Session.AuthResult.Status.PASSWORD_ERR == result.getAuthResult().getStatus()) {
                            cameraClientService.setCameraOptions(false, true);
                        }
                    }
                }
            }

            @Override
            public boolean checkCameraPwd(@NonNull Session.CamHostToClient result) {
                return true;
            }
        };
        cameraClientService.openCameraConnect(this, connectCallback, forwardConnectCallback, verifyCallback);
    }

    /**
     * Maps the os field to a label: "1" and "6" give Windows, "2" macOS, "3" iOS, "4" Android and
     * "5" Linux. Any other value keeps the system_other label.
     */
    public final void initDetailView() {
        this.getBinding().blockTitleBarBinding.title.setText(R.string.DDetails_Title_detail);
        String isOnline = this.deviceBean.getIsOnline();
        String state = this.deviceBean.getState();
        String osName = this.getString(R.string.system_other);
        this.getBinding().ivCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCameraClick(view);
            }
        });
        if (!"1".equals(this.deviceBean.getOs()) && !"6".equals(this.deviceBean.getOs())) {
            if ("2".equals(this.deviceBean.getOs())) {
                osName = this.getString(R.string.system_mac);
            } else if ("3".equals(this.deviceBean.getOs())) {
                osName = this.getString(R.string.system_ios);
            } else if ("4".equals(this.deviceBean.getOs())) {
                osName = this.getString(R.string.system_android);
            } else if ("5".equals(this.deviceBean.getOs())) {
                osName = this.getString(R.string.system_linux);
            }
        } else {
            osName = this.getString(R.string.system_windows);
        }

        // Mobile devices (Android or iOS) cannot be locked, rebooted, shut down or receive files
        boolean isAndroid = this.getString(R.string.system_android).equals(osName);
        boolean isMobile = isAndroid || this.getString(R.string.system_ios).equals(osName);

        // Online requires both state and isOnline to be "1". Only then are the action blocks
        // shown, and each one is hidden for mobile devices except the Android block. When offline,
        // the offline block appears only for non-mobile devices.
        if ("1".equals(state) && "1".equals(isOnline)) {
            this.getBinding().ivHead.setImageResource(R.drawable.icon_login_head_default);
            this.getBinding().conOffline.setVisibility(View.GONE);
            this.getBinding().conOnline.setVisibility(View.VISIBLE);
            this.getBinding().ivStatus.setImageResource(R.drawable.shape_online);
            this.getBinding().conAndroid.setVisibility(isAndroid ? View.VISIBLE : View.GONE);
            this.getBinding().conLock.setVisibility(isMobile ? View.GONE : View.VISIBLE);
            this.getBinding().conReboot.setVisibility(isMobile ? View.GONE : View.VISIBLE);
            this.getBinding().conShutdown.setVisibility(isMobile ? View.GONE : View.VISIBLE);
            this.getBinding().conFileTrans.setVisibility(isMobile ? View.GONE : View.VISIBLE);
        } else {
            this.getBinding().ivHead.setImageResource(R.drawable.icon_head_default);
            this.getBinding().conOffline.setVisibility(isMobile ? View.GONE : View.VISIBLE);
            this.getBinding().conOnline.setVisibility(View.GONE);
            this.getBinding().ivStatus.setImageResource(R.drawable.shape_offline);
        }

        if (!TextUtils.isEmpty(this.deviceBean.getHeadPortrait())) {
            // A non-empty portrait URL replaces the default head image, with 16 dp rounded corners
            // and the default image as placeholder.
            RequestOptions options = (new RequestOptions()).apply(RequestOptions.bitmapTransform(new RoundedCorners(ScreenUtil.dp2px(this, (float) 16)))).placeholder(R.drawable.icon_login_head_default);
            Glide.with(this).load(this.deviceBean.getHeadPortrait()).apply(options).into(this.getBinding().ivHead);
        }

        this.getBinding().tvOs.setText(osName);
        this.getBinding().tvId.setText(MyStringUtil.formatSpaced(this.deviceBean.getId()));
        // A dash stands in for a missing password. The input type is TYPE_NULL in that case, and a
        // masking transformation is applied either way.
        this.getBinding().tvPwd.setText(TextUtils.isEmpty(this.deviceBean.getPassword()) ? "-" : this.deviceBean.getPassword());
        LogX.infoWithTag("cstest", "密码更新::" + TextUtils.isEmpty(deviceBean.getPassword()));
        this.getBinding().tvPwd.setInputType(TextUtils.isEmpty(deviceBean.getPassword()) ? InputType.TYPE_NULL : InputType.TYPE_TEXT_VARIATION_PASSWORD);
        this.getBinding().tvPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        this.getBinding().tvRemark.setText(this.deviceBean.getRemark());
        String groupId = this.deviceBean.getGroupId();
        if (!TextUtils.isEmpty(groupId)) {
            GroupBean groupBean = MySQLiteOpenHelper.findGroupById(groupId);
            if (groupBean != null) {
                // A group stored under this literal name shows the localized device-list label
                // instead. The group id is kept in the view's tag.
                if ("我的设备".equals(groupBean.getName())) {
                    this.getBinding().tvGroup.setText(this.getString(R.string.DList_tag_Device));
                } else {
                    this.getBinding().tvGroup.setText(groupBean.getName());
                }

                this.getBinding().tvGroup.setTag(groupBean.getGroupId());
            }
        }

        // Switch state is a boolean preference keyed by the device id, written back by
        // onSwitchAllClick.
        this.getBinding().switchAll.setChecked(UserPref.isPrefTrue(this.deviceBean.getId()));
        this.getBinding().switchAll.setOnClickListener(v -> this.onSwitchAllClick(v));
        this.initConfirmDialogs();
        // When the device is this client itself, the online actions and bottom guide are hidden.
        if (this.deviceBean.getId().equals(UserPref.getId())) {
            this.getBinding().conOnline.setVisibility(View.GONE);
            this.getBinding().guideBottom.setVisibility(View.GONE);
        }

        ControlledDeviceBean device = this.deviceBean;
        // iOS devices ("3") get no plugin section at all; the plugin lists are not even built.
        if (device != null && "3".equals(device.getOs())) {
            this.getBinding().clPluin.setVisibility(View.GONE);
        } else {
            this.initPluginLists();
        }

    }


    /**
     * Builds two sheets from the same layout with their own titles and buttons. Each
     * initDetailView call, and so each reload, replaces the previous sheet objects.
     */
    public final void initConfirmDialogs() {
        restartDialog = new MyBottomSheetDialog(this, R.style.BottomSheetDialog);
        View contentView = getLayoutInflater().inflate(R.layout.dialog_confirm_md, (ViewGroup) null);
        TextView title = (TextView) contentView.findViewById(R.id.tv_title);
        TextView content = (TextView) contentView.findViewById(R.id.tv_content);
        TextView cancelBtn = (TextView) contentView.findViewById(R.id.tv_cancel);
        TextView confirmBtn = (TextView) contentView.findViewById(R.id.tv_confirm);
        title.setText(getString(R.string.RC_Button_Restart));
        content.setText(getString(R.string.str_restart_device_hint));
        cancelBtn.setOnClickListener(v -> onRestartCancelClick(v));
        confirmBtn.setOnClickListener(v -> onRestartConfirmClick(v));
        restartDialog.setContentView(contentView);

        shutdownDialog = new MyBottomSheetDialog(this, R.style.BottomSheetDialog);
        contentView = getLayoutInflater().inflate(R.layout.dialog_confirm_md, (ViewGroup) null);
        title = (TextView) contentView.findViewById(R.id.tv_title);
        content = (TextView) contentView.findViewById(R.id.tv_content);
        cancelBtn = (TextView) contentView.findViewById(R.id.tv_cancel);
        confirmBtn = (TextView) contentView.findViewById(R.id.tv_confirm);
        title.setText(getString(R.string.RC_Button_Shutdown));
        content.setText(getString(R.string.str_shutdown_device_hint));
        cancelBtn.setOnClickListener(v -> onShutdownCancelClick(v));
        confirmBtn.setOnClickListener(v -> onShutdownConfirmClick(v));
        shutdownDialog.setContentView(contentView);
    }

    /**
     * The false flag yields the card-row list and the true flag the full list. The adapters are
     * created only once, and the card row uses a horizontal LinearLayoutManager, whose orientation
     * constant 0 is HORIZONTAL.
     */
    public final void initPluginLists() {
        pluginBeans.clear();
        pluginBeans.addAll(ProductPluginUtil.INSTANCE.wrapperControlledPlugin(deviceBean, false));
        pluginListBeans.clear();
        pluginListBeans.addAll(ProductPluginUtil.INSTANCE.wrapperControlledPlugin(deviceBean, true));
        if (pluginCardAdapter == null) {
            pluginCardAdapter = new DevicePluginCardAdapter(pluginBeans, null);
            getBinding().pluinListView.setLayoutManager(new LinearLayoutManager(this, 0, false));
            getBinding().pluinListView.setAdapter(pluginCardAdapter);
        }

        if (pluginListAdapter == null) {
            pluginListAdapter = new DevicePluginListAdapter(this, pluginListBeans, R.layout.item_pluin_list, null, false, false);
        }
        getBinding().clPluin.setOnClickListener(v -> onPluginListButtonClick(v));
    }

    /**
     * An empty card list means no dialog is opened, even if the full list has entries.
     */
    private void onPluginListButtonClick(View view) {
        List<DevicePluginBean> list = pluginBeans;
        if (list == null || list.isEmpty()) {
            LogX.infoWithTag(tag, "handlePluinList pluinBeanList is empty ,return");
            return;
        }

        showPluginList(MODE_SHOW);
    }

    private void onSwitchAllClick(View view) {
        UserPref.saveBooleanPref(deviceBean.getId(), this.getBinding().switchAll.isChecked());
    }

    /**
     * Any showing dialog is dismissed first. For example, MODE_SHOW while open dismisses and
     * rebuilds it, while MODE_CLOSE dismisses it and then resets the screen orientation. Failures
     * while building are logged rather than thrown.
     */
    public final void showPluginList(int mode) {
        boolean wasShowing;
        if (pluginListDialog != null && pluginListDialog.isShowing()) {
            pluginListDialog.dismiss();
            pluginListDialog = null;
            wasShowing = true;
        } else {
            wasShowing = false;
        }

        if (mode != MODE_CLOSE && (mode != MODE_TOGGLE || wasShowing)) {
            try {
                pluginListDialog = DialogUtil.createCustomDialog(this, R.layout.dialog_pluin_list, "");
                pluginListDialog.setCanceledOnTouchOutside(true);
                DialogPluinListBinding dialogPluinListBinding = DialogPluinListBinding.inflate(pluginListDialog.getLayoutInflater());
                pluginListDialog.setContentView(dialogPluinListBinding.getRoot());
                dialogPluinListBinding.ivClose.setOnClickListener(v -> onPluginListCloseClick(v));
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                dialogPluinListBinding.recyclerView.setLayoutManager(layoutManager);
                dialogPluinListBinding.recyclerView.setHasFixedSize(true);
                dialogPluinListBinding.recyclerView.setAdapter(pluginListAdapter);
                pluginListDialog.getWindow().setWindowAnimations(R.style.WindowAnimBottomToTop);
                pluginListDialog.getWindow().setGravity(Gravity.BOTTOM);
                pluginListDialog.show();
            } catch (Exception e) {
                LogX.error("handlePluinList error:" + e.getLocalizedMessage());
            }
            return;
        }

        ScreenUtil.resetScreenOrientation(this);
    }

    private void onPluginListCloseClick(View view) {
        showPluginList(MODE_CLOSE);
    }

    /**
     * Each code is tested independently after checkConnectError lets it through. The Windows XP
     * and overrun dialogs are posted to the UI thread, while the bus event, toast and
     * connect-limit dialog run on the calling thread.
     */
    public final void handleConnectError(Center.ResultMsg msg, boolean showRisk) {
        int code = msg.getCode();
        LogX.infoWithTag("cstest", "checkConnectError code=" + code);
        if (!checkConnectError(code)) {
            return;
        }
        if (code == 10107 || code == 10108 || code == 10109) {
            runOnUiThread(() -> showXpUnsupportedDialog());
        }
        if (code == 10120) {
            runOnUiThread(() -> showOverrunDialog(msg));
        }
        if (code == 500002 && showRisk) {
            Bundle bundle = new Bundle();
            bundle.putInt("bus_black_list_risk", code);
            BusProvider.getInstance().send(Action.BUS_BLACK_LIST_EVENT, bundle);
        }
        if (11020 == code) {
            ToastUtil.showToastRes(R.string.common_no_secret_connect_not_support_file_transport);
        }
        if (12201 == code) {
            SecureConnectDialogUtil.INSTANCE.showConnectLimitDialog(deviceId, msg.getIdmsg1());
        }
    }

    /**
     * Parses idmsg4 as a JSON array of strings and numbers the entries from 1. For example,
     * ["a","b"] becomes beans (1,"a") and (2,"b"). A null or empty list reports nothing.
     */
    private void showOverrunDialog(Center.ResultMsg msg) {
        TypeToken<List<String>> res = new TypeToken<List<String>>(){};
        List<String> list = (List<String>) GsonUtil.fromJson2(msg.getIdmsg4(), res.getType());
        List<PluginConcurrentOverrunBean> result = new ArrayList<PluginConcurrentOverrunBean>();
        if (list != null && !list.isEmpty()) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                String item = (String) it.next();
                result.add(new PluginConcurrentOverrunBean(result.size() + 1, item));
            }
            IRemoteControlService service = remoteControlService;
            if (service != null) {
                service.reportPluginOverrun(result, Center.FunctionID.FUNC_XP);
            }
        }
    }
    /**
     * Passes 1 when an XP function is available for this device and 0 otherwise. A null dialog is
     * not shown.
     */
    private void showXpUnsupportedDialog() {
        ProductInfoModel productInfoModel = ProductHelper.INSTANCE.getAvailableFunction(Center.FunctionID.FUNC_XP, deviceId);
        Dialog dialog = PluginDialogUtil.INSTANCE.handleWinXpDialog(this, productInfoModel == null ? 0 : 1, "");
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public void onBusEvent(String event, @Nullable Bundle bundle) {
        if (Action.PLUGIN_CHANGED.equals(event)) {
            refreshPluginLists();
        }
    }

    /**
     * Rebuilds both lists like initPluginLists, then notifies whichever adapters exist, so a
     * change before the adapters are created only refills the lists.
     */
    public final void refreshPluginLists() {
        pluginBeans.clear();
        pluginBeans.addAll(ProductPluginUtil.INSTANCE.wrapperControlledPlugin(deviceBean, false));
        pluginListBeans.clear();
        pluginListBeans.addAll(ProductPluginUtil.INSTANCE.wrapperControlledPlugin(deviceBean, true));
        if (pluginCardAdapter != null) {
            pluginCardAdapter.notifyDataSetChanged();
        }
        if (pluginListAdapter != null) {
            pluginListAdapter.notifyDataSetChanged();
        }
    }

}
