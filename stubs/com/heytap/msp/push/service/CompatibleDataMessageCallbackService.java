// Stand-in for com.heytap.msp.push.service.CompatibleDataMessageCallbackService (OPPO/HeyTap push SDK;
// not served by any registry here): the same callback service for messages sent through the older
// channel. Without the vendor's push client nothing calls it.
package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.heytap.msp.push.mode.DataMessage;

public class CompatibleDataMessageCallbackService extends Service {
    public void processMessage(Context context, DataMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
