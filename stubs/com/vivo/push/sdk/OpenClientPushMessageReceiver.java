// Stand-in for com.vivo.push.sdk.OpenClientPushMessageReceiver (vivo push SDK; not served by any
// registry here): the receiver the vivo push client delivers to. Without that client no broadcast
// for it arrives, so onReceive handles nothing; each callback does nothing unless overridden.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;

public class OpenClientPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onTransmissionMessage(Context context, UnvarnishedMessage message) {
    }

    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
    }

    public void onReceiveRegId(Context context, String regId) {
    }
}
