// Stand-in for com.heytap.msp.push.service.DataMessageCallbackService (OPPO/HeyTap push SDK; not
// served by any registry here): the service the push client delivers data messages to. Without the
// vendor's push client nothing calls it; processMessage does nothing unless overridden.
package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.heytap.msp.push.mode.DataMessage;

public class DataMessageCallbackService extends Service {
    public void processMessage(Context context, DataMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
