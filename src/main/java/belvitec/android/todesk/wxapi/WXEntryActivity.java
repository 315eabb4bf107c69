/*
 * Handles WeChat SDK callbacks for login, passes a successful authorization code on to the rest of
 * the app, and closes itself. onCreate and onNewIntent hand the current intent to the IWXAPI,
 * which calls back onResp here. The screen also closes early if the UI is already logged in, on a
 * FINISH_WX_LOGIN broadcast, or on a LOGIN_SUCCESS bus event while logged in. onDestroy removes
 * the receiver and the bus subscription.
 */
package belvitec.android.todesk.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valdeto.desktop.common_module.R;
import com.valdeto.desktop.common_module.base_activity.BaseActivity;
import com.valdeto.desktop.common_module.config.Action;
import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.constant.ForceLoginConstantKt;
import com.valdeto.desktop.common_module.event_track.core.hit.HitReporterBase;
import com.valdeto.desktop.common_module.router.service.LoginType;
import com.valdeto.desktop.common_module.utils.LogX;
import com.valdeto.desktop.common_module.utils.ToastUtil;
import com.valdeto.module_eventbus.BusProvider;
import com.valdeto.module_eventbus.IBus;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    public static String logTag = WXEntryActivity.class.getSimpleName();

    public IWXAPI wxApi;

    /**
     * State echoed by the last SendAuth response; onResp matches it against the WxData keys to
     * choose where the code is sent.
     */
    public String authState = "";

    /**
     * Lets other components close this screen by broadcasting FINISH_WX_LOGIN.
     */
    public BroadcastReceiver closeReceiver =new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            LogX.info("wxx intent.getAction="+intent.getAction().toString());
            if(Action.FINISH_WX_LOGIN.equals(intent.getAction())){
                finish();
            }
        }
    };

    /**
     * 登录成功
     */
    public IBus.OnBusEventListener loginSuccessListener = new IBus.OnBusEventListener() {

        @Override
        public void onBusEvent(String key, @Nullable Bundle bundle) {

            if (key == Action.LOGIN_SUCCESS) {    // 已经登录
                // 关闭微信界面
                if(UserPref.isUiLoggedIn()) {
                    finish();
                }
            }
        }
    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A logged-in UI needs no authorization, so the activity closes before registering the
        // receiver or the bus listener.
        if(UserPref.isUiLoggedIn()){
            finish();
            return;
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(Action.FINISH_WX_LOGIN);
        registerReceiver(closeReceiver,filter);
        BusProvider.getInstance().subscribe(this.loginSuccessListener, Action.LOGIN_SUCCESS);

        this.wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);


        // SDK errors here are printed and ignored, so the loading indicator below is still posted.
        try {
            Intent intent = this.getIntent();
            this.wxApi.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.postShowLoading();
    }

    public void onDestroy() {
    super.onDestroy();

    this.dismissLoading();
    ToastUtil.cancelToast();
    // closeReceiver is never registered after an early exit from onCreate, and unregisterReceiver
    // then throws IllegalArgumentException; the empty catch absorbs it.
    try {
        this.unregisterReceiver(this.closeReceiver);
    } catch (Exception e) {
      ;
    }

      BusProvider.getInstance().unsubscribe(this.loginSuccessListener);
}

    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.setIntent(intent);
        this.wxApi.handleIntent(intent, this);
    }

    public void onReq(BaseReq req) {}

    /**
     * Any non-zero errCode counts as failure: a toast, a WX_LOGIN_FAILED bus event, a sign-in
     * tracking hit carrying errStr, then finish. Otherwise the authorization code is routed by the
     * recorded state.
     */
    public void onResp(BaseResp resp) {
        LogX.infoWithTag(logTag, "errStr: " + resp.errStr);
        LogX.infoWithTag(logTag, "openId: " + resp.openId);
        LogX.infoWithTag(logTag, "transaction: " + resp.transaction);
        LogX.infoWithTag(logTag, "errCode: " + resp.errCode);
        LogX.infoWithTag(logTag, "getType: " + resp.getType());
        LogX.infoWithTag(logTag, "checkArgs: " + resp.checkArgs());
        String authString;
        // Only a SendAuth response carries state; other types leave authState at its previous
        // value.
        if (resp instanceof SendAuth.Resp) {
        authString = ((SendAuth.Resp)resp).state;
        this.authState = authString;
        }

        LogX.infoWithTag(logTag, "state=" + this.authState);
        if (resp.errCode != 0) {
            ToastUtil.showCenterToastResId(R.string.wx_login_failed);
            BusProvider.getInstance().send(Action.WX_LOGIN_FAILED, (Bundle)null);
            HitReporterBase.INSTANCE.setEventValue("account").setEventType("click").setAction("signin").setName("signin").addExtra("result_code", "2").addExtra("login_type", LoginType.LOGIN_WX).addExtra("login_step", "step1").addExtra("auto_login", 2).addExtra("err_msg", resp.errStr).addExtra("from_force_login", ForceLoginConstantKt.getForceLogin()).report();
            this.finish();
    } else {
            // The code is null when the response is not a SendAuth.Resp.
            authString = resp instanceof SendAuth.Resp ? ((SendAuth.Resp)resp).code : null;
            LogX.errorWithTag(logTag, "type=" + resp.getType());
        if (resp.getType() == 1) {
            Intent intent = new Intent();
            // Limiting the broadcast to this package keeps the login code inside the app.
            intent.setPackage(this.getPackageName());
            WxData wxData = WxData.INSTANCE;
            // Example: a state equal to getLoginStateKey2 sends the code as WX_CODE_PRIMARY, one
            // equal to getLoginStateKey3 sends it as WX_CODE_SECONDARY, and any other state falls
            // through to a WX_CODE_DEFAULT bus event.
            if (wxData.getLoginStateKey2().equals(this.authState)) {
                intent.setAction(Action.WX_CODE_PRIMARY);
                intent.putExtra("wx_login_code", authString);

                this.sendBroadcast(intent);
            } else if (wxData.getLoginStateKey3().equals(this.authState)) {
                intent.setAction(Action.WX_CODE_SECONDARY);
                intent.putExtra("wx_login_code", authString);

                this.sendBroadcast(intent);
            } else {
                // The fallback goes through the in-process bus rather than a system broadcast,
                // under the same wx_login_code key.
                Bundle bundle = new Bundle();
                bundle.putString("wx_login_code", authString);

                BusProvider.getInstance().send(Action.WX_CODE_DEFAULT, bundle);
            }

            this.finish();
}

    }
}
}
