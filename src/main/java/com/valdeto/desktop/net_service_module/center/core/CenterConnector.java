/*
 * Manages the app's link to the center server through static state and methods. One of two
 * transports, CenterClient or TdCenterServer, is picked by centerOpEnable, which is fixed once at
 * class load. initCenter must run first: it sets the host and port, registers the bridges and
 * starts the network listener that reconnects or disconnects. connectState (1 down, 2 connecting,
 * 3 logged in) drives every send and reconnect decision. startCenterLogin hands over the two
 * response handlers and sends the login; loginResp stores the session, sets state 3 and starts
 * follow-up work. The instance methods pass the ICenterConnector calls on to these statics.
 */
package com.valdeto.desktop.net_service_module.center.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import center.Center;

import com.google.protobuf.InvalidProtocolBufferException;
import com.valdeto.desktop.common_module.R;
import com.valdeto.desktop.common_module.base_activity.BaseActivity;
import com.valdeto.desktop.common_module.bridge.CenterBridge;
import com.valdeto.desktop.common_module.bridge.ICenterConnector;
import com.valdeto.desktop.common_module.common.BaseApplication;
import com.valdeto.desktop.common_module.common.EnumClientType;
import com.valdeto.desktop.common_module.config.Action;
import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.core.Type;
import com.valdeto.desktop.common_module.core.error.ExceptionError;
import com.valdeto.desktop.common_module.core.protobean.ReqLogin;
import com.valdeto.desktop.common_module.event_track.core.tech.TechReporterBase;
import com.valdeto.desktop.common_module.net.request.ProtoHelper;
import com.valdeto.desktop.common_module.net.response.CenterRes;
import com.valdeto.desktop.common_module.net.response.ICenterResp;
import com.valdeto.desktop.common_module.router.RouteServiceManager;
import com.valdeto.desktop.common_module.router.service.ILoginService;
import com.valdeto.desktop.common_module.router.service.IProductService;
import com.valdeto.desktop.common_module.setting.SettingConsumerKt;
import com.valdeto.desktop.common_module.setting.SettingHelperKt;
import com.valdeto.desktop.common_module.utils.LogX;
import com.valdeto.desktop.common_module.utils.LoginValidCheckerKt;
import com.valdeto.desktop.common_module.utils.NetUtils;
import com.valdeto.desktop.common_module.utils.ToastUtil;
import com.valdeto.desktop.common_module.utils.secureConnect.SecureConnectDialogUtil;
import com.valdeto.desktop.net_service_module.center.core.strategy.CenterServerManager;
import com.valdeto.module_eventbus.BusProvider;
import com.valdeto.todesk.module_utils.BaseConfig;

import java.nio.ByteBuffer;
import java.nio.channels.UnresolvedAddressException;
import java.util.HashMap;

public class CenterConnector implements ICenterConnector {
    public static String logTag = "CenterConnector";

    /**
     * Null until initCenter runs; getCenterHost hands out "" in that case.
     */
    public static String centerAddress;

    /**
     * -1 until initCenter reads the configured port.
     */
    public static int centerPort = -1;
    /**
     * Evaluated once when the class is initialized, so later changes to the setting do not switch
     * transports in this process.
     */
    public static final boolean centerOpEnable = SettingConsumerKt.isCenterOpEnabled();

    /**
     * volatile so every thread sees the latest value, but the checks and writes elsewhere are
     * separate steps, not one atomic update.
     */
    public static volatile int connectState;//连接状态 1-断开，2-连接中，3-连接成功

    /**
     * 网络变化时：有网且未连接则100ms后重连中心服务器，无网则断开连接
     */
    public static BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(android.net.ConnectivityManager.CONNECTIVITY_ACTION)) {
                LogX.i(logTag, "todesk==center==CONNECTIVITY_CHANGE。。。");

                boolean isNetConnected = NetUtils.isNetworkAvailable();
                boolean isCenterBusy = isCenterBusy();
                // Reconnect only when the network is up and no connection is live or in progress;
                // disconnect only when the network is down.
                if (isNetConnected && !isCenterBusy) {
                    // The 100 ms delay runs reconnectCenter on this thread's Looper; connectCenter
                    // checks the network and busy state again when it runs.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            reconnectCenter(false);
                        }
                    }, 100);
                } else if (!isNetConnected) {
                    LogX.i(logTag, "checkStatus todesk==center==disconnecting...");
                    // The chosen transport is told the reason before the connection is torn down
                    // below.
                    if (centerOpEnable) {
                        CenterClient.INSTANCE.onDisconnected("net_change");
                    } else {
                        TdCenterServer.getInstance().saveConnectStatus("net_change");
                    }

                    disconnectCenter();
                }

                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // From Android Q the type comes from NetworkCapabilities, below that from
                // NetworkInfo; cellular sets 1 and Wi-Fi sets 2, and any other transport leaves
                // the stored type unchanged.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Network network = cm.getActiveNetwork();
                    NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(network);
                    if (networkCapabilities == null) {
                        LogX.i(logTag, "SecureConnectTag, 当前没网络");
                    } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        LogX.i(logTag, "SecureConnectTag, 当前使用移动网络");
                        SecureConnectDialogUtil.INSTANCE.setCurrentNetworkType(1);

                    } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        LogX.i(logTag, "SecureConnectTag, 当前使用WIFI网络");
                        SecureConnectDialogUtil.INSTANCE.setCurrentNetworkType(2);
                    }
                } else {
                    NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                    if (null != networkInfo) {
                        LogX.i(logTag, "SecureConnectTag, networkInfoGetType = " + networkInfo.getType());
                        if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                            SecureConnectDialogUtil.INSTANCE.setCurrentNetworkType(1);
                        } else if (ConnectivityManager.TYPE_WIFI == networkInfo.getType()) {
                            SecureConnectDialogUtil.INSTANCE.setCurrentNetworkType(2);
                        }
                    }
                }
            }
        }
    };


    public static String getCenterAddress() {
        return centerAddress;
    }

    public static int getCenterPort() {
        return centerPort;
    }

    public static boolean isCenterLoggedIn() {
        return connectState == 3;
    }

    public static int setConnectState(int state) {
        connectState = state;
        return state;
    }

    /**
     * Returns the state from before any reconnect, so the first call after a drop returns false
     * even when it starts a reconnect.
     */
    public static boolean isCenterLoggedInOrReconnect() {
        boolean islogin = isCenterLoggedIn();
        if (!islogin && NetUtils.isNetworkAvailable()) {
            LogX.info("user operation trick login center");
            reconnectCenter(false);
        }
        return islogin;
    }

    /**
     * Does nothing when offline or when state is 2 or 3; needReset is passed straight to the
     * chosen transport.
     */
    public static void connectCenter(boolean needReset) {
        LogX.i(logTag, "================todesk==center==connecting");
        if (NetUtils.isNetworkAvailable()) {
            if (!isCenterBusy()) {
                LogX.i(logTag, "connectCenter, centerOpEnable = " + centerOpEnable);
                if (centerOpEnable) {
                    CenterClient.INSTANCE.connectTo(getCenterHost(), getCenterPortForConnect(), needReset);
                } else {
                    TdCenterServer.getInstance().startConnect(getCenterHost(), getCenterPortForConnect(), needReset);
                }
            }
        }
    }

    public static void disconnectCenter() {
        if (centerOpEnable) {
            CenterClient.INSTANCE.disconnectClient();
        } else {
            TdCenterServer.getInstance().stop();
        }
        // State 1 is set after the transport is stopped, so isCenterBusy turns false and the next
        // connect attempt can go ahead.
        setConnectState(1);

        //判断是否是B客户端
        int node_b_type = EnumClientType.Client_ToB.getType();
        // Same client-type check against 3 that initCenter and loginResp use.
        if (node_b_type == 3) {
            UserPref.saveUiLoginStatus(false);
        }
        UserPref.setSubscribed(false);

    }

    /**
     * Only marks the state as down; the transport is not closed, but the next
     * isCenterLoggedInOrReconnect or connectCenter call will try to connect.
     */
    public static void requestReconnect() {
        LogX.i("Reconnect==reqConnect", "中心服务器====断开登录");
        markConnectState(1);
    }

    public static void registerBridges() {
        CenterBridge centerBridge = CenterBridge.INSTANCE;
        centerBridge.setConnector(new CenterConnector());
        centerBridge.setBreakManager(CenterBreakManager.getInstance());
        centerBridge.setServerManager(CenterServerManager.Companion.getInstance());
    }

    public static String getCenterHost() {
        String centerHost = CenterConnector.centerAddress;
        if (centerHost == null) {
            centerHost = "";
        }
        return centerHost;
    }

    public static int getCenterPortForConnect() {
        int centerPortForConnect = CenterConnector.centerPort;
        return centerPortForConnect;
    }

    public static void reconnectCenter(final boolean needReset) {
        connectCenter(needReset);
    }

    /**
     * Same write as setConnectState, without returning the value.
     */
    public static void markConnectState(int state) {
        CenterConnector.connectState = state;
    }

    /**
     * Both connecting (2) and logged in (3) count as busy, which blocks a second connect or login
     * attempt.
     */
    public static boolean isCenterBusy() {
        return connectState == 3 || connectState == 2;
    }

    /**
     * Like isCenterLoggedInOrReconnect, but connects with needReset true.
     */
    public static boolean ensureCenterLogin() {
        boolean islogin = isCenterLoggedIn();
        if (!islogin && NetUtils.isNetworkAvailable()) {
            LogX.info("user operation trick login center");
            connectCenter(true);
        }
        return islogin;
    }

    /**
     * Must run before connecting: it sets the host and port (of the server setting, BaseConfig) that connectCenter reads,
     * registers the bridges and starts the network listener.
     */
    public static void initCenter() {
        registerBridges();


        // One server setting gives the host for the ToC or ToDeskIn client types, and the server
        // IP setting gives it for all others.
        if (3 == EnumClientType.Client_ToC.getType() || 3 == EnumClientType.Client_ToDeskIn.getType()) {
            centerAddress =  BaseConfig.getInstance().getAuthHost();
        } else {
            centerAddress = BaseConfig.getInstance().getServerIp();
        }

        centerPort = BaseConfig.getCenterPort();

        UserPref.saveClientId();

        //开启监听网络的变化
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver stays registered on the application context from here on; its first
        // broadcast may trigger a reconnect.
        BaseApplication.getInstance().registerReceiver(networkReceiver, mFilter);
    }

    public static final ICenterResp loginResp = new ICenterResp() {
        @Override
        public void onResp(CenterRes res) {
            // A reply that can't be parsed sets the state to 1 and stops here, so no session data
            // is stored.
            Center.LoginResult result;
            try {
                result = Center.LoginResult.parseFrom(res.data);
                if (result == null) {
                    throw new InvalidProtocolBufferException("result is null");
                }
            } catch (InvalidProtocolBufferException e) {
                com.valdeto.desktop.common_module.core.error.Error error = new ExceptionError(e);
                LogX.i(logTag, "todesk==center== onServiceStatusConnectChanged ==8===: ");
                setConnectState(1);
                if (BaseActivity.isAppInTop() && error.e instanceof UnresolvedAddressException) {
                    ToastUtil.showCenterText(error.msg);
                }
                return;
            }

            LogX.i(logTag, "todesk==center== onServiceStatusConnectChanged ==5===: ");
            // Session values from the reply are saved before the state turns 3.
            UserPref.saveFdnum(result.getFdnum());
            UserPref.saveIp(result.getIp());
            UserPref.saveId(result.getId());
            UserPref.saveSessionId(result.getSessionid());
            UserPref.setSessionActive(result.getFunc5() == 1);
            UserPref.saveHitData(result.getFunc2() != 0);
            //有key的校验
            boolean checkLoginOk = LoginValidCheckerKt.checkFingerValid(result.getFingerprint());
            LoginValidCheckerKt.refreshDeviceId(result.getFunc1());

            // Set before the follow-up calls so any of them that read isCenterLoggedIn see a live
            // session.
            setConnectState(3);
            if (centerOpEnable) {
                CenterClient instance = CenterClient.INSTANCE;
                instance.resetLoginTryCount();
                instance.resetIndex();
                instance.cancelLoginTask();
            } else {
                // Only the TdCenterServer path starts the heartbeat here; setBreakLevel(1) resets
                // the tick count and sends the first heartbeat at the 3 s level.
                TdCenterServer.getInstance().resetTryCount();
                TdCenterServer.getInstance().closeSslClient();
                TdCenterServer.getInstance().stopStatusCheck();
                //开始心跳
                CenterBreakManager.getInstance().setBreakLevel(1);
            }

            LogX.i(logTag, "中心服务器====登录成功" + " result.getId()=" + result.getId() + ",fdnum=" + result.getFdnum() + "checkLoginOk=" + checkLoginOk);
            // The product list is refreshed only when the router finds a provider for this path.
            IProductService productRes = RouteServiceManager.findProviderByPath(IProductService.class, "/product_module/service/product");
            if (productRes != null) {
                productRes.refreshProducts();
            }

            if (EnumClientType.Client_ToC.getType() == 3|| EnumClientType.Client_ToDeskIn.getType() == 3) {
                ILoginService loginService = RouteServiceManager.findProviderByPath(ILoginService.class, "/login_module/service/loginService");
                if (loginService != null && checkLoginOk) {
                    loginService.checkLoginState();
                }
            }

            // When func3 is 1, or when there is no stored fingerprint and no resent login,
            // settings, the success broadcast and event, the replay of requests and the report
            // below are all skipped.
            final boolean isWeChatOnly = result.getFunc3() == 1;

            if (!isWeChatOnly && (!TextUtils.isEmpty(UserPref.getFingerPrint()) || LoginValidCheckerKt.isReSendLoginSent())) {


                //启动设置拉取
                SettingHelperKt.updateSettings();

                int nodeb_type = EnumClientType.Client_ToB.getType();
                if (nodeb_type == 3) {
                    //发送登录成功广播
                    Intent intent = new Intent(Action.CENTER_LOGIN_SUCCESS);
                    BaseApplication.getInstance().sendBroadcast(intent);
                }

                // Replays earlier center requests now that the session is up.
                ProtoHelper.getInstance().redoLastCenterRequestsAsync(1);
                //抛出登录成功的事件
                BusProvider.getInstance().post(Action.CENTER_LOGIN_SUCCESS, null);

                //埋点统计（登录）
                TechReporterBase.INSTANCE.reportEvent("link_tech", "15", new HashMap<String, Object>() {
                    {
                        put("server_ip", CenterConnector.getCenterAddress());
                        put("server_port", CenterConnector.getCenterPort());
                        put("is_center_op",centerOpEnable);
                    }
                });
            }

        }

        @Override
        public byte getType() {
            return Type.Type_LoginResult;
        }

    };
    public static final ICenterResp errorResp = new ICenterResp() {
        @Override
        public void onResp(CenterRes res) {
            // Only a reply that carries a message marks the connection down and shows that
            // message.
            if (res.resultMsg != null) {
                LogX.i(logTag, "todesk==center== onServiceStatusConnectChanged ==6===: ");
                setConnectState(1);
                ToastUtil.showCenterText(res.resultMsg.getMsg());
            }

        }

        @Override
        public byte getType() {
            return Type.Type_Login;
        }
    };

    /**
     * 尝试开始登陆，已连接或正在连接则直接跳过
     */
    public static synchronized void startCenterLogin() {
        // While connecting or logged in, no second login is sent.
        if (isCenterBusy()) {
            return;
        }
        LogX.i(logTag, "todesk==center==onServiceStatusConnectChanged ==3==: ");

        // Both handlers go to ProtoHelper with null requests before the login request below is
        // built.
        ProtoHelper.getInstance().sendAsync(null, errorResp);
        ProtoHelper.getInstance().sendAsync(null, loginResp);
        // Without protocol agreement the handlers are still passed but no login is sent, and the
        // state stays unchanged.
        if (UserPref.isAgreeProtocol()) {
            ReqLogin loginReq = new ReqLogin();
            sendLoginRequest(loginReq);
        }
    }

    public static void sendBuffer(ByteBuffer data, boolean force) {
        // force skips the login check, which the login request needs because the state is not 3
        // yet.
        if (force) {
            if (centerOpEnable) {
                CenterClient.INSTANCE.sendByteBuffer(data);
            } else {
                TdCenterServer.getInstance().sendData(data);
            }
        } else {
            // Without a login the data is dropped with a log line, though the check may start a
            // reconnect.
            boolean isCenterLogin = isCenterLoggedInOrReconnect();
            if (isCenterLogin) {
                if (centerOpEnable) {
                    CenterClient.INSTANCE.sendByteBuffer(data);
                } else {
                    TdCenterServer.getInstance().sendData(data);
                }
            } else {
                LogX.i("Reconnect==reqConnect", "中心服务器没有登录");
            }
        }

    }

    public static void sendLoginRequest(ReqLogin reqLoginMs) {
        // A null buffer means nothing is sent; the user sees a network toast instead.
        ByteBuffer data = reqLoginMs.getByteBuffer(reqLoginMs);
        if (data != null) {

            //埋点统计（登录）
            TechReporterBase.INSTANCE.reportEvent("link_tech", "29", new HashMap<String, Object>() {
                {
                    put("is_center_op",centerOpEnable);
                }
            });

            // Sent with force because no session exists before the login reply.
            sendBuffer(data, true);
        } else {
            ToastUtil.showCenterToastResId(R.string.Alter_Wifi_On);
        }
    }


    @Override
    public boolean isReady() {
        // Reports whether the CenterClient transport is the one chosen, not the connection state.
        return centerOpEnable;
    }

    @Override
    public void login(@Nullable ReqLogin reqLogin) {
        sendLoginRequest(reqLogin);
    }

    @Override
    public boolean isConnected() {
        // Returns the logged-in flag and may start a reconnect as a side effect.
        return isCenterLoggedInOrReconnect();
    }

    @Override
    public boolean isConnecting() {
        // Returns the logged-in flag, and starts a connect with needReset true when not logged in
        // and the network is up.
        return CenterConnector.ensureCenterLogin();
    }

    /**
     * 发送数据
     */
    @Override
    public void sendMessage(@Nullable ByteBuffer data, boolean fromQueue) {
        // fromQueue is used as force, so queued messages skip the login check and non-queued ones
        // need state 3.
        sendBuffer(data, fromQueue);
    }
}
