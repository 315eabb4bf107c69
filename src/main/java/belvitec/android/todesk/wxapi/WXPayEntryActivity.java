/*
 * Receives payment results from the WeChat SDK, rebroadcasts them as app actions, then closes.
 * onCreate and onNewIntent pass the intent to the IWXAPI, which calls back onResp here.
 */
package belvitec.android.todesk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valdeto.desktop.common_module.config.Action;
import com.valdeto.desktop.common_module.utils.ToastUtil;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    public IWXAPI wxApi;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID",false);

        try {
            Intent intent = this.getIntent();
            this.wxApi.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onDestroy() {
        super.onDestroy();
        ToastUtil.cancelToast();
    }

    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent keeps getIntent in step with the response handled next.
        this.setIntent(intent);
        this.wxApi.handleIntent(intent, this);
    }

    public void onReq(BaseReq req) {
    }

    /**
     * Only type 5 responses are translated: errCode 0 becomes PAY_SUCCESS, -2 becomes PAY_CANCEL,
     * and any other code becomes PAY_FAILED. The activity finishes after every response,
     * translated or not.
     */
    public void onResp(BaseResp resp) {
        if (resp.getType() == 5) {
            Intent intent = new Intent();
            switch (resp.errCode) {
                case 0:
                    intent.setAction(Action.PAY_SUCCESS);
                    break;
                case -2:
                    intent.setAction(Action.PAY_CANCEL);
                    break;
                default:
                    intent.setAction(Action.PAY_FAILED);
            }

            this.sendBroadcast(intent);
        }
        finish();
    }
}
